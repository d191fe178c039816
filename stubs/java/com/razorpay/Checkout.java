// Stands in for com.razorpay.Checkout of the Razorpay checkout library (billing).
// No payment can be made here: open() answers "unpaid" by posting to the main thread a call of the
// activity's PaymentResultListener.onPaymentError. Only payNextForTest(id), called by a test, makes
// the next open() report onPaymentSuccess(id) instead, once.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Locale;

public class Checkout {

    private static final int PAYMENT_CANCELED = 0;
    private static final int INVALID_OPTIONS = 3;

    private static String nextPaymentId;

    private String keyId;
    private int image;

    /**
     * Fetches the checkout assets ahead of open(); the stand-in has none to fetch.
     */
    public static void preload(Context context) {
    }

    /**
     * Test-only: the next open() (of any Checkout) reports a successful payment with this id, once.
     */
    public static synchronized void payNextForTest(String paymentId) {
        nextPaymentId = paymentId;
    }

    private static synchronized String takeNextPaymentId() {
        String paymentId = nextPaymentId;
        nextPaymentId = null;
        return paymentId;
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void open(Activity activity, JSONObject options) {
        final PaymentResultListener listener = (PaymentResultListener) activity;
        final int code;
        final String description;
        final String paymentId;

        double amount = options.optDouble("amount", Double.NaN);
        if (Double.isNaN(amount) || amount <= 0) {
            code = INVALID_OPTIONS;
            description = "Field amount is required and must be a positive number of currency subunits";
            paymentId = null;
        } else {
            paymentId = takeNextPaymentId();
            code = PAYMENT_CANCELED;
            description = "Payment of " + String.format(Locale.US, "%.2f", amount / 100)
                    + " " + options.optString("currency", "INR") + " was not completed";
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paymentId != null) {
                    listener.onPaymentSuccess(paymentId);
                } else {
                    listener.onPaymentError(code, description);
                }
            }
        });
    }
}
