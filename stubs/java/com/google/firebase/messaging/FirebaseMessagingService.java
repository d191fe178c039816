// Stands in for com.google.firebase.messaging.FirebaseMessagingService of Firebase Cloud Messaging
// (push service): the service a push message and a new registration token are delivered to.
// Nothing delivers them here; a test calls onNewToken / onMessageReceived on an instance.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
