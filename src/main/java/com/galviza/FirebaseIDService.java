package com.galviza;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseIDService extends FirebaseMessagingService {



	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		remoteMessage.getData();


	}

	/**
	 * Called when a new messaging token is generated for this device.
	 */
	@Override
	public void onNewToken(String newToken) {
		super.onNewToken(newToken);

		if(!newToken.isEmpty()){
			Log.e("NEW_TOKEN",newToken);
		}
	}

}
