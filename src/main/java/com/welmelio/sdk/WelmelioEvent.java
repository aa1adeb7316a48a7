/*
 * Holds one tracked event; its only output is the string that debug logging prints.
 */
package com.welmelio.sdk;

import java.util.Map;

/**
 * An event recorded for Welmelio: its name, string properties and purchase data.
 */
public class WelmelioEvent
{
	private final String name;
	private final Map<String, String> properties;
	private final int purchaseCount;
	private final long purchaseValue;

	WelmelioEvent(String name, Map<String, String> properties, int purchaseCount, long purchaseValue)
	{
		this.name = name;
		this.properties = properties;
		this.purchaseCount = purchaseCount;
		this.purchaseValue = purchaseValue;
	}

	@Override
	public String toString()
	{
		// E.g. bought, no properties, count 2, value 500 gives "bought {} count=2 value=500".
		return name + " " + properties + " count=" + purchaseCount + " value=" + purchaseValue;
	}
}
