/*
 * Robolectric tests for the login code screen. The enter helper builds OTPEnter with a phone
 * extra, types a code, clicks login and polls until either an activity starts or a toast appears.
 * It returns the started intent, or null when only a toast came. Codes come from requestLoginCode,
 * so the tests send whatever code the backend actually issued. The tests check that login leads to
 * MainActivity or to MasterCategoryActivity depending on whether categories were chosen, whether
 * the login preferences are written, and the messages for a wrong code, an error status without a
 * body and a code that is too short.
 */
package com.mirivex.shop.android.auth;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.requestLoginCode;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.main.MainActivity;
import com.mirivex.shop.android.master_category.MasterCategoryActivity;
import com.mirivex.shop.android.user_activity_recording.UserNavigation;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OTPEnterTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    private Intent enter(String phone, String code) throws InterruptedException {
        // A new screen is built on every call, with the phone passed the same way LoginOTP passes
        // it.
        OTPEnter screen = Robolectric.buildActivity(OTPEnter.class,
                new Intent(app, OTPEnter.class).putExtra("phone", phone)).setup().get();
        ((EditText) screen.findViewById(R.id.otp_view)).setText(code);
        screen.findViewById(R.id.otp_enter_login).performClick();
        Intent[] started = new Intent[1];
        // The poll stops on whichever comes first: a started screen means the code was accepted,
        // while a toast means it was refused, and in that case started[0] stays null.
        waitUntil(() -> (started[0] = nextStarted()) != null || ShadowToast.getTextOfLatestToast() != null);
        return started[0];
    }

    @Test
    public void codeFromSmsLogsInAndOpensMainWhenCategoriesAreChosen() throws Exception {
        // 9876543210 is the number the other tests treat as registered, and this test expects that
        // customer to have categories chosen already.
        Intent started = enter("9876543210", requestLoginCode("9876543210"));

        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        SharedPreferences login = app.getSharedPreferences("login_shared", Context.MODE_PRIVATE);
        assertTrue(login.getBoolean("login_shared_key", false));
        // The stored result is the customer JSON, and the test expects id 101 for this phone.
        assertEquals("101", new JSONObject(login.getString("login_shared_result", "")).getString("id"));
        assertTrue(login.getBoolean("is_buyer_master_category_selected", false));
        // Logging in must also leave a navigation session row behind.
        assertNotNull(new UserNavigation(app).findOneTableNameSession());
    }

    @Test
    public void customerWithoutCategoriesGoesToCategoryChoice() throws Exception {
        // A newly signed-up customer has no categories chosen, unlike the registered customer
        // above.
        String phone = AppTestSupport.signUp().getString("phone");
        Intent started = enter(phone, requestLoginCode(phone));

        assertEquals(MasterCategoryActivity.class.getName(), started.getComponent().getClassName());
        // The flag stays false, so this customer lands on category choice again on the next login.
        assertFalse(app.getSharedPreferences("login_shared", Context.MODE_PRIVATE)
                .getBoolean("is_buyer_master_category_selected", false));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() throws Exception {
        String code = requestLoginCode("9123456780");
        // This picks a code that cannot match the real one: if the issued code is 1111 it sends
        // 2222, and otherwise it sends 1111.
        String wrong = code.equals("1111") ? "2222" : "1111";

        assertNull(enter("9123456780", wrong));
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertFalse(app.getSharedPreferences("login_shared", Context.MODE_PRIVATE).getBoolean("login_shared_key", false));
    }

    @Test
    public void errorStatusWithoutABodyIsReportedWithoutACrash() throws Exception {
        // While the backend answers 503, enter must return null because the screen shows a toast
        // instead of starting anything.
        AppTestSupport.withBackendAnswering(503, () -> assertNull(enter("9123456780", "1234")));

        assertEquals("Oops!! Some error occurred. Please try again.", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be closed on this error path too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(app.getSharedPreferences("login_shared", Context.MODE_PRIVATE).getBoolean("login_shared_key", false));
    }

    @Test
    public void incompleteCodeIsRefused() throws Exception {
        // Three digits are too few, so the screen refuses the code with its own toast.
        assertNull(enter("9123456780", "123"));
        assertEquals("Enter Valid OTP", ShadowToast.getTextOfLatestToast());
    }
}
