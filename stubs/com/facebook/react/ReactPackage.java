// Stand-in for React Native's Android bridge, which needs its native JavaScript engine.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/**
 * Hands React Native the native modules of a package.
 */
public interface ReactPackage
{
	/**
	 * React Native's also declares createViewManagers.
	 */
	List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
