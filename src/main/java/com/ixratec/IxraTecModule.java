package com.ixratec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.welmelio.sdk.EventBuilder;
import com.welmelio.sdk.Welmelio;
import com.welmelio.sdk.WelmelioInAppMessageListener;
import com.welmelio.sdk.WelmelioSDKTemplateInAppMessageListener;
import com.welmelio.sdk.WelmelioUserCredentials;
import com.welmelio.sdk.WelmelioUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Exposes the SDK to JavaScript as "WelmelioReactNative". Events go out through the device event
 * emitter under the names used in sendEvent calls.
 */
public class IxraTecModule extends ReactContextBaseJavaModule
{
	static public final String WELMELIO_REACT_BRIDGE_MODULE_NAME = "WelmelioReactNative";
	/**
	 * Static and overwritten by every constructed module. The push receiver and both listeners
	 * read it when an event arrives, not when they are created.
	 */
	private static ReactApplicationContext reactContext = null;

	public IxraTecModule(ReactApplicationContext reactContext)
	{
		super(reactContext);
		Welmelio.getInstance().setPushReceiver(IxraTecModulePushReceiver.class);
		// inAppListener is a field initializer, so it has already been assigned when the
		// constructor body runs this line.
		Welmelio.getInstance().registerInAppMessageListener(inAppListener);

		this.reactContext = reactContext;
	}

	/**
	 * Broadcast receiver that will listen for push message clicked events.
	 */
	public static class IxraTecModulePushReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			// Both push actions emit the same welmelioPushMessageClicked event. For a button click,
			// its URL, if any, is opened before the event is sent.
			if (action.equals("com.welmelio.sdk.push.clicked"))
			{
				Bundle extras = intent.getBundleExtra("landing_extras_id");
				WritableMap params = Arguments.fromBundle(extras);

				sendEvent(reactContext, "welmelioPushMessageClicked", params);
			}
			else if(action.equals("com.welmelio.sdk.push.action.button.clicked"))
			{
				Bundle extras = intent.getBundleExtra("landing_extras_id");
				String actionUrl = intent.getStringExtra("com.welmelio.sdk.push.action.button.url");

				if (actionUrl != null)
				{
					Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
					urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(urlIntent);
				}

				WritableMap params = Arguments.fromBundle(extras);

				sendEvent(reactContext, "welmelioPushMessageClicked", params);
			}
		}
	}

	/**
	 * Returns the React bridge native module name in Javascript
	 *
	 * @return a String of the React bridge native module name in Javascript
	 */
	@Override
	public String getName()
	{
		return WELMELIO_REACT_BRIDGE_MODULE_NAME;
	}

	/**
	 * Constants returned to the Javascript environment when the native module is created
	 *
	 * @return A map of Javascript constants
	 */
	@Override
	public Map<String, Object> getConstants()
	{
		// These values are the credential keys JavaScript passes to loginWithCredentials, which
		// forwards keys unchanged.
		final Map<String, Object> constants = new HashMap<>();
		constants.put("WELMELIO_CREDENTIAL_USERNAME", "username");
		constants.put("WELMELIO_CREDENTIAL_EMAIL", "email");
		constants.put("WELMELIO_CREDENTIAL_FACEBOOK", "fbid");
		constants.put("WELMELIO_CREDENTIAL_TWITTER", "twtr");
		constants.put("WELMELIO_CREDENTIAL_LINKEDIN", "lnk");
		constants.put("WELMELIO_CREDENTIAL_USER_ID", "user_id");
		constants.put("WELMELIO_CREDENTIAL_GOOGLE_PLUS", "gplus_id");
		constants.put("WELMELIO_CREDENTIAL_INSTALL_TOKEN", "install_token");
		constants.put("WELMELIO_PUSH_MEDIA_ATTACHMENT", "media_attachment");
		constants.put("WELMELIO_CREDENTIAL_MOBILE_NUMBER", "mobile_number");
		return constants;
	}

	/**
	 * Gets the Welmelio device id.
	 *
	 * @param promise
	 * 		promise with the Welmelio device id as a String or an Exception
	 */
	@ReactMethod
	public void getWelmelioDeviceId(Promise promise)
	{
		try
		{
			// Any exception from the SDK rejects the promise instead of propagating to the bridge.
			String deviceId = Welmelio.getInstance().getWelmelioDeviceId();
			promise.resolve(deviceId);
		}
		catch (Exception e)
		{
			promise.reject(e);
		}
	}

	/**
	 * Get all user attributes.
	 *
	 * @param promise
	 * 		promise with the user attributes as a WriteableMap or an Exception
	 */
	@ReactMethod
	public void getUserAttributes(Promise promise)
	{
		try
		{
			WritableMap userDictionary = Arguments.createMap();

			Map<String, String> userAttributes = Welmelio.getInstance().getUserAttributes();

			// Only string values are written, so JavaScript always sees a flat map of strings.
			for(Map.Entry<String, String> entry : userAttributes.entrySet())
			{
				userDictionary.putString(entry.getKey(), entry.getValue());
			}

			promise.resolve(userDictionary);
		}
		catch (Exception e)
		{
			promise.reject(e);
		}
	}

	/**
	 * Set the debug mode for Welmelio
	 *
	 * @param debug
	 * 		whether to enable debugging
	 */
	@ReactMethod
	public void setDebugMode(boolean debug)
	{
		Welmelio.getInstance().setDebugMode(debug);
	}

	/**
	 * Records an events with no properties
	 *
	 * @param eventName
	 * 		name of the event
	 */
	@ReactMethod
	public void trackEvent(String eventName)
	{
		Welmelio.getInstance().trackEvent(eventName);
	}

	/**
	 * Records an events with properties
	 *
	 * @param eventName
	 * 		name of the event
	 * @param eventProperties
	 * 		event's properties
	 */
	@ReactMethod
	public void track(String eventName, ReadableMap eventProperties)
	{
		EventBuilder eventBuilder = new EventBuilder(eventName);

		if (eventProperties != null)
		{
			Map<String, Object> eventPropertiesMap = eventProperties.toHashMap();
			if (!WelmelioUtils.isNullOrEmpty(eventPropertiesMap))
			{
				for (Map.Entry<String, Object> entry : eventPropertiesMap.entrySet())
				{
					// Every property value is sent as its toString form, so numbers and booleans
					// arrive as text and nested maps as their string form; a null stays null.
					eventBuilder.addProperty(entry.getKey(), Objects.toString(entry.getValue(), null));
				}
			}
		}

		Welmelio.getInstance().track(eventBuilder.build());
	}

	/**
	 * Records a purchase event
	 *
	 * @param  eventName
	 *      Name of this purchase entry
	 * @param  eventProperties
	 *      Optional purchase properties
	 * @param  count
	 *      How many items were purchased
	 * @param  value
	 *      Value of the purchase; it is passed on multiplied by 100
	 */
	@ReactMethod
	public void trackPurchase(String eventName, ReadableMap eventProperties, int count, int value)
	{
		EventBuilder eventBuilder = new EventBuilder(eventName);

		if (eventProperties != null)
		{
			Map<String, Object> eventPropertiesMap = eventProperties.toHashMap();
			if (!WelmelioUtils.isNullOrEmpty(eventPropertiesMap))
			{
				for (Map.Entry<String, Object> entry : eventPropertiesMap.entrySet())
				{
					eventBuilder.addProperty(entry.getKey(), Objects.toString(entry.getValue(), null));
				}
			}
		}

		// Value is scaled by 100, so 5 becomes 500. It is long arithmetic, so no int value wraps
		// around.
		eventBuilder.setPurchaseData(count, value * 100L);

		Welmelio.getInstance().track(eventBuilder.build());
	}

	/**
	 * Login with credentials
	 *
	 * @param credentialsDictionary
	 * 		credentials to login with
	 * @param promise
	 * 		promise resolved once logged in, rejected if the login fails
	 */
	@ReactMethod
	public void loginWithCredentials(ReadableMap credentialsDictionary, Promise promise)
	{
		try
		{
			WelmelioUserCredentials credentials = new WelmelioUserCredentials();

			// Every credential value is converted with toString. Any failure while reading
			// credentials or logging in rejects the promise.
			Map<String, Object> credentialsDictionaryMap = credentialsDictionary.toHashMap();

			for (Map.Entry<String, Object> entry : credentialsDictionaryMap.entrySet())
			{
				credentials.add(entry.getKey(), entry.getValue().toString());
			}

			Welmelio.getInstance().login(credentials);
			promise.resolve(null);
		}
		catch (Exception e)
		{
			promise.reject(e);
		}
	}

	/**
	 * Logout the user
	 */
	@ReactMethod
	public void logout()
	{
		Welmelio.getInstance().logout();
	}

	/**
	 * Displays the pending SDK Template In App Message.
	 */
	@ReactMethod
	public void displayPendingSdkTemplateInAppMessage()
	{
		Welmelio.getInstance().displayPendingSDKTemplateInAppMessage();
	}

	/**
	 * Set user attributes
	 *
	 * @param attributesDictionary
	 * 		user attributes to set
	 */
	@ReactMethod
	public void setUserAttributes(ReadableMap attributesDictionary)
	{
		HashMap<String, String> userAttributes = new HashMap<>();

		Map<String, Object> attributesDictionaryMap = attributesDictionary.toHashMap();
		for (Map.Entry<String, Object> entry : attributesDictionaryMap.entrySet())
		{
			// Values are stored as their toString form, as in track; a null clears the attribute.
			userAttributes.put(entry.getKey(), Objects.toString(entry.getValue(), null));
		}

		Welmelio.getInstance().setUserAttributes(userAttributes);
	}

	/**
	 * Reports a clicked push message to Welmelio.
	 * @param userInfo
	 * 		push message metadata
	 * @param applicationState
	 * 		not used
	 */
	@ReactMethod
	public void handleNotification(ReadableMap userInfo, int applicationState)
	{
		HashMap<String, String> pushMessageMetaData = new HashMap<>();

		// Metadata values are converted to strings, a null staying null, before being handed to the SDK.
		for (Map.Entry<String, Object> entry : userInfo.toHashMap().entrySet())
		{
			pushMessageMetaData.put(entry.getKey(), Objects.toString(entry.getValue(), null));
		}

		Welmelio.getInstance().handlePushMessageClicked(pushMessageMetaData);
	}

	/**
	 * Reports a clicked push message to Welmelio.
	 * @param userInfo
	 * 		push message metadata
	 * @param applicationState
	 * 		not used
	 */
	@ReactMethod
	public void handleNotificationWithActionIdentifier(ReadableMap userInfo, String actionIdentifier, int applicationState)
	{
        HashMap<String, String> pushMessageMetaData = new HashMap<>();

        for (Map.Entry<String, Object> entry : userInfo.toHashMap().entrySet())
        {
            pushMessageMetaData.put(entry.getKey(), Objects.toString(entry.getValue(), null));
        }

        /*
         NOTE: the action identifier is ignored; every action is handled as a plain click
         */
		Welmelio.getInstance().handlePushMessageClicked(pushMessageMetaData);
	}

	/**
	 * Adds a push notification channel.
	 * @param pushChannelId
	 * 		id of the channel
	 * @param isDefault
	 * 		whether the channel is the default one
	 */
	@ReactMethod
	void addPushNotificationChannelWithDefault(String pushChannelId, boolean isDefault)
	{
		Welmelio.getInstance().addPushNotificationChannel(pushChannelId, isDefault);
	}

	/**
	 * enables the developer to display SDK Template In App Message at any time.
	 * Registers a listener that sends a welmelioSdkTemplateInAppMessageReceived event when a template becomes pending.
	 */
	@ReactMethod
	void enableCustomDisplayTimeForTemplateInAppMessage()
	{
		// While registered, the SDK only signals a pending template. JavaScript then decides when
		// to call displayPendingSdkTemplateInAppMessage.
		Welmelio.getInstance().registerSDKTemplateInAppMessageListener(sdkInAppListener);
	}

	/**
	 * disables the developer to display SDK Template In App Message at any time.
	 */
	@ReactMethod
	void disableCustomDisplayTimeForTemplateInAppMessage()
	{
		// Removes the listener registered by enableCustomDisplayTimeForTemplateInAppMessage, so
		// welmelioSdkTemplateInAppMessageReceived is no longer sent.
		Welmelio.getInstance().unregisterSDKTemplateInAppMessageListener();
	}

	private WelmelioInAppMessageListener inAppListener = new WelmelioInAppMessageListener()
	{
		@Override
		public void onInAppMessageReceived(String type, Bundle welmelioData)
		{
			IxraTecModule.sendEvent(reactContext, "welmelioInAppMessageReceived", Arguments.fromBundle(welmelioData));
		}
	};

	private WelmelioSDKTemplateInAppMessageListener sdkInAppListener = new WelmelioSDKTemplateInAppMessageListener()
	{
		@Override
		public void onSDKTemplateInAppMessageReceived()
		{
			// This event carries no payload; listeners get only the notification.
			IxraTecModule.sendEvent(reactContext, "welmelioSdkTemplateInAppMessageReceived", null);
		}
	};




	/**
	 * Emits on the React context passed in. Callers here pass the static reactContext, so events
	 * reach whichever module instance was constructed last.
	 */
	public static void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params)
	{
		reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
	}
}
