/*
 * Thin enum for Universal Image Loader's ImageScaleType (obfuscated name; constants a..f in
 * declaration order, so d is the fourth, IN_SAMPLE_INT). Only the constant the app uses is given.
 */
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum e
{
	d(ImageScaleType.IN_SAMPLE_INT);

	public final ImageScaleType type;

	e(ImageScaleType type)
	{
		this.type = type;
	}
}
