/*
 * Thin class for Universal Image Loader's ImageLoaderConfiguration.Builder (obfuscated name), handing
 * on to the builder of universal-image-loader 1.9.5. The call order in the app is that of UIL's own
 * sample set-up (threadPriority, denyCacheImageMultipleSizesInMemory, ..., tasksProcessingOrder,
 * writeDebugLogs), which is how a(int) and a() are read.
 */
package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class i
{
	private final ImageLoaderConfiguration.Builder builder;

	public i(Context context)
	{
		builder = new ImageLoaderConfiguration.Builder(context);
	}

	/** threadPriority(int) */
	public i a(int priority)
	{
		builder.threadPriority(priority);
		return this;
	}

	/** denyCacheImageMultipleSizesInMemory */
	public i c()
	{
		builder.denyCacheImageMultipleSizesInMemory();
		return this;
	}

	/** imageDownloader */
	public i a(com.b.a.b.d.a_2 downloader)
	{
		builder.imageDownloader(downloader);
		return this;
	}

	/** imageDecoder */
	public i a(com.b.a.b.b.a_2 decoder)
	{
		builder.imageDecoder(decoder);
		return this;
	}

	/** diskCacheFileNameGenerator */
	public i a(com.b.a.a.a.b.c_2 generator)
	{
		builder.diskCacheFileNameGenerator(generator);
		return this;
	}

	/** tasksProcessingOrder */
	public i b(com.b.a.b.a.h order)
	{
		builder.tasksProcessingOrder(order.type);
		return this;
	}

	/** writeDebugLogs */
	public i a()
	{
		builder.writeDebugLogs();
		return this;
	}

	/** memoryCache */
	public i a(com.b.a.a.b.a.c_2 memoryCache)
	{
		builder.memoryCache(memoryCache);
		return this;
	}

	/** diskCache */
	public i a(com.b.a.a.a.a.b_2 diskCache)
	{
		builder.diskCache(diskCache);
		return this;
	}

	/** build */
	public g_2 d()
	{
		return new g_2(builder.build());
	}
}
