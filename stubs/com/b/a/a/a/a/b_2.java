/*
 * Thin class for Universal Image Loader's UnlimitedDiskCache (obfuscated name), the one of
 * universal-image-loader 1.9.5.
 */
package com.b.a.a.a.a;

import java.io.File;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

public class b_2 extends UnlimitedDiskCache
{
	public b_2(File cacheDir)
	{
		super(cacheDir);
	}
}
