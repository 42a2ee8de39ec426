/*
 * Robolectric tests for the phone login screen. Each test types a number into login_mobile and
 * clicks the login button, then polls with waitUntil for the started activity or toast that the
 * request produces. A registered ten-digit number should open OTPEnter with the phone as an extra
 * and leave a code at the backend. A nine-digit number is refused on the screen itself, a server
 * that never answers is reported once the client times out, and an unregistered number shows the
 * server's own text.
 */
package com.mirivex.shop.android.auth;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.otp;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginOTPTest {

    private LoginOTP screen;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        // A new activity is built for each test after the backend is started, so clicks in one
        // test do not reach a screen from another.
        screen = Robolectric.buildActivity(LoginOTP.class).setup().get();
    }

    private void login(String phone) {
        ((EditText) screen.findViewById(R.id.login_mobile)).setText(phone);
        screen.findViewById(R.id.login_login_button).performClick();
    }

    @Test
    public void registeredPhoneGetsACodeAndOpensOtpEntry() throws Exception {
        login("9876543210");
        Intent[] started = new Intent[1];
        // A lambda cannot assign a local variable, so the polled intent is kept in a one-element
        // array and read once the loop ends.
        waitUntil(() -> (started[0] = nextStarted()) != null);

        assertEquals(OTPEnter.class.getName(), started[0].getComponent().getClassName());
        assertEquals("9876543210", started[0].getStringExtra("phone"));
        assertNotNull(otp("9876543210"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shortPhoneIsRefusedWithoutARequest() throws Exception {
        // Nine digits, one short of the ten used elsewhere, so the screen's own length check
        // refuses the number.
        login("987654321");

        assertEquals("Please Enter Correct Mobile Number", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> true);
        assertNull(nextStarted());
        assertNull(otp("987654321"));
    }

    @Test
    public void serverThatNeverAnswersTimesOutAndIsReported() throws Exception {
        // While the backend is set to answer with 0 the request is expected to get no reply, so
        // the test sleeps past the client timeout and then waits for the progress dialog to close.
        AppTestSupport.withBackendAnswering(0, () -> {
            login("9876543210");
            Thread.sleep(30_000); // the read timeout
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        });

        assertEquals("Oops!! Some error occurred. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // After the timeout the screen must stay open and must not start anything.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void unregisteredPhoneShowsTheServersMessage() throws Exception {
        login("9000000001");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("not registered"));
        assertNull(nextStarted());
    }
}
