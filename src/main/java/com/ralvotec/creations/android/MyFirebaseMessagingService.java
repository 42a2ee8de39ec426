package com.ralvotec.creations.android;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mirivex.shop.android.fcm.SimpelPushReceiver;
import com.mirivex.shop.android.utils.Logger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = "MyFirebaseMessagingService";

	@Override
	public void onNewToken(String refreshedToken) {
		super.onNewToken(refreshedToken);

		// The token itself is not written to the log
		Logger.DebugLog(TAG, "FCM Token received");
		// Pass the new token to the push receiver
		SimpelPushReceiver simpelPushReceiver = new SimpelPushReceiver();
		// A new receiver instance is created on every token refresh.
		simpelPushReceiver.updatePushNotificationToken(getApplicationContext(), refreshedToken);
	}

	@Override
	public void onMessageReceived(RemoteMessage rMessage) {
		Logger.ErrorLog(TAG, "From: "+rMessage.getFrom());

		// Data-only messages carry no notification part, so getNotification() returns null and
		// must be checked before reading the body.
		if (rMessage.getNotification() != null) {
			Logger.DebugLog(TAG, "Notification Body: " + rMessage.getNotification().getBody());
		}

		// Pass the Complete RemoteMessage-Map to receiver for further handling.
		if (rMessage.getData().size() > 0) {
			Logger.DebugLog(TAG, "Data Payload: " + rMessage.getData().toString());
			// Any exception from the data handler is caught and only logged, so one bad payload
			// does not escape onMessageReceived.
			try {
				SimpelPushReceiver.handleDataMessage(getApplicationContext(), rMessage.getData());
			} catch (Exception e) {
				Logger.ErrorLog(TAG, "Exception: "+e.getMessage());
			}
		}

	}

}
