package solderio.com.library;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives push: stores the device's token (sent as "fcm" at sign-in) and passes a message's
 * data on to MainActivity as the "PUSH_NOTIFICATION" broadcast.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    public static final String PUSH_NOTIFICATION = "PUSH_NOTIFICATION";

    @Override
    public void onNewToken(String token) {
        Log.i(TAG, "GET NEW TOKEN");
        SharedPreference.setFcm(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Log.i(TAG, "GET PUSH MESSAGE");
        Intent pushNotification = new Intent(PUSH_NOTIFICATION);
        pushNotification.setPackage(getPackageName());
        // MainActivity reads these as non-null strings.
        pushNotification.putExtra("MESSAGE", value(data, "message"));
        pushNotification.putExtra("WALLET_STATUS", value(data, "wallet_status"));
        pushNotification.putExtra("USER_ID", value(data, "user_id"));
        pushNotification.putExtra("amount", value(data, "amount"));
        sendBroadcast(pushNotification);
    }

    private static String value(Map<String, String> data, String key) {
        String value = data.get(key);
        return value == null ? "" : value;
    }
}
