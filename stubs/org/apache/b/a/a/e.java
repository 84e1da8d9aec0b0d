/*
 * Thin class for httpmime's HttpMultipartMode (obfuscated name), whose constants the app uses as ints
 * in declaration order (a = STRICT, b = BROWSER_COMPATIBLE); h turns them back into the httpmime 4.5.14
 * enum.
 */
package org.apache.b.a.a;

public final class e
{
	/** BROWSER_COMPATIBLE */
	public static final int b = 1;
}
