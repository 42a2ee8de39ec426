/*
 * Checks the shipping step that comes before the review. The screen loads the delivery charge from
 * the test backend and shows it in a label. Its next button is enabled only after the charge has
 * loaded, and it passes the charge to the review screen as a double extra. When the load fails
 * with a server error, the screen closes and shows a toast.
 */
package com.mirivex.shop.android.checkout;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeliveryActivityTest {

    @Test
    public void showsTheShopsDeliveryChargeAndTakesItToTheReview() throws Exception {
        AppTestSupport.startBackend();
        DeliveryActivity screen = Robolectric.buildActivity(DeliveryActivity.class).setup().get();
        TextView label = screen.findViewById(R.id.delivery_charge_label);
        // The label stays empty until the charge arrives, so waiting on its length waits for the
        // request to finish.
        waitUntil(() -> label.length() > 0);

        assertEquals("Select Shipping", screen.getSupportActionBar().getTitle().toString());
        assertEquals("Delivery charge will be " + screen.getString(R.string.rs) + "50.0", label.getText().toString());
        assertTrue(screen.findViewById(R.id.delivery_next_button).isEnabled());
        screen.findViewById(R.id.delivery_next_button).performClick();
        Intent started = nextStarted();
        assertEquals(Checkout.class.getName(), started.getComponent().getClassName());
        // The charge travels as a double extra; the 0 here is only the default used when the extra
        // is missing.
        assertEquals(50.0, started.getDoubleExtra(DeliveryActivity.EXTRA_SHIPPING_RATE, 0), 0);
    }

    @Test
    public void nextWaitsUntilTheChargeHasLoaded() throws Exception {
        AppTestSupport.startBackend();
        // The button is checked right after setup, inside the helper, so it shows the state before
        // any charge could be displayed.
        AppTestSupport.withBackendAnswering(0, () -> {
            DeliveryActivity screen = Robolectric.buildActivity(DeliveryActivity.class).setup().get();
            assertFalse(screen.findViewById(R.id.delivery_next_button).isEnabled());
        });
    }

    @Test
    public void aServerErrorWithNoBodyClosesTheScreenWithAMessage() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.withBackendAnswering(503, () -> {
            DeliveryActivity screen = Robolectric.buildActivity(DeliveryActivity.class).setup().get();
            // Waiting for isFinishing confirms the error closes the screen; the toast is checked
            // once the helper has returned.
            waitUntil(screen::isFinishing);
        });
        assertEquals("Oops!! Some error occurred. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
