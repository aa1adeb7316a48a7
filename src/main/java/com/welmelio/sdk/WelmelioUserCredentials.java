/*
 * A string map of credentials; add is put, and the previous value is discarded.
 */
package com.welmelio.sdk;

import java.util.HashMap;

/**
 * The credentials a user logs in with, by credential key.
 */
public class WelmelioUserCredentials extends HashMap<String, String>
{
	public void add(String key, String value)
	{
		put(key, value);
	}
}
