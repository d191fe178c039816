// Stands in for com.razorpay.PaymentResultListener of the Razorpay checkout library
// (the callbacks through which Checkout reports the outcome of a payment to the activity).
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
