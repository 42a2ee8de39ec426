/*
 * One Robolectric test that runs sign-up verification from start to finish. It requests a signup
 * code for a new number straight from the backend, then opens MobileNumberVerification with the
 * registration form passed as intent extras. It types the code the backend issued and submits. It
 * then expects MasterCategoryActivity to start, the login preferences to hold a logged-in flag and
 * a result JSON with the new phone, and the backend's customer record to carry the joined name and
 * the reference number.
 */
package com.mirivex.shop.android.auth;

import static com.mirivex.shop.android.AppTestSupport.backend;
import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.otp;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.master_category.MasterCategoryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobileNumberVerificationTest {

    @Test
    public void signUpCodeCreatesTheCustomerWithItsReferenceAndOpensCategoryChoice() throws Exception {
        AppTestSupport.startBackend();
        Context app = RuntimeEnvironment.getApplication();
        String mobile = AppTestSupport.newPhone();
        // The code is requested here rather than through the Registration screen, so that
        // otp(mobile) below has a code to read back.
        backend("/api/request_signup_otp/" + mobile, "key=YOUR_API_KEY");
        Intent intent = new Intent(app, MobileNumberVerification.class)
                .putExtra("firstName", "Ana").putExtra("lastName", "Lee").putExtra("email", "ana@example.com")
                .putExtra("mobile", mobile).putExtra("reference", "9876543210").putExtra("user_type", "Buyer");
        MobileNumberVerification screen = Robolectric.buildActivity(MobileNumberVerification.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.otp_view)).setText(otp(mobile));
        // Submitting sends the code together with the form extras, and the backend creates the
        // customer from them.
        screen.findViewById(R.id.otp_enter_login).performClick();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted()) != null);

        assertEquals(MasterCategoryActivity.class.getName(), started[0].getComponent().getClassName());
        SharedPreferences login = app.getSharedPreferences("login_shared", Context.MODE_PRIVATE);
        // The flag and the stored result show that a successful sign-up also logs the new customer
        // in.
        assertTrue(login.getBoolean("login_shared_key", false));
        assertEquals(mobile, new JSONObject(login.getString("login_shared_result", "")).getString("phone"));
        JSONObject customer = AppTestSupport.customer(mobile);
        // The customer's name is the first and last name joined by one space, so "Ana" and "Lee"
        // give "Ana Lee".
        assertEquals("Ana Lee", customer.getString("name"));
        // The reference extra is stored with the customer as it was typed.
        assertEquals("9876543210", customer.getString("reference"));
    }
}
