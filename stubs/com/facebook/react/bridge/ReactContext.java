// Stand-in for React Native's Android bridge, which needs its native JavaScript engine.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The context that joins native modules to the JavaScript side. Here the JavaScript side
 * registers its modules with registerJSModule.
 */
public class ReactContext extends ContextWrapper
{
	private final Map<Class<?>, JavaScriptModule> jsModules = new HashMap<>();

	public ReactContext(Context base)
	{
		super(base);
	}

	public <T extends JavaScriptModule> void registerJSModule(Class<T> jsInterface, T module)
	{
		jsModules.put(jsInterface, module);
	}

	public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface)
	{
		return jsInterface.cast(jsModules.get(jsInterface));
	}
}
