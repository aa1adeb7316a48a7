// Stand-in for React Native's Android bridge, which needs its native JavaScript engine.
package com.facebook.react.bridge;

/**
 * A Java module that JavaScript reaches by its name.
 */
public interface NativeModule
{
	String getName();
}
