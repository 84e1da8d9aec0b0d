/*
 * Thin class for the obfuscated JSON-java JSONArray, handing on to the SDK's org.json.JSONArray
 * (by composition). Nested objects and arrays come back wrapped as d and b_2; a JSONException becomes c_2.
 */
package org.b;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class b_2
{
	protected final JSONArray json;

	public b_2()
	{
		this(new JSONArray());
	}

	public b_2(String source)
	{
		this(parse(source));
	}

	public b_2(Collection values)
	{
		this(new JSONArray());
		if (values != null)
		{
			for (Object value : values)
				json.put(d.unwrap(value));
		}
	}

	protected b_2(JSONArray json)
	{
		this.json = json;
	}

	private static JSONArray parse(String source)
	{
		try
		{
			return new JSONArray(source);
		}
		catch (JSONException e)
		{
			throw new c_2(e);
		}
	}

	/** length */
	public int a()
	{
		return json.length();
	}

	/** get(int) */
	public Object a(int index)
	{
		try
		{
			return d.wrap(json.get(index));
		}
		catch (JSONException e)
		{
			throw new c_2(e);
		}
	}

	/** put(Object) */
	public b_2 a(Object value)
	{
		json.put(d.unwrap(value));
		return this;
	}

	/** put(Object), called with a String */
	public b_2 b(String value)
	{
		return a((Object) value);
	}

	/** getJSONObject */
	public d e(int index)
	{
		try
		{
			return new d(json.getJSONObject(index));
		}
		catch (JSONException e)
		{
			throw new c_2(e);
		}
	}

	/** getString */
	public String g(int index)
	{
		try
		{
			return json.getString(index);
		}
		catch (JSONException e)
		{
			throw new c_2(e);
		}
	}

	/** optJSONObject */
	public d m(int index)
	{
		JSONObject object = json.optJSONObject(index);
		return object == null ? null : new d(object);
	}

	/** opt(int) */
	public Object o(int index)
	{
		return d.wrap(json.opt(index));
	}

	@Override
	public String toString()
	{
		return json.toString();
	}
}
