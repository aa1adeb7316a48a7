// Stand-in for React Native's Android bridge, which needs its native JavaScript engine.
package com.facebook.react.bridge;

/**
 * A JavaScript object that Java fills.
 */
public interface WritableMap extends ReadableMap
{
	void putString(String key, String value);
}
