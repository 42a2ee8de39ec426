/*
 * Tests the sell request form of SaleOnSimpel against the test backend. send fills the email,
 * name, mobile and remarks fields and clicks the send button. The tests observe the outcome
 * through the latest dialog, the latest toast and whether the activity is finishing. A successful
 * request shows an alert that keeps the screen open until it is dismissed, a failed request shows
 * an error toast and closes the screen, and a bad field shows a toast without any dialog.
 */
package com.mirivex.shop.android.sale;

import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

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
public class SaleOnSimpelTest {

    /**
     * Rebuilt before each test; the failure test replaces it for each round because each round
     * finishes the previous screen.
     */
    private SaleOnSimpel screen;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        screen = Robolectric.buildActivity(SaleOnSimpel.class).setup().get();
    }

    /**
     * All four fields are set on every call, so a later call in the same test overwrites every
     * earlier value.
     */
    private void send(String email, String name, String mobile, String remarks) {
        ((EditText) screen.findViewById(R.id.call_request_user_id)).setText(email);
        ((EditText) screen.findViewById(R.id.call_request_name)).setText(name);
        ((EditText) screen.findViewById(R.id.call_request_contact)).setText(mobile);
        ((EditText) screen.findViewById(R.id.call_request_remarks)).setText(remarks);
        screen.findViewById(R.id.button_sale).performClick();
    }

    @Test
    public void requestIsSentAndTheAnswerStaysUntilDismissed() throws Exception {
        send("ravi@example.com", "Ravi Kumar", "9812345678", "Handloom sarees");
        // A one-element array lets the lambda keep the dialog it found, since a captured local
        // must be effectively final.
        Dialog[] dialog = new Dialog[1];
        // The instanceof check skips null and any other kind of dialog, so the wait ends only once
        // the answer alert shows.
        waitUntil(() -> (dialog[0] = ShadowDialog.getLatestDialog()) instanceof androidx.appcompat.app.AlertDialog);

        assertTrue(dialog[0].isShowing());
        // The answer's message includes the name that was sent.
        assertTrue(((TextView) dialog[0].findViewById(android.R.id.message)).getText().toString().contains("Ravi Kumar"));
        // The screen stays open while the alert shows and finishes only after the dismissal below.
        assertFalse(screen.isFinishing());
        dialog[0].dismiss();
        waitUntil(screen::isFinishing);
    }

    @Test
    public void failedRequestIsReportedAndTheScreenCloses() throws Exception {
        // Both rounds must end with the same error toast and a closed screen.
        for (int status : new int[]{503, -1}) { // an error status with no body; no server at all
            // Without this reset, the second round could pass on the first round's toast.
            ShadowToast.reset();
            screen = Robolectric.buildActivity(SaleOnSimpel.class).setup().get();
            // The click and the wait both run inside the block, so the given status is in force
            // for the request the click sends.
            AppTestSupport.withBackendAnswering(status, () -> {
                send("ravi@example.com", "Ravi Kumar", "9812345678", "Handloom sarees");
                waitUntil(screen::isFinishing);
            });
            assertEquals("Oops!! Some error occurred. Please try again.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void formChecksRefuseBadFieldsWithoutARequest() {
        // "ravi@" has no domain, so the email check refuses it while the other fields are valid.
        send("ravi@", "Ravi Kumar", "9812345678", "");
        assertEquals("Enter Valid Email ID", ShadowToast.getTextOfLatestToast());

        // An empty name with a valid email gets the name message.
        send("ravi@example.com", "", "9812345678", "");
        assertEquals("Enter Name valid Name", ShadowToast.getTextOfLatestToast());

        // A ten-digit number starting with 6 is refused as a mobile number.
        send("ravi@example.com", "Ravi Kumar", "6812345678", "");
        assertEquals("Enter Valid Mobile Number", ShadowToast.getTextOfLatestToast());
        // None of the three bad forms opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
