/*
 * Runs on a pool thread to gather what one asset row shows. The first time, it fills the
 * DocumentAsset's document and share-source fields from the database. It then picks a title, image
 * and digest by document type, counts posts and reads the star flag. Finally it posts an
 * ItemViewUpdater with those values to the activity's UI thread, since views may only be changed
 * there.
 */
package com.bralavo.adapter;

import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.database.AppDatabase;
import com.bralavo.model.Account;
import com.bralavo.model.Attachment;
import com.bralavo.model.Document;
import com.bralavo.model.DocumentAsset;
import com.bralavo.model.ShareSource;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.FileUtils;

final class ItemDataLoader implements Runnable
{
	final AssetListAdapter adapter;
	final DocumentAsset item;
	final DocumentViewHolder holder;
	
	ItemDataLoader(AssetListAdapter adapter, DocumentAsset item, DocumentViewHolder holder)
	{	
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public final void run()
	{
		// fill in the document details once
		if (item.docCreateAt == 0L)
		{
			Document doc = null;
			// Ids with this fixed prefix are looked up by local id, others by id.
			if (item.assetDocId.startsWith("Note_3B0649C72650C313A357338DCDFB64EC_"))
			{
				doc = AppDatabase.getInstance().getDocumentByLocalId(item.assetDocId);
			}
			else
			{
				doc = AppDatabase.getInstance().getDocumentById(item.assetDocId);
			}
			
			if (doc != null)
			{
				// A docCreateAt of 0 marks an unloaded item. These writes go into the shared
				// DocumentAsset, so later binds skip the queries unless the document's own
				// createdAt is 0.
				item.docCreateAt = doc.createdAt;
				item.docImageFileName = doc.imageFileName;
				item.docImageName = doc.imageName;
				item.docWebDigest = doc.digest;
				item.docWebTitle = doc.title;
				item.docType = doc.type;
				item.docHref = doc.href;	
				if (doc.attachments != null && doc.attachments.size() > 0)
				{
					// Only the first attachment's href is kept.
					item.attHref = ((Attachment)doc.attachments.get(0)).href;
				}
				
				// Share-source fields are read only when the document was found.
				ShareSource ss = AppDatabase.getInstance().getLatestShareSource(item.assetId);
				if (ss != null)
				{
					item.sourceAccountId = ss.sourceAccountId;
					item.sourceComment = ss.sourceComment;
					item.sourceDate = ss.sourceDate;
				}
			}
		}
		
		Account sourceAccount = null;
		String accountName = "";
		String accountAvatar = "";
		if (CommonUtils.isEmpty(item.sourceAccountId))
		{
			sourceAccount = AppDatabase.getInstance().getAccount(AppSetting.getAccountId());
			if (sourceAccount != null)
			{
				accountName = sourceAccount.name;
				accountAvatar = sourceAccount.avatar;
			}
		}
		else
		{
			sourceAccount = AppDatabase.getInstance().getAccount(item.sourceAccountId);
			if (sourceAccount != null)
			{
				accountName = sourceAccount.name;
				accountAvatar = sourceAccount.avatar;
			}
			else
			{
				accountName = adapter.activity.getString(R.string.text_view_unknow_user);
			}
		}
		
		String title = "";
		String imageUrl = "";
		String digest = "";
		long createAt = item.docCreateAt;
		// Type comparison ignores case, and an unmatched type leaves title, image and digest
		// empty. Only Note sets a digest. File derives a thumbnail URL from the file name in
		// docHref, and Image uses docHref directly.
		if (item.docType.equalsIgnoreCase("Web"))
		{
			title = item.docWebTitle;
			imageUrl = item.attHref;
		}
		else if (item.docType.equalsIgnoreCase("WebClip"))
		{
			title = item.docWebDigest;
			imageUrl = item.attHref;
		}
		else if (item.docType.equalsIgnoreCase("File"))
		{
			title = item.docImageName;
			imageUrl = FileUtils.getThumbnailUrl(FileUtils.getFileName(item.docHref));
		}
		else if (item.docType.equalsIgnoreCase("Image"))
		{
			title = item.docImageName;
			imageUrl = item.docHref;
		}
		else if (item.docType.equalsIgnoreCase("Note"))
		{
			title = item.docWebTitle;
			imageUrl = item.attHref;
			digest = item.docWebDigest;
		}
		// Both reads run here rather than in the updater, so no database work happens on the UI
		// thread.
		int postCount = AppDatabase.getInstance().countPostsForDoc(item.assetDocId);
		boolean starred = AppDatabase.getInstance().isStarred(item.assetDocId);
		Runnable r = new ItemViewUpdater(this, title, createAt, digest, imageUrl, postCount, starred);
		adapter.activity.runOnUiThread(r);
	}
}
