/*
 * Loads the assets of the highlighted tag off the UI thread, fills in document and share-source
 * details for the first few, then updates the list, the item count and the empty state on the UI
 * thread.
 */
package bralavo.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.List;

import bralavo.adapter.AssetListAdapter;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.model.Document;
import kotg.bralavo.model.ShareSource;

final class LoadItemsTask
extends AsyncTask {
	
	final ActivityDocumentListOfTag activity;
	
	LoadItemsTask(ActivityDocumentListOfTag adlot) {
		this.activity = adlot;
	}
	
	/**
	 * Reads all assets for highlightTagId, then copies document fields into at most the first ten.
	 * With 25 assets, entries 0 to 9 are filled and the rest stay as loaded; with 4, all four are
	 * filled. The share source is read only for assets whose document was found. Any exception
	 * makes the result null.
	 */
	private synchronized List loadItems() {		
		List assets = null;
		try {
			BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
			assets = dbUtil.getAssetsByTag(activity.highlightTagId);
			
			// only the first ten items get their document details filled in
			int loadSize = 0;
			if (assets.size() < 10) {
				loadSize = assets.size();
			} else {
				loadSize = 10;
			}					
			for (int i = 0; i < loadSize; i++) {
				dbUtil = BralaVoDbUtil.getInstance();
				Document doc = dbUtil.getDocument(((AssetDetail) assets.get(i)).assetDocId);
				if (doc != null) {
					((AssetDetail) assets.get(i)).docCreateAt = doc.createdAt;
					((AssetDetail) assets.get(i)).docImageFileName = doc.imageFileName;
					((AssetDetail) assets.get(i)).docImageName = doc.imageName;
					((AssetDetail) assets.get(i)).docWebDigest = doc.digest;
					((AssetDetail) assets.get(i)).docWebTitle = doc.title;
					((AssetDetail) assets.get(i)).docType = doc.type;
					((AssetDetail) assets.get(i)).docHref = doc.href;

					dbUtil = BralaVoDbUtil.getInstance();
					ShareSource source = dbUtil.getShareSource(((AssetDetail) assets.get(i)).assetId);
					if (source != null) {
						((AssetDetail) assets.get(i)).sourceAccountId = source.accountId;
						((AssetDetail) assets.get(i)).sourceComment = source.comment;
						((AssetDetail) assets.get(i)).sourceDate = source.date;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			assets = null;
		}

		return assets;
	}
	
	@Override
	protected final Object doInBackground(Object[] arg0) {		
		// The result goes to onPostExecute, which runs on the UI thread.
		return (Object) loadItems();
	}
	
	@Override
	protected final void onPostExecute(Object dataList) {
		super.onPostExecute(dataList);
		
		// A null result, meaning the load failed, is shown as an empty list.
		List result = dataList != null ? (List) dataList : new ArrayList();
		try {
			// The adapter is created and attached on the first run; later runs reuse it and notify
			// it of the change.
			if (activity.adapter == null) {
				activity.adapter = new AssetListAdapter(activity, activity.highlightTagId, result);
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.adapter.setDocumentAndAssets(activity.highlightTagId, result);
				activity.adapter.notifyDataSetChanged();
			}
			
			// The count is put into the text_view_item_count format string; for example, 7 assets
			// fills in 7.
			String countString = String.format(activity.getString(R.string.text_view_item_count), result.size());
			activity.itemCountView.setText(countString);
			
			if (result.size() == 0) {
				activity.listContainer.setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.VISIBLE);
			} else {
				activity.listContainer.setVisibility(View.VISIBLE);
				activity.emptyView.setVisibility(View.GONE);
			}
			
			// The title refresh runs before the empty text is set.
			activity.refreshTitle();
			activity.showEmptyText();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
