// Stand-in for React Native's Android bridge, which needs its native JavaScript engine.
package com.facebook.react.bridge;

/**
 * Marks an interface that the JavaScript side implements.
 */
public interface JavaScriptModule
{
}
