/*
 * Thin class for the obfuscated JSON-java Cookie, built on the SDK's org.json: a(String) is
 * Cookie.toJSONObject. The first "name=value" gives the keys "name" and "value" (taken as they are);
 * each further ";"-separated "key=value" gives a key of its own, unescaped ("secure" alone gives true).
 */
package org.b;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class a_2
{
	/** toJSONObject(String) */
	public static d a(String string)
	{
		try
		{
			JSONObject jo = new JSONObject();
			JSONTokener x = new JSONTokener(string);
			jo.put("name", x.nextTo('='));
			x.next('=');
			jo.put("value", x.nextTo(';'));
			x.next();
			while (x.more())
			{
				String name = unescape(x.nextTo("=;"));
				Object value;
				if (x.next() != '=')
				{
					if (name.equals("secure"))
						value = Boolean.TRUE;
					else
						throw x.syntaxError("Missing '=' in cookie parameter.");
				}
				else
				{
					value = unescape(x.nextTo(';'));
					x.next();
				}
				jo.put(name, value);
			}
			return new d(jo);
		}
		catch (JSONException e)
		{
			throw new c_2(e);
		}
	}

	/** Turns '+' into a space and %hh into its character. */
	private static String unescape(String string)
	{
		int length = string.length();
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++)
		{
			char c = string.charAt(i);
			if (c == '+')
			{
				c = ' ';
			}
			else if (c == '%' && i + 2 < length)
			{
				int hi = Character.digit(string.charAt(i + 1), 16);
				int lo = Character.digit(string.charAt(i + 2), 16);
				if (hi >= 0 && lo >= 0)
				{
					c = (char) (hi * 16 + lo);
					i += 2;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
