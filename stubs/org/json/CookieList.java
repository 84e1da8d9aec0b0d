/*
 * Stand-in for JSON-java's CookieList, which the SDK's org.json lacks: toJSONObject turns
 * "a=1; b=2" into {"a":"1","b":"2"}, unescaping names and values ('+' and %hh).
 */
package org.json;

public class CookieList
{
	public static JSONObject toJSONObject(String string) throws JSONException
	{
		JSONObject jo = new JSONObject();
		JSONTokener x = new JSONTokener(string);
		while (x.more())
		{
			String name = unescape(x.nextTo('='));
			x.next('=');
			jo.put(name, unescape(x.nextTo(';')));
			x.next();
		}
		return jo;
	}

	/** Turns '+' into a space and %hh into its character. */
	public static String unescape(String string)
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
