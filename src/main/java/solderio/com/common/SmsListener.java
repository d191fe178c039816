package solderio.com.common;

/**
 * Receives the text of each incoming SMS (see library.SmsReceiver.bindListener).
 */
public interface SmsListener {
    void messageReceived(String messageText);
}
