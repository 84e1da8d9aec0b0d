/*
 * Loads the documents under the highlighted tag in the background and shows them on the tag list
 * screen. doInBackground reads the assets for highlightTagId and fills the first entries with
 * document and share details. onPostExecute then puts the list into the adapter, updates the count
 * text and switches between the list and the empty view.
 */
package com.bralavo.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bralavo.R;
import com.bralavo.adapter.AssetListAdapter;
import com.bralavo.database.AppDatabase;
import com.bralavo.model.Document;
import com.bralavo.model.DocumentAsset;
import com.bralavo.model.ShareSource;

import java.util.List;

final class ListOfTagLoadTask extends AsyncTask
{
	
	final ActivityDocumentListOfTag tag;
	
	ListOfTagLoadTask(ActivityDocumentListOfTag tag)
	{
		this.tag=tag;
	}
	
	/**
	 * Runs under this task's lock. Entries after the first ten are returned as read, without the
	 * doc fields. For example, 25 entries fill indexes 0 to 9 and leave 15 untouched, while 7
	 * entries fill all 7.
	 */
	private synchronized List loadDocumentList()
	{
		List<DocumentAsset> assetRefs=AppDatabase.getInstance().listAssetsByTag(tag.highlightTagId);
		int size=assetRefs.size();
		// only the first ten entries are filled with document details
		if(size<10)
		{
			size=assetRefs.size();
		}
		else
		{
			size=10;
		}
		for(int i=0;i<size;i++)
		{
			Document doc=AppDatabase.getInstance().getDocumentById(assetRefs.get(i).assetDocId);
			// When no document is found, its entry is left unchanged.
			if(doc!=null)
			{
				assetRefs.get(i).docCreateAt=doc.createdAt;
				assetRefs.get(i).docImageFileName=doc.imageFileName;
				assetRefs.get(i).docImageName=doc.imageName;
				assetRefs.get(i).docWebDigest=doc.digest;
				assetRefs.get(i).docWebTitle=doc.title;
				assetRefs.get(i).docType=doc.type;
				assetRefs.get(i).docHref=doc.href;
				
				ShareSource source=AppDatabase.getInstance().getLatestShareSource(assetRefs.get(i).assetId);
				if(source!=null)
				{
					assetRefs.get(i).sourceAccountId=source.sourceAccountId;
					assetRefs.get(i).sourceComment=source.sourceComment;
					assetRefs.get(i).sourceDate=source.sourceDate;
				}
			}
		}
		return assetRefs;
	}
	
	protected Object doInBackground(Object[] params)
	{
		return loadDocumentList();
	}
	
	protected void onPostExecute(Object result)
	{
		List<DocumentAsset> data=(List<DocumentAsset>)result;
		// The adapter is created and attached once; later loads reuse it through setData and a
		// change notice.
		if(null==tag.adapter)
		{
			tag.adapter=new AssetListAdapter(tag, tag.highlightTagId, data);
			tag.listView.setAdapter(tag.adapter);
		}
		else
		{
			tag.adapter.setData(tag.highlightTagId, data);
			tag.adapter.notifyDataSetChanged();
		}
		// The count shows the size of the whole list, for example 25, not only the ten filled
		// entries.
		String countText=String.format(tag.getString(R.string.text_view_item_count), data.size());
		tag.itemCountView.setText(countText);
		if(data.size()==0)
		{
			tag.listContainer.setVisibility(View.GONE);
			tag.emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			tag.listContainer.setVisibility(View.VISIBLE);
			tag.emptyView.setVisibility(View.GONE);
		}
		tag.updateTitle();
		ActivityDocumentListOfTag.showEmptyCollectionsText(tag);
		super.onPostExecute(data);
	}
}
