/*
 * Reacts to Firebase instance ID token refreshes by fetching the current token and passing it to
 * sendTokenToServer, which writes a fixed debug log line; neither method writes the token value
 * itself to the log.
 */
package com.selrador.qwikspecstandard.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "FCM token refreshed");

        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String token) {
        // The token is only logged here, not sent anywhere.
        Log.d(TAG, "Sending FCM refresh token to server");
    }
}
