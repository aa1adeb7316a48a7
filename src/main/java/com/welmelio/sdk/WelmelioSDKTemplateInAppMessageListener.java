/*
 * A callback with no arguments: the held message is shown only through
 * displayPendingSDKTemplateInAppMessage.
 */
package com.welmelio.sdk;

/**
 * While registered, an SDK template in-app message is held as pending instead of shown, and this
 * listener is told.
 */
public interface WelmelioSDKTemplateInAppMessageListener
{
	void onSDKTemplateInAppMessageReceived();
}
