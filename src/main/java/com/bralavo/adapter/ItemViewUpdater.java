/*
 * Applies the values gathered by ItemDataLoader to the row holder on the UI thread: the title,
 * formatted date, plain text of the digest, an optional thumbnail, the post count and the star
 * marker.
 */
package com.bralavo.adapter;

import android.net.Uri;
import android.text.Html;
import android.view.View;

import com.bralavo.download.DownloadQueue;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.ImageLoader;

import java.io.File;

final class ItemViewUpdater implements Runnable
{	
	final ItemDataLoader loader;
	final String title;
	final long date;
	final String html;
	final String thumbnailUrl;
	final int commentCount;
	final boolean starred;

	ItemViewUpdater(ItemDataLoader loader, String title, long date, String html, String thumbnailUrl, int commentCount, boolean starred)
	{
		this.loader = loader;
		this.title = title;
		this.date = date;
		this.html = html;
		this.thumbnailUrl = thumbnailUrl;
		this.commentCount = commentCount;
		this.starred = starred;
	}

	@Override	
	public final void run()
	{
		loader.holder.infoText.setText(title);
		loader.holder.nameText.setText(CommonUtils.formatDateTimeAmPm(date));
		// The digest is parsed as HTML and only its text is kept. For non-Note types it is empty,
		// which clears the view.
		loader.holder.countText.setText(Html.fromHtml(html).toString());
		// An empty URL hides the icon rather than leaving a recycled image visible.
		if (CommonUtils.isNotEmpty(thumbnailUrl))
		{
			loader.holder.icon.setVisibility(View.VISIBLE);
			if (loader.item.docType.equalsIgnoreCase("File"))
			{
				// file thumbnails are shown from their local copy
				String localPath = DownloadQueue.getInstance().getPicturePath(thumbnailUrl);
				// getPicturePath maps the thumbnail URL to a local path, which is turned into a
				// file URI for the image loader.
				Uri uri = Uri.fromFile(new File(localPath));
				ImageLoader.getInstance().displayImage(uri.toString(), loader.holder.icon);
			}
			else
			{
				ImageLoader.getInstance().displayImage(thumbnailUrl, loader.holder.icon);
			}
		}
		else
		{
			loader.holder.icon.setVisibility(View.GONE);
		}			
		// The post count goes into the view held as dateText.
		loader.holder.dateText.setText(String.valueOf(commentCount));
		if (starred)
		{
			loader.holder.checkIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the star's space, so the row layout does not shift.
			loader.holder.checkIcon.setVisibility(View.INVISIBLE);
		}
	}
}
