/*
 * Holds the debug flag, volatile so all threads see a change at once; only this package sets it.
 */
package com.welmelio.sdk;

/**
 * Settings shared by every part of the SDK.
 */
public class WelmelioCommon
{
	private static volatile boolean debugModeEnabled = false;

	/**
	 * @return whether the SDK logs what it does under the "Welmelio" tag
	 */
	public static boolean getDebugModeEnabled()
	{
		return debugModeEnabled;
	}

	static void setDebugModeEnabled(boolean enabled)
	{
		debugModeEnabled = enabled;
	}
}
