// Stand-in for React Native's Android bridge, which needs its native JavaScript engine.
package com.facebook.react.bridge;

import android.content.Context;

/**
 * The React context of the application.
 */
public class ReactApplicationContext extends ReactContext
{
	public ReactApplicationContext(Context context)
	{
		super(context);
	}
}
