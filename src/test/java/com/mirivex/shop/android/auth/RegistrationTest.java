/*
 * Robolectric tests for the registration form. fill types all five fields and clicks submit in one
 * step, so each call is one complete attempt. On success the screen requests a code and starts
 * MobileNumberVerification with the form values plus a user type. The tests check the forwarded
 * extras, the error that marks the first bad field, and the server's message for a number that is
 * already registered.
 */
package com.mirivex.shop.android.auth;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.otp;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private Registration screen;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        screen = Robolectric.buildActivity(Registration.class).setup().get();
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    /**
     * Every field is overwritten before the click, so a later call in the same test does not
     * depend on text left over from an earlier one.
     */
    private void fill(String first, String last, String email, String mobile, String reference) {
        field(R.id.registration_edit_first_name).setText(first);
        field(R.id.registration_edit_last_name).setText(last);
        field(R.id.registration_edit_email_id).setText(email);
        field(R.id.registration_edit_mobile).setText(mobile);
        field(R.id.registration_edit_reference).setText(reference);
        screen.findViewById(R.id.registration_submit_button).performClick();
    }

    @Test
    public void validFormTextsACodeAndOpensVerificationWithTheForm() throws Exception {
        // A number the backend has not seen yet, so the sign-up request succeeds; 9876543210 only
        // appears here as the reference.
        String mobile = AppTestSupport.newPhone();
        fill("Ana", "Lee", "ana@example.com", mobile, "9876543210");
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted()) != null);

        assertEquals(MobileNumberVerification.class.getName(), started[0].getComponent().getClassName());
        assertEquals("Ana", started[0].getStringExtra("firstName"));
        assertEquals("Lee", started[0].getStringExtra("lastName"));
        assertEquals("ana@example.com", started[0].getStringExtra("email"));
        assertEquals(mobile, started[0].getStringExtra("mobile"));
        assertEquals("9876543210", started[0].getStringExtra("reference"));
        // user_type is not a field on the form; the screen adds Buyer on its own.
        assertEquals("Buyer", started[0].getStringExtra("user_type"));
        assertNotNull(otp(mobile));
    }

    @Test
    public void formChecksStopAtTheFirstBadFieldWithoutARequest() {
        // The reference is left empty in every attempt here, so an empty reference alone is not
        // treated as an error.
        fill("", "Lee", "ana@example.com", "9000000002", "");
        assertEquals("First Name is required", field(R.id.registration_edit_first_name).getError().toString());

        // With both names filled, the email is now the first bad field.
        fill("Ana", "Lee", "not-an-email", "9000000002", "");
        assertEquals("Enter a valid Email", field(R.id.registration_edit_email_id).getError().toString());

        fill("Ana", "Lee", "ana@example.com", "", "");
        assertEquals("Enter a Mobile Number", field(R.id.registration_edit_mobile).getError().toString());
        // None of the three attempts may start an activity.
        assertNull(nextStarted());
    }

    @Test
    public void registeredNumberShowsTheServersMessage() throws Exception {
        // 9876543210 is the number the login tests treat as registered, so the server refuses to
        // sign it up a second time.
        fill("Asha", "Rao", "asha@example.com", "9876543210", "");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("already registered"));
        assertNull(nextStarted());
    }
}
