/*
 * Thin class for Universal Image Loader's log utility L (obfuscated name), handing on to
 * universal-image-loader 1.9.5.
 */
package com.b.a.c;

import com.nostra13.universalimageloader.utils.L;

public final class e
{
	/** disableLogging */
	public static void a()
	{
		L.writeLogs(false);
	}
}
