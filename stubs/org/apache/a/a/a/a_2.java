/*
 * Thin class for commons-codec's binary Base64 (obfuscated name), handing on to commons-codec 1.17.1.
 * Assumption: the app's one call, new String(a_2.a(digest)), is Base64.encodeBase64 (the use alone
 * does not tell Base64 from Hex; a composed digest-then-encode suggests Base64, for which DigestUtils
 * has no one-step method).
 */
package org.apache.a.a.a;

import org.apache.commons.codec.binary.Base64;

public class a_2
{
	/** encodeBase64(byte[]) */
	public static byte[] a(byte[] data)
	{
		return Base64.encodeBase64(data);
	}
}
