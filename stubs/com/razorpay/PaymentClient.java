package com.razorpay;

/**
 * Stand-in for razorpay-java's payments API (Razorpay's server SDK is not part of this build).
 * There is no payment service to ask: a payment fetched by a payment id (pay_...) is answered as
 * created, not captured; any other id does not exist, as the service answers.
 */
public class PaymentClient {

    PaymentClient() {
    }

    public Payment fetch(String id) throws RazorpayException {
        if (!id.startsWith("pay_")) throw new RazorpayException("BAD_REQUEST_ERROR: The id provided does not exist");
        return Payment.created(id);
    }
}
