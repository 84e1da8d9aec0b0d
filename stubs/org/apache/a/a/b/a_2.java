/*
 * Thin class for commons-codec's DigestUtils (obfuscated name), handing on to commons-codec 1.17.1.
 * Assumption: the app's one call, a(byte[]), is DigestUtils.sha256 (the use alone does not tell which
 * digest it is).
 */
package org.apache.a.a.b;

import org.apache.commons.codec.digest.DigestUtils;

public class a_2
{
	/** sha256(byte[]) */
	public static byte[] a(byte[] data)
	{
		return DigestUtils.sha256(data);
	}
}
