/*
 * Stand-in for the JSON wrapper library's array (no published library has these names): an org.b.b_2,
 * with named getters over the SDK's org.json.JSONArray. Failures are thrown as JsonException.
 */
package org.jsonlib;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArray extends org.b.b_2
{
	public JsonArray()
	{
		super(new JSONArray());
	}

	public JsonArray(List<String> values)
	{
		super(new JSONArray(values));
	}

	JsonArray(JSONArray json)
	{
		super(json);
	}

	JSONArray json()
	{
		return json;
	}

	public int length()
	{
		return json.length();
	}

	public JsonObject getJsonObject(int index)
	{
		try
		{
			return new JsonObject(json.getJSONObject(index));
		}
		catch (JSONException e)
		{
			throw new JsonException(e);
		}
	}

	public String getString(int index)
	{
		try
		{
			return json.getString(index);
		}
		catch (JSONException e)
		{
			throw new JsonException(e);
		}
	}

	public JsonArray put(String value)
	{
		json.put(value);
		return this;
	}
}
