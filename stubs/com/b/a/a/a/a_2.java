/*
 * Thin class for Universal Image Loader's DiskCache (obfuscated name), handing on to the disk cache
 * of universal-image-loader 1.9.5.
 */
package com.b.a.a.a;

import java.io.File;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

public class a_2
{
	private final DiskCache cache;

	public a_2(DiskCache cache)
	{
		this.cache = cache;
	}

	/** get(String uri): the cached file of the image */
	public File a(String uri)
	{
		return cache.get(uri);
	}
}
