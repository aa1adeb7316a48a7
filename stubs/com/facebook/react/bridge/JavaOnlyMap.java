// Stand-in for React Native's Android bridge, which needs its native JavaScript engine.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * A JavaScript object held in a plain Java map.
 */
public class JavaOnlyMap implements WritableMap
{
	private final HashMap<String, Object> values = new HashMap<>();

	void put(String key, Object value)
	{
		values.put(key, value);
	}

	@Override
	public void putString(String key, String value)
	{
		values.put(key, value);
	}

	@Override
	public HashMap<String, Object> toHashMap()
	{
		return new HashMap<>(values);
	}

	@Override
	public String toString()
	{
		return values.toString();
	}
}
