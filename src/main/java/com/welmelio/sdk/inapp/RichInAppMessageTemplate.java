/*
 * Wraps a non-empty template JSON object; the factory turns null or empty input into null, so
 * every instance has content.
 */
package com.welmelio.sdk.inapp;

import com.welmelio.sdk.WelmelioUtils;

import org.json.JSONObject;

/**
 * One template of a rich in-app message, kept as its JSON object.
 */
public class RichInAppMessageTemplate
{
	private final JSONObject templateObject;

	RichInAppMessageTemplate(JSONObject templateObject)
	{
		this.templateObject = templateObject;
	}

	/**
	 * Returns null for a null or empty object.
	 */
	public static RichInAppMessageTemplate parseRichInAppMessageTemplate(JSONObject templateObject)
	{
		return WelmelioUtils.isNullOrEmpty(templateObject) ? null : new RichInAppMessageTemplate(templateObject);
	}

	@Override
	public String toString()
	{
		// Gives the JSON text, e.g. {"layout":"banner"}, which reaches the displayed Toast.
		return templateObject.toString();
	}
}
