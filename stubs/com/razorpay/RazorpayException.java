package com.razorpay;

/**
 * Stand-in for razorpay-java's exception (Razorpay's server SDK is not part of this build).
 */
public class RazorpayException extends Exception {

    public RazorpayException(String message) {
        super(message);
    }
}
