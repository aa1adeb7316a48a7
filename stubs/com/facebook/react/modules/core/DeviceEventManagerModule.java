// Stand-in for React Native's Android bridge, which needs its native JavaScript engine.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/**
 * Holds the JavaScript side's device event emitter.
 */
public class DeviceEventManagerModule
{
	/**
	 * Delivers a named event with its payload to JavaScript listeners.
	 */
	public interface RCTDeviceEventEmitter extends JavaScriptModule
	{
		void emit(String eventName, Object data);
	}
}
