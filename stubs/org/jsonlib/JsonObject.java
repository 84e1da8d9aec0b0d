/*
 * Stand-in for the JSON wrapper library's object (no published library has these names): an org.b.d,
 * so it goes wherever a d is taken, with named getters and setters over the SDK's org.json.JSONObject.
 * Failures are thrown as JsonException.
 */
package org.jsonlib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject extends org.b.d
{
	public JsonObject()
	{
		super(new JSONObject());
	}

	public JsonObject(String source)
	{
		super(parse(source));
	}

	JsonObject(JSONObject json)
	{
		super(json);
	}

	private static JSONObject parse(String source)
	{
		try
		{
			return new JSONObject(source);
		}
		catch (JSONException e)
		{
			throw new JsonException(e);
		}
	}

	public JsonArray getJsonArray(String key)
	{
		try
		{
			return new JsonArray(json.getJSONArray(key));
		}
		catch (JSONException e)
		{
			throw new JsonException(e);
		}
	}

	public JsonObject getJsonObject(String key)
	{
		try
		{
			return new JsonObject(json.getJSONObject(key));
		}
		catch (JSONException e)
		{
			throw new JsonException(e);
		}
	}

	public JsonArray optJsonArray(String key)
	{
		JSONArray array = json.optJSONArray(key);
		return array == null ? null : new JsonArray(array);
	}

	public JsonObject optJsonObject(String key)
	{
		JSONObject object = json.optJSONObject(key);
		return object == null ? null : new JsonObject(object);
	}

	public JsonObject put(String key, String value)
	{
		return putValue(key, value);
	}

	public JsonObject put(String key, JsonArray value)
	{
		return putValue(key, value.json());
	}

	public JsonObject putInt(String key, int value)
	{
		return putValue(key, value);
	}

	private JsonObject putValue(String key, Object value)
	{
		try
		{
			json.put(key, value);
		}
		catch (JSONException e)
		{
			throw new JsonException(e);
		}
		return this;
	}
}
