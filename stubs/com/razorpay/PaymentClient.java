package com.razorpay;

/**
 * Stand-in for razorpay-java's payments API (Razorpay's server SDK is not part of this build).
 * There is no payment service to ask: a payment fetched by id is answered as created, not
 * captured.
 */
public class PaymentClient {

    PaymentClient() {
    }

    public Payment fetch(String id) throws RazorpayException {
        return Payment.created(id);
    }
}
