/*
 * Wraps Universal Image Loader's singleton in a lazily created app singleton with three display
 * presets. getInstance(Context) must run first, because the no-argument getInstance only returns
 * the stored field. displayImage resolves relative URLs and uses the placeholder preset;
 * displayRounded and displayCircle pass the URL through unchanged.
 */
package com.bralavo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

public final class ImageLoader {
    private Context context;
    private static ImageLoader instance = null;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private DisplayImageOptions pictureOptions;
    private DisplayImageOptions roundedOptions;
    private DisplayImageOptions circleOptions;

    /**
     * Only the cache file's name is returned, not its directory, so the result is not a full path
     * on its own.
     */
    public final String getCachePath(String uri) {
        File c = imageLoader.getDiscCache().get(uri);
        return c.getName();
    }

    /**
     * Null, whitespace-only text and the literal text "null" in any case all count as blank.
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
            url = AppSetting.getBaseUrl() + url;
        }
        // This runs after prefixing, so a null url skips the prefix and ends as "", which
        // pictureOptions shows as the default picture.
        if (isBlank(url)) {
            url = "";
        }
        imageLoader.displayImage(url, imageView, pictureOptions, new ImageLoadListener(this));
    }

    public final com.nostra13.universalimageloader.core.ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    private ImageLoader(Context context) {
        this.context = context;
        this.imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // The same default drawable covers loading, empty URI and failure; RGB_565 drops alpha to
        // halve bitmap memory, and corners get radius 20.
        pictureOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_pic)
                .showImageForEmptyUri(R.drawable.ic_default_pic)
                .showImageOnFail(R.drawable.ic_default_pic).cacheInMemory(true).considerExifParams(true).resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(20)).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        roundedOptions = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(10)).build();
        // Like pictureOptions but without placeholders and with a 0xFF corner radius.
        circleOptions = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(0xFF)).build();
    }

    /**
     * synchronized stops two first calls from building two wrappers; the first caller's Context is
     * kept and later ones are ignored.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (null == instance) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Unlike displayImage, there is no base-URL prefixing and no listener, so the url must already
     * be absolute.
     */
    public final void displayRounded(String url, ImageView imageView) {
        if (isBlank(url)) {
            url = "";
        }
        imageLoader.displayImage(url, imageView, roundedOptions);
    }

    public final void displayCircle(String url, ImageView imageView) {
        if (isBlank(url)) {
            url = "";
        }
        imageLoader.displayImage(url, imageView, circleOptions);
    }
}
