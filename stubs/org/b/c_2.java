/*
 * Thin class for the obfuscated JSON-java JSONException: an unchecked exception, so the SDK's checked
 * org.json.JSONException is turned into this one by d and b_2.
 */
package org.b;

public class c_2 extends RuntimeException
{
	public c_2(String message)
	{
		super(message);
	}

	public c_2(Throwable cause)
	{
		super(cause.getMessage(), cause);
	}
}
