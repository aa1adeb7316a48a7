/*
 * Gathers an event's name, properties and purchase data, then builds an event from them; the
 * setters return the builder, so calls can be chained.
 */
package com.welmelio.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a WelmelioEvent.
 */
public class EventBuilder
{
	private final String name;
	private final Map<String, String> properties = new HashMap<>();
	private int purchaseCount;
	private long purchaseValue;

	public EventBuilder(String name)
	{
		this.name = name;
	}

	public EventBuilder addProperty(String key, String value)
	{
		// A repeated key keeps the last value; null values are kept.
		properties.put(key, value);
		return this;
	}

	/**
	 * @param count
	 * 		how many items were purchased
	 * @param value
	 * 		value of the purchase, in hundredths
	 */
	public EventBuilder setPurchaseData(int count, long value)
	{
		purchaseCount = count;
		purchaseValue = value;
		return this;
	}

	public WelmelioEvent build()
	{
		// Copies the properties, so later addProperty calls leave events already built unchanged.
		return new WelmelioEvent(name, new HashMap<>(properties), purchaseCount, purchaseValue);
	}
}
