/*
 * Stand-in for the JSON wrapper library's exception (no published library has these names): the
 * unchecked c_2, thrown by JsonObject and JsonArray when a value is missing or of the wrong kind.
 */
package org.jsonlib;

import org.b.c_2;

public class JsonException extends c_2
{
	public JsonException(Throwable cause)
	{
		super(cause);
	}
}
