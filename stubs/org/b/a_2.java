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
				String name = org.json.CookieList.unescape(x.nextTo("=;"));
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
					value = org.json.CookieList.unescape(x.nextTo(';'));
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
}
