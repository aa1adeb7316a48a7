/*
 * Gives the Welmelio singleton this application at startup; its context-using methods fail without
 * it.
 */
package com.solderia.app;

import android.app.Application;

import com.welmelio.sdk.Welmelio;

/**
 * The app: starts the Welmelio SDK with its context.
 */
public class MainApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		Welmelio.getInstance().onAppCreate(this);
	}
}
