/*
 * Thin class for Universal Image Loader's ImageDecodingInfo (obfuscated name), handing on to the
 * decoding info of universal-image-loader 1.9.5.
 */
package com.b.a.b.b;

import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

public class e
{
	final ImageDecodingInfo info;

	e(ImageDecodingInfo info)
	{
		this.info = info;
	}

	/** getOriginalImageUri */
	public String a()
	{
		return info.getOriginalImageUri();
	}

	/** getImageUri */
	public String b()
	{
		return info.getImageUri();
	}
}
