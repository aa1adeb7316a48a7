/*
 * Runs the module once as a demo, printing instead of asserting: the JavaScript emitter and the
 * promise both write to standard output. It then shows the module's name and constants, a device
 * id, an attribute set and read back, and one in-app message passed straight to the SDK.
 */
package com.solderia.app;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ixratec.IxraTecModule;
import com.ixratec.IxraTecPackage;
import com.welmelio.sdk.Welmelio;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays React Native's part: asks the package for the module, calls it as JavaScript would and
 * prints what comes back. Run with: mvn test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
	@Test
	public void run() throws Exception
	{
		ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
		// Each emit prints the event name and payload in place of JavaScript.
		reactContext.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
				(eventName, data) -> System.out.println("JavaScript got " + eventName + " " + data));
		Promise printer = new Promise()
		{
			@Override
			public void resolve(Object value)
			{
				System.out.println("resolved " + value);
			}

			@Override
			public void reject(Throwable throwable)
			{
				System.out.println("rejected " + throwable);
			}
		};

		IxraTecModule welmelio = (IxraTecModule) new IxraTecPackage().createNativeModules(reactContext).get(0);
		System.out.println("module " + welmelio.getName() + " " + welmelio.getConstants());
		welmelio.getWelmelioDeviceId(printer);
		JavaOnlyMap attributes = new JavaOnlyMap();
		attributes.putString("plan", "gold");
		welmelio.setUserAttributes(attributes);
		welmelio.getUserAttributes(printer);

		// Double quotes are escaped here and single quotes are used in the tests; org.json takes
		// both.
		Welmelio.getInstance().handleInAppMessage(new JSONObject(
				"{\"trackingId\":\"t1\",\"k_c\":\"c1\",\"templates\":[{\"layout\":\"banner\"}]}"));
		// Prints the latest Toast text, which display fills with the message's templates.
		System.out.println("shown " + ShadowToast.getTextOfLatestToast());
	}
}
