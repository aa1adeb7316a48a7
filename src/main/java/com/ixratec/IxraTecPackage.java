/*
 * Gives React Native one native module, IxraTecModule, bound to the React context it passes in.
 */
package com.ixratec;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * The package React Native asks for the "WelmelioReactNative" module.
 */
public class IxraTecPackage implements ReactPackage
{
	@Override
	public List<NativeModule> createNativeModules(ReactApplicationContext reactContext)
	{
		// A new module per call, in an unmodifiable list.
		return Collections.singletonList(new IxraTecModule(reactContext));
	}
}
