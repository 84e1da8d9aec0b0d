/*
 * Thin class for Universal Image Loader's DisplayImageOptions.Builder (obfuscated name), handing on to
 * the builder of universal-image-loader 1.9.5. The three int setters follow UIL's usual order
 * (loading, empty uri, fail); the four no-arg toggles cannot be told apart from use and are read as
 * cacheInMemory, cacheOnDisk, considerExifParams and resetViewBeforeLoading.
 */
package com.b.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class e_2
{
	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	/** showImageOnLoading(int) */
	public e_2 b(int resId)
	{
		builder.showImageOnLoading(resId);
		return this;
	}

	/** showImageForEmptyUri(int) */
	public e_2 a(int resId)
	{
		builder.showImageForEmptyUri(resId);
		return this;
	}

	/** showImageOnFail(int) */
	public e_2 c(int resId)
	{
		builder.showImageOnFail(resId);
		return this;
	}

	/** cacheInMemory(true) */
	public e_2 a()
	{
		builder.cacheInMemory(true);
		return this;
	}

	/** cacheOnDisk(true) */
	public e_2 b()
	{
		builder.cacheOnDisk(true);
		return this;
	}

	/** considerExifParams(true) */
	public e_2 c()
	{
		builder.considerExifParams(true);
		return this;
	}

	/** resetViewBeforeLoading(true) */
	public e_2 d()
	{
		builder.resetViewBeforeLoading(true);
		return this;
	}

	/** extraForDownloader */
	public e_2 a(Object extra)
	{
		builder.extraForDownloader(extra);
		return this;
	}

	/** displayer */
	public e_2 a(com.b.a.b.c.b_2 displayer)
	{
		builder.displayer(displayer);
		return this;
	}

	/** bitmapConfig */
	public e_2 a(Bitmap.Config config)
	{
		builder.bitmapConfig(config);
		return this;
	}

	/** imageScaleType */
	public e_2 d(com.b.a.b.a.e scaleType)
	{
		builder.imageScaleType(scaleType.type);
		return this;
	}

	/** build */
	public d_2 e()
	{
		return new d_2(builder.build());
	}
}
