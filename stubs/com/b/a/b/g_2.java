/*
 * Thin class for Universal Image Loader's ImageLoaderConfiguration (obfuscated name): holds the
 * universal-image-loader 1.9.5 configuration built by i.
 */
package com.b.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class g_2
{
	final ImageLoaderConfiguration configuration;

	g_2(ImageLoaderConfiguration configuration)
	{
		this.configuration = configuration;
	}
}
