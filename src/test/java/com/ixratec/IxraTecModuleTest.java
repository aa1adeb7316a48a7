/*
 * Drives the module end to end under Robolectric, with the test playing JavaScript. Emitted events
 * land in a map, promise answers land in RecordingPromise, and the SDK's effects are read from
 * Android shadows. createModule turns debug logging and custom display time off before each test,
 * so each test starts from those settings.
 */
package com.ixratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.welmelio.sdk.Welmelio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the module does for JavaScript, through the module as IxraTecPackage creates it under
 * MainApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class IxraTecModuleTest
{
	/**
	 * org.json accepts single quotes; the message has the four ids that the in-app listener
	 * forwards and one non-empty template.
	 */
	private static final String MESSAGE = "{'trackingId':'t1','k_c':'c1','k_cg':'g1','k_cs':'s1','templates':[{'layout':'banner'}]}";
	private final Application application = RuntimeEnvironment.getApplication();
	/**
	 * Each emit stores its payload under the event name, so a later emit of the same name
	 * overwrites the earlier one.
	 */
	private final Map<String, Object> events = new HashMap<>();
	private IxraTecModule module;

	@Before
	public void createModule()
	{
		ReactApplicationContext reactContext = new ReactApplicationContext(application);
		// events::put fits emit(String, Object), so the map itself serves as the JavaScript event
		// emitter.
		reactContext.registerJSModule(RCTDeviceEventEmitter.class, events::put);
		module = (IxraTecModule) new IxraTecPackage().createNativeModules(reactContext).get(0);
		module.setDebugMode(false);
		module.disableCustomDisplayTimeForTemplateInAppMessage();
	}

	@Test
	public void registersUnderItsNameWithTheCredentialKeys()
	{
		assertEquals("WelmelioReactNative", module.getName());
		assertEquals("email", module.getConstants().get("WELMELIO_CREDENTIAL_EMAIL"));
	}

	@Test
	public void deviceIdIsGeneratedOnceAndKept()
	{
		RecordingPromise first = new RecordingPromise();
		RecordingPromise second = new RecordingPromise();
		module.getWelmelioDeviceId(first);
		module.getWelmelioDeviceId(second);
		assertNotNull(first.value);
		assertEquals(first.value, second.value);
		// Mode 0 is MODE_PRIVATE; the id is the one kept under device_id in the welmelio
		// preferences.
		assertEquals(first.value, application.getSharedPreferences("welmelio", 0).getString("device_id", null));
	}

	@Test
	public void userAttributesAreMergedAndReadAsStrings()
	{
		Bundle numbers = new Bundle();
		// An int value checks that the module stores attributes as strings: 42 reads back as "42".
		numbers.putInt("age", 42);
		module.setUserAttributes(map("plan", "gold"));
		module.setUserAttributes(Arguments.fromBundle(numbers));
		RecordingPromise promise = new RecordingPromise();
		module.getUserAttributes(promise);
		HashMap<String, Object> attributes = ((ReadableMap) promise.value).toHashMap();
		assertEquals("gold", attributes.get("plan"));
		assertEquals("42", attributes.get("age"));

		// A null value removes only that attribute, leaving {age=42}.
		module.setUserAttributes(map("plan", null));
		module.getUserAttributes(promise);
		assertEquals(Map.of("age", "42"), ((ReadableMap) promise.value).toHashMap());
	}

	@Test
	public void eventsAreRecordedAndLoggedInDebugModeOnly()
	{
		// Only the four events tracked while debug is on are logged; closed is recorded without a
		// log line.
		module.setDebugMode(true);
		module.trackEvent("opened");
		module.track("viewed", map("screen", "home"));
		module.track("left", map("screen", null));
		// Null properties give an empty map, and purchase value 5 is recorded as 500, five times
		// 100, the hundredths that EventBuilder takes.
		module.trackPurchase("bought", null, 2, 5);
		module.setDebugMode(false);
		module.trackEvent("closed");
		assertEquals(List.of("Recorded event opened {} count=0 value=0",
				"Recorded event viewed {screen=home} count=0 value=0",
				"Recorded event left {screen=null} count=0 value=0",
				"Recorded event bought {} count=2 value=500"), logs());
	}

	@Test
	public void purchaseValueAbove21474836DoesNotWrapAround()
	{
		module.setDebugMode(true);
		// 21474836 is the largest value whose hundredfold, 2147483600, fits in an int; 30000000
		// times 100 is 3000000000, which in int arithmetic would wrap to -1294967296.
		module.trackPurchase("bought", null, 1, 30000000);
		assertEquals(List.of("Recorded event bought {} count=1 value=3000000000"), logs());
	}

	@Test
	public void loginIsKeptAndLogoutForgetsItAndTheAttributes()
	{
		RecordingPromise login = new RecordingPromise();
		module.loginWithCredentials(map("email", "a@b.c"), login);
		assertTrue(login.resolved);
		assertNull(login.error);
		assertEquals("a@b.c", Welmelio.getInstance().getUserCredentials().get("email"));

		module.setUserAttributes(map("plan", "gold"));
		module.logout();
		assertNull(Welmelio.getInstance().getUserCredentials());
		RecordingPromise attributes = new RecordingPromise();
		module.getUserAttributes(attributes);
		assertTrue(((ReadableMap) attributes.value).toHashMap().isEmpty());
	}

	@Test
	public void loginWithANullCredentialIsRejected()
	{
		RecordingPromise login = new RecordingPromise();
		// A null credential value makes the module reject the promise with NullPointerException.
		module.loginWithCredentials(map("email", null), login);
		assertTrue(login.error instanceof NullPointerException);
	}

	@Test
	public void handledNotificationsAreRecordedWithTheirMetadata()
	{
		module.setDebugMode(true);
		// Both handlers record push_message_clicked with the metadata as properties; the action id
		// and the trailing 0 leave no trace in the event.
		module.handleNotification(map("id", "7"), 0);
		module.handleNotificationWithActionIdentifier(map("id", null), "open", 0);
		assertEquals(List.of("Recorded event push_message_clicked {id=7} count=0 value=0",
				"Recorded event push_message_clicked {id=null} count=0 value=0"), logs());
	}

	@Test
	public void addsThePushNotificationChannel()
	{
		module.addPushNotificationChannelWithDefault("news", true);
		assertNotNull(application.getSystemService(NotificationManager.class).getNotificationChannel("news"));
	}

	@Test
	public void pushClicksReachJavaScriptAndAButtonOpensItsUrl()
	{
		Bundle extras = new Bundle();
		extras.putString("id", "7");
		// A broadcast with the click action reaches the push receiver, which emits the bundle
		// under landing_extras_id to JavaScript.
		application.sendBroadcast(new Intent("com.welmelio.sdk.push.clicked").putExtra("landing_extras_id", extras));
		// Receivers run on the main looper, so it is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		// Removed, so the check after the button click sees a new emit rather than this one.
		assertEquals("{id=7}", String.valueOf(events.remove("welmelioPushMessageClicked")));

		application.sendBroadcast(new Intent("com.welmelio.sdk.push.action.button.clicked").putExtra("landing_extras_id", extras)
				.putExtra("com.welmelio.sdk.push.action.button.url", "https://example.com/offer"));
		shadowOf(Looper.getMainLooper()).idle();
		// The button's url is opened as an activity intent that carries the url as its data.
		assertEquals(Uri.parse("https://example.com/offer"), shadowOf(application).getNextStartedActivity().getData());
		assertEquals("{id=7}", String.valueOf(events.get("welmelioPushMessageClicked")));
	}

	@Test
	public void inAppMessageReachesJavaScriptAndIsShownAtOnceAndAnInvalidOneIsDropped() throws Exception
	{
		// Called on the SDK directly, as a server message would arrive; the in-app listener turns
		// the four ids into welmelioInAppMessageReceived.
		Welmelio.getInstance().handleInAppMessage(new JSONObject(MESSAGE));
		assertEquals(Map.of("trackingId", "t1", "k_c", "c1", "k_cg", "g1", "k_cs", "s1"),
				((ReadableMap) events.remove("welmelioInAppMessageReceived")).toHashMap());
		assertEquals("[{\"layout\":\"banner\"}]", ShadowToast.getTextOfLatestToast());

		// An empty template object makes parsing reject this message, so no event is emitted and
		// the Toast count stays 1.
		Welmelio.getInstance().handleInAppMessage(new JSONObject("{'trackingId':'t2','templates':[{}]}"));
		assertTrue(events.isEmpty());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void customDisplayTimeHoldsTheMessageUntilDisplayedOnce() throws Exception
	{
		// With custom display time on, the message is held: JavaScript gets
		// welmelioSdkTemplateInAppMessageReceived and no Toast shows.
		module.enableCustomDisplayTimeForTemplateInAppMessage();
		Welmelio.getInstance().handleInAppMessage(new JSONObject(MESSAGE));
		assertTrue(events.containsKey("welmelioSdkTemplateInAppMessageReceived"));
		assertEquals(0, ShadowToast.shownToastCount());
		module.displayPendingSdkTemplateInAppMessage();
		module.displayPendingSdkTemplateInAppMessage();
		assertEquals(1, ShadowToast.shownToastCount());

		// With custom display time off again, the next message is shown at once, giving the second
		// Toast.
		module.disableCustomDisplayTimeForTemplateInAppMessage();
		events.clear();
		Welmelio.getInstance().handleInAppMessage(new JSONObject(MESSAGE));
		assertTrue(events.containsKey("welmelioInAppMessageReceived"));
		assertEquals(2, ShadowToast.shownToastCount());
	}

	private static JavaOnlyMap map(String key, String value)
	{
		JavaOnlyMap map = new JavaOnlyMap();
		map.putString(key, value);
		return map;
	}

	private static List<String> logs()
	{
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Welmelio"))
		{
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Keeps what the module answers.
	 */
	private static class RecordingPromise implements Promise
	{
		Object value;
		boolean resolved;
		Throwable error;

		@Override
		public void resolve(Object value)
		{
			this.value = value;
			resolved = true;
		}

		@Override
		public void reject(Throwable throwable)
		{
			error = throwable;
		}
	}
}
