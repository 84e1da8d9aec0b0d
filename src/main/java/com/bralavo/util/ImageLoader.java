package com.bralavo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.b.a.b.a.e;
import com.b.a.b.c.b_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.f_2;
import com.bralavo.R;
import com.bralavo.config.AppSetting;

import java.io.File;

public final class ImageLoader {
    private Context context;
    private static ImageLoader instance = null;
    private f_2 imageLoader;
    private d_2 pictureOptions;
    private d_2 roundedOptions;
    private d_2 circleOptions;

    /**
     * Returns only the name of the File given for uri, without its directory.
     */
    public final String getCachePath(String uri) {
        File c = imageLoader.d().a(uri);
        return c.getName();
    }

    /**
     * True for null, whitespace-only text and the literal text "null" in any letter case.
     */
    private static boolean isBlank(final String input) {
        if (input == null) {
            return true;
        }
        return (input.trim().length() <= 0) || input.equalsIgnoreCase("null");
    }

    public final void displayImage(String url, ImageView imageView) {
        // relative paths are resolved against the server base URL
        if (url != null && !url.startsWith("file") && !url.startsWith("http")
                && !url.startsWith("drawable")) {
            // For example "img/a.png" becomes the base URL followed directly by "img/a.png"; no
            // separator is inserted.
            url = AppSetting.getBaseUrl() + url;
        }
        if (isBlank(url)) {
            url = "";
        }
        // Only this method attaches a listener; the rounded and circle variants pass none.
        imageLoader.a(url, imageView, pictureOptions, new ImageLoadListener(this));
    }

    public final f_2 getImageLoader() {
        return imageLoader;
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * All three option sets are built once here. Picture options use ic_default_pic for every
     * placeholder slot, and RGB_565 stores 2 bytes per pixel instead of 4.
     */
    private ImageLoader(Context context) {
        this.context = context;
        this.imageLoader = f_2.a();
        pictureOptions = new e_2().b(R.drawable.ic_default_pic)
                .a(R.drawable.ic_default_pic)
                .c(R.drawable.ic_default_pic).a().c().d()
                .a(new b_2(20)).a(Bitmap.Config.RGB_565).d(e.d).e();
        roundedOptions = new e_2().a().c().a(new b_2(10)).e();
        circleOptions = new e_2().a().c().a(Bitmap.Config.RGB_565).d(e.d)
                .d().a(new b_2(0xFF)).e();
    }

    /**
     * Synchronized so that concurrent first calls create one instance. The Context from the first
     * call is kept for the life of the instance, and getInstance() returns null until this has
     * run.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (null == instance) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public final void displayRounded(String url, ImageView imageView) {
        if (isBlank(url)) {
            url = "";
        }
        imageLoader.a(url, imageView, roundedOptions);
    }

    public final void displayCircle(String url, ImageView imageView) {
        if (isBlank(url)) {
            url = "";
        }
        imageLoader.a(url, imageView, circleOptions);
    }
}
