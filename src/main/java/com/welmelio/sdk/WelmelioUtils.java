/*
 * Null-or-empty checks, one overload per type; each tests null first, so a null argument never
 * throws.
 */
package com.welmelio.sdk;

import com.welmelio.sdk.inapp.RichInAppMessageTemplate;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks for null or empty values.
 */
public class WelmelioUtils
{
	public static boolean isNullOrEmpty(String value)
	{
		return value == null || value.isEmpty();
	}

	public static boolean isNullOrEmpty(Map<?, ?> map)
	{
		return map == null || map.isEmpty();
	}

	public static boolean isNullOrEmpty(Collection<?> collection)
	{
		return collection == null || collection.isEmpty();
	}

	public static boolean isNullOrEmpty(JSONObject object)
	{
		// JSON counts keys or elements, so new JSONObject("{}") is empty; an empty template is
		// rejected this way.
		return object == null || object.length() == 0;
	}

	public static boolean isNullOrEmpty(JSONArray array)
	{
		return array == null || array.length() == 0;
	}

	/**
	 * A template is never empty: parsing gives null for an empty one.
	 */
	public static boolean isNullOrEmpty(RichInAppMessageTemplate template)
	{
		return template == null;
	}
}
