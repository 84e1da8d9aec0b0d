/*
 * Thin enum for Universal Image Loader's ImageDownloader.Scheme (obfuscated methods, constant names
 * kept), handing on to the Scheme of universal-image-loader 1.9.5.
 */
package com.b.a.b.d;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

public enum d
{
	HTTP(ImageDownloader.Scheme.HTTP),
	HTTPS(ImageDownloader.Scheme.HTTPS),
	FILE(ImageDownloader.Scheme.FILE),
	CONTENT(ImageDownloader.Scheme.CONTENT),
	ASSETS(ImageDownloader.Scheme.ASSETS),
	DRAWABLE(ImageDownloader.Scheme.DRAWABLE),
	UNKNOWN(ImageDownloader.Scheme.UNKNOWN);

	private final ImageDownloader.Scheme scheme;

	d(ImageDownloader.Scheme scheme)
	{
		this.scheme = scheme;
	}

	/** ofUri */
	public static d a(String uri)
	{
		return valueOf(ImageDownloader.Scheme.ofUri(uri).name());
	}

	/** crop: the uri without its scheme prefix */
	public String c(String uri)
	{
		return scheme.crop(uri);
	}
}
