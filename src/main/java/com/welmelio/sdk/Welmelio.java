/*
 * Keeps the SDK's process-wide state in one instance, and the methods that touch its fields are
 * synchronized on it. onAppCreate must run first, as the device id, the channels, the push
 * receiver and display all use the stored context. An in-app message is parsed and passed to the
 * optional in-app listener. It is then either shown at once or held in one pending slot until
 * displayPendingSDKTemplateInAppMessage.
 */
package com.welmelio.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.welmelio.sdk.inapp.RichInAppMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The SDK's entry point, one per process. The application hands it its context with
 * onAppCreate; in-app messages from Welmelio's servers enter through handleInAppMessage.
 */
public class Welmelio
{
	/**
	 * Every message that handleInAppMessage forwards to the in-app listener carries this type,
	 * whatever its JSON holds.
	 */
	public static final String SDK_TEMPLATE_IN_APP_MESSAGE_TYPE = "sdk_template";
	private static final String PREFERENCES_NAME = "welmelio";
	private static final String DEVICE_ID_KEY = "device_id";
	private static final Welmelio instance = new Welmelio();

	/**
	 * Null until onAppCreate; getWelmelioDeviceId, addPushNotificationChannel and setPushReceiver
	 * dereference it and throw before then.
	 */
	private Context context;
	private final Map<String, String> userAttributes = new HashMap<>();
	/**
	 * Events waiting to be sent to Welmelio. Sending them is not part of this build.
	 */
	private final List<WelmelioEvent> events = new ArrayList<>();
	private WelmelioUserCredentials userCredentials;
	private String defaultPushChannelId;
	private BroadcastReceiver pushReceiver;
	private WelmelioInAppMessageListener inAppMessageListener;
	private WelmelioSDKTemplateInAppMessageListener sdkTemplateInAppMessageListener;
	/**
	 * Holds at most one message; a newer one replaces any that was never displayed.
	 */
	private RichInAppMessage pendingSDKTemplateInAppMessage;

	public static Welmelio getInstance()
	{
		return instance;
	}

	/**
	 * Starts the SDK with the application's context. A push receiver registered with an
	 * earlier application is not kept.
	 */
	public synchronized void onAppCreate(Context context)
	{
		// Keeps the application context, so a passed activity is not held for the life of the
		// process.
		this.context = context.getApplicationContext();
		// Otherwise the next setPushReceiver would unregister it from a context it was never
		// registered with, which Android rejects with IllegalArgumentException.
		pushReceiver = null;
	}

	/**
	 * @return the device id, generated once and kept in the app's SharedPreferences
	 */
	public synchronized String getWelmelioDeviceId()
	{
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String deviceId = preferences.getString(DEVICE_ID_KEY, null);
		// An empty stored id counts as missing and is replaced, like a null one.
		if (WelmelioUtils.isNullOrEmpty(deviceId))
		{
			deviceId = UUID.randomUUID().toString();
			// apply writes to disk later but updates the in-memory preferences at once, so a
			// second call returns the same id.
			preferences.edit().putString(DEVICE_ID_KEY, deviceId).apply();
		}
		return deviceId;
	}

	public synchronized Map<String, String> getUserAttributes()
	{
		return new HashMap<>(userAttributes);
	}

	/**
	 * Merges the attributes into those already set; a null value clears its attribute.
	 */
	public synchronized void setUserAttributes(Map<String, String> attributes)
	{
		// Example: {plan=gold, age=42} merged with {plan=null} stores plan=null, which the next
		// line removes, leaving {age=42}. A null map throws NullPointerException.
		userAttributes.putAll(attributes);
		userAttributes.values().removeIf(Objects::isNull);
	}

	public void setDebugMode(boolean debug)
	{
		WelmelioCommon.setDebugModeEnabled(debug);
	}

	public void trackEvent(String eventName)
	{
		track(new EventBuilder(eventName).build());
	}

	/**
	 * Queues the event for Welmelio.
	 */
	public synchronized void track(WelmelioEvent event)
	{
		events.add(event);
		if (WelmelioCommon.getDebugModeEnabled())
		{
			Log.d("Welmelio", "Recorded event " + event);
		}
	}

	public synchronized void login(WelmelioUserCredentials credentials)
	{
		// The map is kept by reference, so later changes by the caller show in getUserCredentials.
		userCredentials = credentials;
	}

	/**
	 * @return the credentials of the logged in user, or null
	 */
	public synchronized WelmelioUserCredentials getUserCredentials()
	{
		return userCredentials;
	}

	/**
	 * Forgets the credentials and the user attributes.
	 */
	public synchronized void logout()
	{
		userCredentials = null;
		userAttributes.clear();
	}

	/**
	 * Records the click of a push message as an event whose properties are its metadata.
	 */
	public void handlePushMessageClicked(Map<String, String> pushMessageMetaData)
	{
		EventBuilder eventBuilder = new EventBuilder("push_message_clicked");
		// A null metadata map throws NullPointerException; null values become null properties,
		// logged as {id=null}.
		for (Map.Entry<String, String> entry : pushMessageMetaData.entrySet())
		{
			eventBuilder.addProperty(entry.getKey(), entry.getValue());
		}
		track(eventBuilder.build());
	}

	/**
	 * Creates the notification channel; a default one is remembered for push messages.
	 */
	public synchronized void addPushNotificationChannel(String pushChannelId, boolean isDefault)
	{
		NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
		// The channel id is also its visible name; creating an id that already exists updates that
		// channel instead of adding one.
		notificationManager.createNotificationChannel(new NotificationChannel(pushChannelId, pushChannelId, NotificationManager.IMPORTANCE_DEFAULT));
		if (isDefault)
		{
			defaultPushChannelId = pushChannelId;
		}
	}

	/**
	 * Creates the receiver of push clicks and registers it in place of the previous one.
	 */
	public synchronized void setPushReceiver(Class<? extends BroadcastReceiver> receiverClass)
	{
		// Unregistering first leaves one receiver registered, so a click is not handled twice.
		if (pushReceiver != null)
		{
			context.unregisterReceiver(pushReceiver);
		}
		try
		{
			// The class needs a no-argument constructor; otherwise newInstance throws and no
			// receiver is registered.
			pushReceiver = receiverClass.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException("Cannot create the push receiver " + receiverClass, e);
		}
		IntentFilter filter = new IntentFilter("com.welmelio.sdk.push.clicked");
		filter.addAction("com.welmelio.sdk.push.action.button.clicked");
		// RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
		context.registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	public synchronized void registerInAppMessageListener(WelmelioInAppMessageListener listener)
	{
		inAppMessageListener = listener;
	}

	public synchronized void registerSDKTemplateInAppMessageListener(WelmelioSDKTemplateInAppMessageListener listener)
	{
		sdkTemplateInAppMessageListener = listener;
	}

	public synchronized void unregisterSDKTemplateInAppMessageListener()
	{
		sdkTemplateInAppMessageListener = null;
	}

	/**
	 * Takes an in-app message from Welmelio's servers. An invalid one is dropped. A valid one
	 * goes to the in-app listener, then is held as pending while an SDK template listener is
	 * registered, and is displayed at once otherwise.
	 */
	public synchronized void handleInAppMessage(JSONObject messageObject)
	{
		RichInAppMessage message;
		try
		{
			message = RichInAppMessage.parseRichInAppMessage(messageObject);
		}
		catch (Exception e)
		{
			// A parse exception counts as an invalid message, so it reaches no listener and
			// nothing is shown.
			message = null;
		}
		if (message == null)
		{
			return;
		}
		if (inAppMessageListener != null)
		{
			// The listener gets the ids under their JSON names, e.g. trackingId t1 and k_c c1.
			Bundle welmelioData = new Bundle();
			welmelioData.putString("trackingId", message.getTrackingId());
			welmelioData.putString("k_c", message.getCampaignId());
			welmelioData.putString("k_cg", message.getCampaignGroupId());
			welmelioData.putString("k_cs", message.getCampaignSuiteId());
			inAppMessageListener.onInAppMessageReceived(SDK_TEMPLATE_IN_APP_MESSAGE_TYPE, welmelioData);
		}
		if (sdkTemplateInAppMessageListener != null)
		{
			// Stored before the listener runs, so the listener may call
			// displayPendingSDKTemplateInAppMessage at once; the re-entrant lock lets that
			// same-thread call through.
			pendingSDKTemplateInAppMessage = message;
			sdkTemplateInAppMessageListener.onSDKTemplateInAppMessageReceived();
		}
		else
		{
			display(message);
		}
	}

	/**
	 * Displays the pending message once; with none pending, nothing happens.
	 */
	public synchronized void displayPendingSDKTemplateInAppMessage()
	{
		if (pendingSDKTemplateInAppMessage != null)
		{
			display(pendingSDKTemplateInAppMessage);
			pendingSDKTemplateInAppMessage = null;
		}
	}

	/**
	 * Counts a render attempt and shows the message's templates in a plain Toast: rendering
	 * template layouts is beyond this build.
	 */
	private void display(RichInAppMessage message)
	{
		message.decrementRetryAttempt();
		// The text is the template list's string, e.g. [{"layout":"banner"}] for one banner
		// template.
		Toast.makeText(context, String.valueOf(message.getTemplates()), Toast.LENGTH_LONG).show();
	}
}
