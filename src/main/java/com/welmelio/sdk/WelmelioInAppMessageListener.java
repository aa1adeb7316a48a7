package com.welmelio.sdk;

import android.os.Bundle;

/**
 * Told of each valid in-app message that reaches the SDK.
 */
public interface WelmelioInAppMessageListener
{
	/**
	 * @param type
	 * 		the kind of message
	 * @param welmelioData
	 * 		the message's trackingId, k_c, k_cg and k_cs
	 */
	void onInAppMessageReceived(String type, Bundle welmelioData);
}
