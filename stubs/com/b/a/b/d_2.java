/*
 * Thin class for Universal Image Loader's DisplayImageOptions (obfuscated name): holds the
 * universal-image-loader 1.9.5 options built by e_2.
 */
package com.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class d_2
{
	final DisplayImageOptions options;

	d_2(DisplayImageOptions options)
	{
		this.options = options;
	}
}
