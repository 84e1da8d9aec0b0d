/*
 * Thin class for Universal Image Loader's ImageLoader (obfuscated name), handing on to
 * ImageLoader.getInstance() of universal-image-loader 1.9.5.
 */
package com.b.a.b;

import android.widget.ImageView;

import com.b.a.a.a.a_2;
import com.nostra13.universalimageloader.core.ImageLoader;

public class f_2
{
	private static final f_2 instance = new f_2();

	private final ImageLoader loader = ImageLoader.getInstance();

	/** getInstance */
	public static f_2 a()
	{
		return instance;
	}

	/** init(ImageLoaderConfiguration) */
	public void a(g_2 configuration)
	{
		loader.init(configuration.configuration);
	}

	/** displayImage(String, ImageView, DisplayImageOptions) */
	public void a(String uri, ImageView imageView, d_2 options)
	{
		loader.displayImage(uri, imageView, options.options);
	}

	/** displayImage(String, ImageView, DisplayImageOptions, ImageLoadingListener) */
	public void a(String uri, ImageView imageView, d_2 options, com.b.a.b.f.a_2 listener)
	{
		loader.displayImage(uri, imageView, options.options, listener);
	}

	/** getDiskCache */
	public a_2 c()
	{
		return new a_2(loader.getDiskCache());
	}

	/** getDiscCache (the same disk cache) */
	public a_2 d()
	{
		return new a_2(loader.getDiscCache());
	}

	public void clearMemoryCache()
	{
		loader.clearMemoryCache();
	}

	public void clearDiskCache()
	{
		loader.clearDiskCache();
	}

	public void stop()
	{
		loader.stop();
	}
}
