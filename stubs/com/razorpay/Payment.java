package com.razorpay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for razorpay-java's Payment entity (Razorpay's server SDK is not part of this build):
 * its JSON text.
 */
public class Payment {

    private final JSONObject json;

    Payment(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    static Payment created(String id) throws RazorpayException {
        try {
            return new Payment(new JSONObject().put("id", id).put("entity", "payment").put("status", "created").put("captured", false));
        } catch (JSONException e) {
            throw new RazorpayException(e.getMessage());
        }
    }
}
