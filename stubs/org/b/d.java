/*
 * Thin class for the obfuscated JSON-java JSONObject, handing on to the SDK's org.json.JSONObject
 * (by composition). Nested objects and arrays come back wrapped as d and b_2; a JSONException becomes c_2.
 */
package org.b;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class d
{
	protected final JSONObject json;

	public d()
	{
		this(new JSONObject());
	}

	public d(String source)
	{
		this(parse(source));
	}

	protected d(JSONObject json)
	{
		this.json = json;
	}

	private static JSONObject parse(String source)
	{
		try
		{
			return new JSONObject(source);
		}
		catch (JSONException e)
		{
			throw new c_2(e);
		}
	}

	/** Gives the SDK value for a d or b_2, and any other value as it is. */
	static Object unwrap(Object value)
	{
		if (value instanceof d)
			return ((d) value).json;
		if (value instanceof b_2)
			return ((b_2) value).json;
		return value;
	}

	/** Gives a d or b_2 for an SDK object or array, and any other value as it is. */
	static Object wrap(Object value)
	{
		if (value instanceof JSONObject)
			return new d((JSONObject) value);
		if (value instanceof JSONArray)
			return new b_2((JSONArray) value);
		return value;
	}

	/** put(String, Object) */
	public d a(String key, Object value)
	{
		try
		{
			json.put(key, unwrap(value));
		}
		catch (JSONException e)
		{
			throw new c_2(e);
		}
		return this;
	}

	/** optString(String, String) */
	public String a(String key, String fallback)
	{
		return json.optString(key, fallback);
	}

	/** optBoolean(String, boolean) */
	public boolean a(String key, boolean fallback)
	{
		return json.optBoolean(key, fallback);
	}

	/** optInt(String, int) */
	public int a(String key, int fallback)
	{
		return json.optInt(key, fallback);
	}

	/** optLong(String, long) */
	public long a(String key, long fallback)
	{
		return json.optLong(key, fallback);
	}

	/** put(String, int) */
	public d b(String key, int value)
	{
		return a(key, (Object) value);
	}

	/** put(String, boolean) */
	public d b(String key, boolean value)
	{
		return a(key, (Object) value);
	}

	/** put(String, long) */
	public d b(String key, long value)
	{
		return a(key, (Object) value);
	}

	/** getBoolean */
	public boolean b(String key)
	{
		try
		{
			return json.getBoolean(key);
		}
		catch (JSONException e)
		{
			throw new c_2(e);
		}
	}

	/** getInt */
	public int c(String key)
	{
		try
		{
			return json.getInt(key);
		}
		catch (JSONException e)
		{
			throw new c_2(e);
		}
	}

	/** getJSONArray */
	public b_2 d(String key)
	{
		try
		{
			return new b_2(json.getJSONArray(key));
		}
		catch (JSONException e)
		{
			throw new c_2(e);
		}
	}

	/** getJSONObject */
	public d e(String key)
	{
		try
		{
			return new d(json.getJSONObject(key));
		}
		catch (JSONException e)
		{
			throw new c_2(e);
		}
	}

	/** getLong */
	public long f(String key)
	{
		try
		{
			return json.getLong(key);
		}
		catch (JSONException e)
		{
			throw new c_2(e);
		}
	}

	/** getString */
	public String g(String key)
	{
		try
		{
			return json.getString(key);
		}
		catch (JSONException e)
		{
			throw new c_2(e);
		}
	}

	/** has */
	public boolean h(String key)
	{
		return json.has(key);
	}

	/** isNull */
	public boolean i(String key)
	{
		return json.isNull(key);
	}

	/** optJSONArray */
	public b_2 k(String key)
	{
		JSONArray array = json.optJSONArray(key);
		return array == null ? null : new b_2(array);
	}

	/** optJSONObject */
	public d l(String key)
	{
		JSONObject object = json.optJSONObject(key);
		return object == null ? null : new d(object);
	}

	/** quote(String) */
	public static String m(String string)
	{
		return JSONObject.quote(string);
	}

	@Override
	public String toString()
	{
		return json.toString();
	}
}
