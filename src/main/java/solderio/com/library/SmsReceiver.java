/*
 * Receives SMS broadcasts and passes each message body to one listener registered through
 * bindListener. The listener is static, so it is shared by every receiver instance and stays set
 * until replaced; with no listener bound, incoming messages are read and dropped.
 */
package solderio.com.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import solderio.com.common.SmsListener;

public class SmsReceiver extends BroadcastReceiver {

    private static final String TAG = "SmsReceiver";

    public static final String ACTION_UPDATE_DATA = "ACTION_UPDATE_DATA";
    private static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    private static final String KEY_REFERRER = "referrer";
    public String REFERRER = "NO_DATA";

    private static SmsListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            // getMessagesFromIntent builds one SmsMessage per PDU, so a long message arrives as
            // several parts, each forwarded as a separate body.
            SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            if (messages == null) {
                return;
            }
            for (SmsMessage message : messages) {
                if (mListener != null) {
                    mListener.messageReceived(message.getMessageBody());
                }
            }
        }
    }

    public static void bindListener(SmsListener listener) {
        // Replaces any previous listener; passing null stops delivery.
        mListener = listener;
    }
}
