/*
 * Thin class for Universal Image Loader's BaseImageDecoder (obfuscated name), handing on to the
 * decoder of universal-image-loader 1.9.5: the loader's decode() goes to a(e), which subclasses
 * override, and a(e) goes back to BaseImageDecoder.decode. a(e) declares no IOException (its
 * overrides call it without one), so an IOException crosses it unchecked and decode() throws it again.
 */
package com.b.a.b.b;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

public class a_2 extends BaseImageDecoder
{
	public a_2(boolean loggingEnabled)
	{
		super(loggingEnabled);
	}

	/** decode(ImageDecodingInfo) */
	public Bitmap a(e decodingInfo)
	{
		try
		{
			return super.decode(decodingInfo.info);
		}
		catch (IOException ex)
		{
			throw new UncheckedIOException(ex);
		}
	}

	@Override
	public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException
	{
		try
		{
			return a(new e(decodingInfo));
		}
		catch (UncheckedIOException ex)
		{
			throw ex.getCause();
		}
	}
}
