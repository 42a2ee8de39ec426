package com.razorpay;

/**
 * Stand-in for razorpay-java's client (Razorpay's server SDK is not part of this build). It
 * reaches no server; see PaymentClient.
 */
public class RazorpayClient {

    public PaymentClient Payments;

    public RazorpayClient(String key, String secret) throws RazorpayException {
        Payments = new PaymentClient();
    }
}
