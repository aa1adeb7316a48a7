// Stand-in for React Native's Android bridge, which needs its native JavaScript engine.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * A JavaScript object handed to Java.
 */
public interface ReadableMap
{
	HashMap<String, Object> toHashMap();
}
