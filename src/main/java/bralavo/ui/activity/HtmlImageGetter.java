/*
 * Supplies drawables for images found while note HTML is parsed. The source is first opened as a
 * URL and decoded with options from ActivityCreateNote.readBoundsFromUrl. If any step throws, the
 * source is decoded as base64 data instead, with options from readThumbnailBounds. The drawable
 * gets its intrinsic size as bounds, and null is returned when neither path yields a drawable.
 */
package bralavo.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import kotg.bralavo.html.DrawableSource;
import kotg.bralavo.util.FileUtils;

final class HtmlImageGetter implements DrawableSource {
	final HtmlParseTask task;
	HtmlImageGetter(HtmlParseTask task) {
		this.task = task;
	}
	@Override
	public final Drawable fetchDrawable(String source) {
		Drawable drawable = null;
		try {
			URL url = new URL(source);
			InputStream in = url.openStream();
			try {
				BitmapFactory.Options options = ActivityCreateNote.readBoundsFromUrl(source);
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				if (bitmap != null)
					drawable = new BitmapDrawable(bitmap);
			} finally {
				// The URL stream is closed whether or not decoding succeeds.
				FileUtils.closeQuietly(in);
			}
		} catch (Exception ex) {
			try {
				// Decoding starts 7 characters after the start of "base64,", which is the marker's
				// length; in "data:image/png;base64,AAAA" the marker is at 15, so the payload
				// starts at 22.
				byte[] bytes = Base64.decode(source.substring(source.indexOf("base64,") + 7), Base64.DEFAULT);//base64解码
				BitmapFactory.Options options = ActivityCreateNote.readThumbnailBounds(new ByteArrayInputStream(bytes));
				// A fresh stream over the same bytes is decoded because the first one was handed
				// to readThumbnailBounds.
				Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
				drawable = new BitmapDrawable(bitmap);
			} catch (Exception ex1) {
				return null;
			}
		}
		if (drawable == null)
			return null;
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
