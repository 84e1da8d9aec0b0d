/*
 * Backs a list of DocumentAsset rows: it inflates and recycles row views, tracks a multi-selection
 * and asks for delete confirmation through a dialog. Binding a row does no database work on the
 * calling thread. getView hands the item and its holder to ItemDataLoader on a thread pool, which
 * later posts an ItemViewUpdater back to the activity's UI thread. Selection is kept in two
 * parallel structures: a position map that drives row highlighting and an item list that
 * getSelectedIds reads. Every select, deselect and clear call refreshes the list.
 */
package com.bralavo.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.database.AppDatabase;
import com.bralavo.model.Asset;
import com.bralavo.model.DocumentAsset;
import com.bralavo.util.ThreadPools;
import com.bralavo.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AssetListAdapter extends BaseAdapter
{
	String folderPath = "";
	/**
	 * Used for the inflater and the dialog strings, and by ItemDataLoader for its UI-thread post
	 * and its fallback user name.
	 */
	Activity activity;
	DeleteListener selectionListener = null;
	private List items;
	private LayoutInflater inflater; 
	/**
	 * Keys are adapter indices. getView only checks whether a key exists, so the Boolean stored by
	 * selectItem does not affect the highlight.
	 */
	private HashMap selectedPositions = new HashMap();
	/**
	 * DocumentAsset objects in the order they were selected, kept alongside selectedPositions and
	 * read by getSelectedIds.
	 */
	private List selectedItems = new ArrayList();

	public AssetListAdapter(Activity activity, String path, List data)
	{
		super();
		this.activity = activity;
		this.folderPath = path;
		inflater = LayoutInflater.from(this.activity);
		items = data;
	}
	
	
	public final List getItems()
	{
		return items;
	}
	
	
	// position is one past the adapter index
	public final void deselectItem(int position)
	{
		// Both structures are updated from the same shifted index. For position 3, key 2 is
		// dropped and items[2] is removed from the selected list by equality.
		selectedPositions.remove(Integer.valueOf(position - 1));
		selectedItems.remove(getItem(position - 1));
		notifyDataSetChanged();
	}
	
	
	// position is one past the adapter index
	public final void selectItem(int position, boolean value)
	{
		selectedPositions.put(position - 1, value);
		// Selecting the same position twice adds the item twice here, while the map keeps a single
		// key.
		selectedItems.add((DocumentAsset)getItem(position - 1));
		notifyDataSetChanged();
	}
	
	
	public final void setSelectionListener(DeleteListener listener)
	{
		selectionListener = listener;
	}
	
	
	public final void confirmDelete(DocumentAsset asset)
	{	
		String message = activity.getString(R.string.notice_delete_document);
		String ok = activity.getString(R.string.notice_quit_confirm_ok);
		String cancel = activity.getString(R.string.notice_quit_confirm_cancel);
		// The confirm listener holds both this adapter and the asset to delete. The cancel
		// listener holds only the adapter.
		DeleteDocumentConfirmListener deleteListener = new DeleteDocumentConfirmListener(this, asset);
		CancelDeleteDocumentListener cancelListener = new CancelDeleteDocumentListener(this);
		
		UiUtils.showDialog(activity, message, ok, deleteListener, cancel, cancelListener);
	}


	public final void setData(String path, List data)
	{
		// Neither notifies the view nor clears the selection, so existing selected indices now
		// refer to whatever items sit at those positions in the new list.
		folderPath = path;
		items = data;
	}
	

	public final void clearSelection()
	{
		// Both structures are reset together so the highlight map and the selected item list stay
		// consistent.
		selectedPositions = new HashMap();
		selectedItems = new ArrayList();
		notifyDataSetChanged();
	}


	/**
	 * Despite the name, the list holds Asset objects re-read by assetId, one per selected
	 * item, in selection order.
	 */
	public final List getSelectedIds()
	{
		List ids = new ArrayList();
		for (DocumentAsset item: (List<DocumentAsset>)selectedItems)
		{
			// One database read per selected item. Each result is added as returned, including
			// null when no asset matches.
			Asset asset = AppDatabase.getInstance().getAssetById(item.assetId);
			ids.add(asset);
		}
		return ids;
	}
	

	@Override
	public final int getCount()
	{
		return items.size();
	}

	
	@Override
	public final boolean isEmpty()
	{
		return super.isEmpty();
	}
	
	
	@Override
	public final Object getItem(int position)
	{
		return items.get(position);
	}

	
	@Override
	public final long getItemId(int position)
	{
		// Ids are plain positions, which fits BaseAdapter's default of unstable ids.
		return position;
	}
	

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent)
	{
		DocumentViewHolder viewHolder = null;
		
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.cmk_list_item_asset, null);
			// Holder fields are looked up once per inflated view and cached in its tag. The
			// recycled branch reuses them.
			viewHolder = new DocumentViewHolder(this);
			viewHolder.container = convertView.findViewById(R.id.listItemContainer);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.imageViewDigest);
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.textViewDate);
			viewHolder.infoText = (TextView)convertView.findViewById(R.id.textTitle);
			viewHolder.dateText = (TextView)convertView.findViewById(R.id.textViewPostCount);
			viewHolder.checkIcon = (ImageView)convertView.findViewById(R.id.imageViewStar);
			viewHolder.countText = (TextView)convertView.findViewById(R.id.textDigest);
			convertView.setTag(viewHolder);
		}
		else 
		{
			viewHolder = (DocumentViewHolder)convertView.getTag();
		}
		
		// The selector background is reapplied on every bind, before the selection check, so a
		// recycled row that was highlighted goes back to normal.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			viewHolder.container.setBackground(MyApp.appContext.getResources().getDrawable(R.drawable.list_item_bg_selector));
		}
		else
		{
			viewHolder.container.setBackgroundDrawable(MyApp.appContext.getResources().getDrawable(R.drawable.list_item_bg_selector));
		}
		
		if (selectedPositions.get(position) != null)
		{
			// A selected row's selector is replaced by a flat color.
			viewHolder.container.setBackgroundColor(MyApp.appContext.getResources().getColor(R.color.white_p));
		}
		
		final DocumentAsset item = (DocumentAsset)items.get(position);
		if (item != null)
		{	
			// item details are loaded off the UI thread
			Runnable r = new ItemDataLoader(this, item, viewHolder);
			// The loader and its posted updater write into this holder's views. Until they do, the
			// returned view still shows whatever it displayed before.
			ThreadPools.executeEvent(r);
			
			new DocumentItemClickListener(this, item, position);
		}
		
		return convertView;
	}
}
