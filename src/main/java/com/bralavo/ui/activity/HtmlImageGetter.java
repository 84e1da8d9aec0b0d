/*
 * Turns an image source from the note HTML into a drawable for Html.fromHtml. The source is tried
 * as a URL first and, if that throws, as a base64 data URI. Every failure, and a null bitmap from
 * the URL, yields null; a result gets bounds of its intrinsic size.
 */
package com.bralavo.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.bralavo.html.Html;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import bralavo.ui.activity.ActivityCreateNote;

final class HtmlImageGetter implements Html.ImageGetter {
    final HtmlParseRunnable parent;

    HtmlImageGetter(HtmlParseRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final Drawable getDrawable(String source) {
        Drawable draw;
        try {
            // Any exception in opening or decoding, such as a malformed URL or an I/O error, sends
            // the source to the base64 path below.
            try (InputStream in = new URL(source).openStream()) {
                Bitmap bmp = BitmapFactory.decodeStream(in, null,
                        ActivityCreateNote.readBoundsFromUrl(source));
                if (bmp != null)
                    draw = new BitmapDrawable(bmp);
                else
                    draw = null;
            }
        } catch (Exception e) {
            // not a loadable URL: try it as an inline base64 data URI
            byte[] decodedString;
            try {
                // Decoding starts 7 characters past the index of "base64,", just after the marker;
                // e.g. in "data:image/png;base64,XYZ" it starts at X.
                decodedString = Base64.decode(source.substring(source.indexOf("base64,") + 7), Base64.DEFAULT);
                BitmapFactory.Options opts = ActivityCreateNote.readThumbnailBounds(new ByteArrayInputStream(
                        decodedString));
                Bitmap bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(decodedString), null, opts);
                draw = new BitmapDrawable(bmp);
            } catch (Exception e1) {
                return null;
            }
        }
        if (draw == null)
            return null;
        // A drawable's bounds start as an empty rectangle, so without this it would draw nothing;
        // they are set to the bitmap's own size.
        draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
        return draw;
    }
}
