/*
 * Thin class for Universal Image Loader's BaseImageDownloader (obfuscated name), handing on to the
 * downloader of universal-image-loader 1.9.5: getStreamFromNetwork goes to b(..) and createConnection
 * to c(..), which subclasses override and call back through super.
 */
package com.b.a.b.d;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class a_2 extends BaseImageDownloader
{
	public a_2(Context context)
	{
		super(context);
	}

	/** getStreamFromNetwork */
	protected InputStream b(String imageUri, Object extra) throws IOException
	{
		return super.getStreamFromNetwork(imageUri, extra);
	}

	/** createConnection */
	protected HttpURLConnection c(String url, Object extra) throws IOException
	{
		return super.createConnection(url, extra);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException
	{
		return b(imageUri, extra);
	}

	@Override
	protected HttpURLConnection createConnection(String url, Object extra) throws IOException
	{
		return c(url, extra);
	}
}
