// Stand-in for React Native's Android bridge, which needs its native JavaScript engine.
package com.facebook.react.bridge;

import java.util.Map;

/**
 * The base of a native module that belongs to a React context.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule
{
	/**
	 * Context dropped; React Native's module keeps it.
	 */
	public ReactContextBaseJavaModule(ReactApplicationContext reactContext)
	{
	}

	/**
	 * The constants JavaScript sees on the module; none unless a module gives them.
	 */
	public Map<String, Object> getConstants()
	{
		return null;
	}
}
