/*
 * Thin class for Universal Image Loader's RoundedBitmapDisplayer (obfuscated name), the one of
 * universal-image-loader 1.9.5.
 */
package com.b.a.b.c;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class b_2 extends RoundedBitmapDisplayer
{
	public b_2(int cornerRadiusPixels)
	{
		super(cornerRadiusPixels);
	}
}
