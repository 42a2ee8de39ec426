package com.razorpay;

/**
 * Stand-in for Razorpay's Android checkout SDK (a billing service, not part of this build): the
 * callback interface that an activity opening Checkout implements.
 */
public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
