// Stand-in for React Native's Android bridge, which needs its native JavaScript engine.
package com.facebook.react.bridge;

import android.os.Bundle;

/**
 * Makes the maps that go to JavaScript.
 */
public class Arguments
{
	public static WritableMap createMap()
	{
		return new JavaOnlyMap();
	}

	/**
	 * Copies a bundle; a nested bundle becomes a nested map.
	 */
	public static WritableMap fromBundle(Bundle bundle)
	{
		JavaOnlyMap map = new JavaOnlyMap();
		for (String key : bundle.keySet())
		{
			Object value = bundle.get(key);
			// Values stay raw, unlike React Native's typed conversion.
			map.put(key, value instanceof Bundle ? fromBundle((Bundle) value) : value);
		}
		return map;
	}
}
