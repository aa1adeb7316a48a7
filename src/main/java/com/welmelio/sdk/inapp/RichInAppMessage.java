/*
 * Turns a JSON in-app message into an object holding its tracking and campaign ids, templates,
 * expiry and credential restrictions, plus a little mutable render state. parseRichInAppMessage
 * checks the JSON and calls the package-private constructor, which fills in a default expiry. The
 * state moves between UNPREPARED, PREPARING and PREPARED through synchronized setters. A retry
 * counter starts at 3 and is counted down by decrementRetryAttempt.
 */
package com.welmelio.sdk.inapp;

import android.util.Log;

import com.welmelio.sdk.WelmelioCommon;
import com.welmelio.sdk.WelmelioUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class RichInAppMessage
{
	private static final String MESSAGE_TRACKING_ID_KEY = "trackingId";
	private static final String MESSAGE_EXPIRE_TIME_KEY = "expiry";
	private static final String MESSAGE_CAMPAIGN_ID_KEY = "k_c";
	private static final String MESSAGE_CAMPAIGN_GROUP_ID_KEY = "k_cg";
	private static final String MESSAGE_CAMPAIGN_SUITE_ID_KEY = "k_cs";
	private static final String MESSAGE_CREDENTIALS_RESTRICTIONS_KEY = "creds";
	private static final String MESSAGE_TEMPLATES_KEY = "templates";

	private final String trackingId;
	private final String campaignId;
	private final String campaignGroupId;
	private final String campaignSuiteId;

	private final List<RichInAppMessageTemplate> templates;
	private final long expireTime;
	private final JSONObject restrictedCredentials;

	/**
	 * Starts UNPREPARED and changes only through the protected setters. These share the instance
	 * lock with getState, so a read sees the latest write.
	 */
	private State state = State.UNPREPARED;
	/**
	 * Each decrementRetryAttempt call lowers this by one with no lower bound, so after three calls
	 * getRetryAttempts returns 0 and after four it returns -1.
	 */
	private AtomicInteger renderAttempts = new AtomicInteger(3);

	public static enum State
	{
		UNPREPARED, PREPARING, PREPARED
	}

	RichInAppMessage(String trackingId, String campaignId, String campaignGroupId, String campaignSuiteId, List<RichInAppMessageTemplate> templates, long expireTime, JSONObject restrictedCredentials)
	{
		this.trackingId = trackingId;
		this.campaignId = campaignId;
		this.campaignGroupId = campaignGroupId;
		this.campaignSuiteId = campaignSuiteId;
		this.templates = templates;
		// Zero and above are kept as given, while -1 and below count as no expiry. The time is in
		// epoch seconds, so with the clock at 1000 seconds a missing expiry becomes 1000 + 86400 =
		// 87400.
		if (expireTime > -1)
		{
			this.expireTime = expireTime;
		} else
		{
			// no expiry given: expire one day (86400 seconds) from now
			long currentTimeSeconds = System.currentTimeMillis() / 1000L;
			this.expireTime = currentTimeSeconds + 86400L;
		}
		this.restrictedCredentials = restrictedCredentials;
	}

	public String getTrackingId()
	{
		return trackingId;
	}

	public String getCampaignId()
	{
		return campaignId;
	}

	public String getCampaignGroupId()
	{
		return campaignGroupId;
	}

	public String getCampaignSuiteId()
	{
		return campaignSuiteId;
	}


	public long getExpireTime()
	{
		return expireTime;
	}

	public JSONObject getRestrictedCredentials()
	{
		return restrictedCredentials;
	}

	public List<RichInAppMessageTemplate> getTemplates()
	{
		return templates;
	}

	/**
	 * Returns null when the object is null or empty, when the tracking id is missing or empty,
	 * when any template fails to parse, or when no templates were collected. Exceptions thrown by
	 * the template parser reach the caller.
	 */
	public static RichInAppMessage parseRichInAppMessage(JSONObject messageObject) throws Exception
	{
		RichInAppMessage message = null;
		if (!WelmelioUtils.isNullOrEmpty(messageObject))
		{

			// optString yields an empty string for missing keys, so absent campaign ids become
			// empty strings rather than null.
			String trackingId = messageObject.optString(MESSAGE_TRACKING_ID_KEY);
			String campaignId = messageObject.optString(MESSAGE_CAMPAIGN_ID_KEY);
			String campaignGroupId = messageObject.optString(MESSAGE_CAMPAIGN_GROUP_ID_KEY);
			String campaignSuiteId = messageObject.optString(MESSAGE_CAMPAIGN_SUITE_ID_KEY);
			// A missing or non-numeric expiry gives -1, which the constructor replaces with one
			// day from now.
			long expireTime = messageObject.optLong(MESSAGE_EXPIRE_TIME_KEY, -1);
			JSONObject restrictedCredentials = messageObject.optJSONObject(MESSAGE_CREDENTIALS_RESTRICTIONS_KEY);
			if (!WelmelioUtils.isNullOrEmpty(trackingId))
			{
				JSONArray messageTemplatesArray = messageObject.optJSONArray(MESSAGE_TEMPLATES_KEY);
				List<RichInAppMessageTemplate> messageTemplates = new ArrayList<RichInAppMessageTemplate>();
				if (!WelmelioUtils.isNullOrEmpty(messageTemplatesArray))
				{
					for (int i = 0; i < messageTemplatesArray.length(); i++)
					{
						JSONObject currentTemplateObject = messageTemplatesArray.optJSONObject(i);

						RichInAppMessageTemplate template = RichInAppMessageTemplate.parseRichInAppMessageTemplate(currentTemplateObject);
						// A single invalid template rejects the whole message instead of being
						// skipped.
						if (!WelmelioUtils.isNullOrEmpty(template))
						{
							messageTemplates.add(template);
						} else
						{
							if (WelmelioCommon.getDebugModeEnabled())
							{
								Log.d("Welmelio", "Received an invalid Rich In App Template, ignoring In App message.");
							}
							return null;
						}
					}
				}
				// A missing or empty templates array leaves this list empty, so such a message is
				// dropped here.
				if (!WelmelioUtils.isNullOrEmpty(messageTemplates))
				{
					message = new RichInAppMessage(trackingId, campaignId, campaignGroupId, campaignSuiteId, messageTemplates, expireTime, restrictedCredentials);
				} else
				{
					message = null;
					if (WelmelioCommon.getDebugModeEnabled())
					{
						Log.d("Welmelio", "Received an In App message with no templates ignoring In App message.");
					}
				}
			}
		}
		return message;
	}

	public synchronized int getRetryAttempts()
	{
		return renderAttempts.get();
	}

	public synchronized void decrementRetryAttempt()
	{
		renderAttempts.decrementAndGet();
	}

	protected synchronized void setPreparing()
	{
		state = State.PREPARING;
	}

	protected synchronized void setPrepared()
	{
		state = State.PREPARED;
	}

	protected synchronized void setUnprepared()
	{
		state = State.UNPREPARED;
	}

	protected synchronized State getState()
	{
		return state;
	}
}
