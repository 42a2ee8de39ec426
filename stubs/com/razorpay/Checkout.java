package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for Razorpay's Android checkout SDK (a billing service, not part of this build). It
 * takes no payment: open() always reports a payment error to the activity's
 * PaymentResultListener, as the SDK does when a payment does not complete. Only a test may act
 * as paid, by calling the listener's onPaymentSuccess itself.
 */
public class Checkout {

    /** The SDK's code for a payment that could not reach the payment service. */
    private static final int NETWORK_ERROR = 0;

    public static void preload(Context context) {
        // Nothing to load: there is no checkout page.
    }

    public void setImage(int drawableId) {
        // The logo would be shown on the checkout page, which the stand-in has none of.
    }

    /**
     * Answers unpaid: the error reaches the listener on the main thread after open() returns,
     * as the SDK's result would.
     */
    public void open(Activity activity, JSONObject options) {
        new Handler(Looper.getMainLooper()).post(() -> ((PaymentResultListener) activity).onPaymentError(NETWORK_ERROR,
                "Payment not completed: this build has no payment service."));
    }
}
