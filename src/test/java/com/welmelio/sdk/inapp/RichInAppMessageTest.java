/*
 * Checks RichInAppMessage parsing: which messages come back null, the default expiry and campaign
 * id, and debug-only logging of rejections.
 */
package com.welmelio.sdk.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welmelio.sdk.Welmelio;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The parser's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class RichInAppMessageTest
{
	/**
	 * One valid template and one empty one: a single empty template rejects the whole message.
	 */
	private static final String INVALID_TEMPLATE = "{'trackingId':'t','templates':[{'a':1},{}]}";
	private static final String NO_TEMPLATES = "{'trackingId':'t'}";

	private static RichInAppMessage parse(String json) throws Exception
	{
		return RichInAppMessage.parseRichInAppMessage(new JSONObject(json));
	}

	@Test
	public void invalidMessagesAreRejected() throws Exception
	{
		// Rejected in turn: no fields, no trackingId, an empty template, no templates.
		assertNull(parse("{}"));
		assertNull(parse("{'templates':[{'a':1}]}"));
		assertNull(parse(INVALID_TEMPLATE));
		assertNull(parse(NO_TEMPLATES));
	}

	@Test
	public void missingExpiryIsOneDayFromNowAndZeroIsKept() throws Exception
	{
		long now = System.currentTimeMillis() / 1000L;
		RichInAppMessage message = parse("{'trackingId':'t','templates':[{'a':1}]}");
		assertEquals("", message.getCampaignId());
		// A missing expiry is now plus 86400 seconds, one day, with one second of slack for the
		// clock.
		assertTrue(Math.abs(message.getExpireTime() - now - 86400L) <= 1);
		// An explicit 0 is kept, not replaced by the default.
		assertEquals(0L, parse("{'trackingId':'t','expiry':0,'templates':[{'a':1}]}").getExpireTime());
	}

	@Test
	public void rejectedMessagesAreLoggedInDebugModeOnly() throws Exception
	{
		Welmelio.getInstance().setDebugMode(true);
		parse(INVALID_TEMPLATE);
		parse(NO_TEMPLATES);
		Welmelio.getInstance().setDebugMode(false);
		parse(INVALID_TEMPLATE);
		// Two rejections with debug on give two lines; the third, with debug off, logs nothing.
		assertEquals(2, ShadowLog.getLogsForTag("Welmelio").size());
	}
}
