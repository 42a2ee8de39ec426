/*
 * Tests the address form EditAddress for a new address opened from ShippingAddress and for an
 * existing one opened from a row's edit icon. Each test signs up a fresh user on the test backend
 * and stores that user as logged in. addresses reads the user's saved addresses back from the
 * backend, so results are checked where they are stored, not only on screen. fill types one
 * address and presses save; the tests then wait for the form to finish before reading the toast
 * and the stored records.
 */
package com.mirivex.shop.android.shipping_address;

import static com.mirivex.shop.android.AppTestSupport.backend;
import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditAddressTest {

    /**
     * The signed-up user: its id goes into the form Intent and the request bodies, and its phone
     * number is used to look up the customer.
     */
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        user = AppTestSupport.signUp();
        AppTestSupport.storeLogin(user);
    }

    /**
     * Reads checkout.addresses from the customer record found by phone number.
     */
    private JSONArray addresses() throws Exception {
        return AppTestSupport.customer(user.getString("phone")).getJSONObject("checkout").getJSONArray("addresses");
    }

    /**
     * Address, state, country and pincode are fixed; only the fields the tests vary are
     * parameters, and save is clicked on every call.
     */
    private void fill(EditAddress form, String name, String email, String city, String mobile) {
        ((EditText) form.findViewById(R.id.edit_address_name)).setText(name);
        ((EditText) form.findViewById(R.id.edit_address_email)).setText(email);
        ((EditText) form.findViewById(R.id.edit_address_address)).setText("5 Hill Road");
        ((EditText) form.findViewById(R.id.edit_address_city)).setText(city);
        ((EditText) form.findViewById(R.id.edit_address_state)).setText("Maharashtra");
        ((EditText) form.findViewById(R.id.edit_address_country)).setText("India");
        ((EditText) form.findViewById(R.id.edit_address_pincode)).setText("411001");
        ((EditText) form.findViewById(R.id.edit_address_mobile)).setText(mobile);
        form.findViewById(R.id.edit_address_save).performClick();
    }

    @Test
    public void thePlusButtonAddsAnAddressAndTheListReloads() throws Exception {
        // The controller is kept so the list screen can be stopped while the form is in front and
        // restarted afterwards, like returning to it.
        ActivityController<ShippingAddress> addresses = Robolectric.buildActivity(ShippingAddress.class).setup();
        RecyclerView list = addresses.get().findViewById(R.id.recycler_view_for_order_previous_address);
        // The adapter is set once the first load completes, so the click waits for it.
        waitUntil(() -> list.getAdapter() != null);
        addresses.get().findViewById(R.id.add_new_address).performClick();
        Intent started = nextStarted();
        // The plus button marks the form as a new address through the new_address extra.
        assertTrue(started.getBooleanExtra("new_address", false));
        // Pausing and stopping puts the list in the state of a screen in the background, which the
        // restart below then leaves.
        addresses.pause().stop();

        EditAddress form = AppTestSupport.launch(started);
        ((RadioButton) form.findViewById(R.id.edit_address_type_office)).setChecked(true);
        ((SwitchCompat) form.findViewById(R.id.edit_address_default)).setChecked(true);
        // The office type and the default switch are set before fill, because fill presses save.
        fill(form, "Ana Lee", "ana@example.com", "Pune", "9000000001");
        waitUntil(form::isFinishing);

        assertEquals("Address added successfully.", ShadowToast.getTextOfLatestToast());
        // The new address is the first and only stored entry, with the radio button and the switch
        // stored as "Office" and "yes".
        JSONObject stored = addresses().getJSONObject(0);
        assertEquals("Ana Lee", stored.getString("name"));
        assertEquals("Office", stored.getString("default_type"));
        assertEquals("yes", stored.getString("default_address"));
        // Returning to the list reloads it from the backend, so its count goes from 0 to 1 without
        // rebuilding the activity.
        addresses.restart().resume(); // restart() runs onStart too
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theEditIconOpensTheFilledFormAndTheStandInKeepsOneDefault() throws Exception {
        // One URL-encoded body is shared by both posts below, with %40 for the @ and + for each
        // space.
        String form = "key=YOUR_API_KEY&customer_id=" + user.getString("id") + "&name=Ana&email=ana%40example.com&address=5+Hill+Road"
                + "&city=Pune&state=Maharashtra&country=India&pincode=411001&mobile=9000000001";
        // Two addresses are stored directly through the backend: the first is the default Home
        // address, the second a non-default Office address.
        backend("/api/add_address", form + "&default_address=yes&default_type=Home");
        backend("/api/add_address", form + "&default_address=no&default_type=Office");
        ShippingAddress screen = Robolectric.buildActivity(ShippingAddress.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view_for_order_previous_address);
        // Holder 1 exists only once the second row is bound, so the wait covers both the adapter
        // and that row.
        waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        // The edit icon on the second row opens the form filled with that address.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.support_previous_address_edit).performClick();

        EditAddress edit = AppTestSupport.launch(nextStarted());
        // The form is filled from the row: Pune, Office, and the default switch off.
        assertEquals("Pune", ((EditText) edit.findViewById(R.id.edit_address_city)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.edit_address_type_office)).isChecked());
        assertFalse(((SwitchCompat) edit.findViewById(R.id.edit_address_default)).isChecked());
        ((SwitchCompat) edit.findViewById(R.id.edit_address_default)).setChecked(true);
        fill(edit, "Ana", "ana@example.com", "Nashik", "9000000001");
        waitUntil(edit::isFinishing);

        assertEquals("Address updated successfully.", ShadowToast.getTextOfLatestToast());
        // Making the second address default clears the flag on the first, so only one stays "yes",
        // and the city change is saved in place at index 1.
        assertEquals("no", addresses().getJSONObject(0).getString("default_address"));
        assertEquals("Nashik", addresses().getJSONObject(1).getString("city"));
        assertEquals("yes", addresses().getJSONObject(1).getString("default_address"));
    }

    @Test
    public void formChecksStopAtTheFirstBadFieldWithoutARequest() throws Exception {
        // The form is built directly with the same new_address extra the plus button sends, plus
        // the user id.
        EditAddress form = Robolectric.buildActivity(EditAddress.class, new Intent()
                .putExtra("new_address", true).putExtra("userId", user.getString("id"))).setup().get();

        // Each call fixes the field the previous call broke and breaks the next one, so each error
        // also shows that the earlier fields passed: empty name, an email without a domain suffix,
        // empty city, and a nine-digit mobile.
        fill(form, "", "ana@example.com", "Pune", "9000000001");
        assertEquals("Name is required", ((EditText) form.findViewById(R.id.edit_address_name)).getError().toString());
        fill(form, "Ana", "ana@example", "Pune", "9000000001");
        assertEquals("Enter a valid Email", ((EditText) form.findViewById(R.id.edit_address_email)).getError().toString());
        fill(form, "Ana", "ana@example.com", "", "9000000001");
        assertEquals("City is required", ((EditText) form.findViewById(R.id.edit_address_city)).getError().toString());
        fill(form, "Ana", "ana@example.com", "Pune", "900000000");
        assertEquals("Enter a valid 10-digit Mobile Number", ((EditText) form.findViewById(R.id.edit_address_mobile)).getError().toString());

        // No request went out, so the form stays open and the user still has no stored address.
        assertFalse(form.isFinishing());
        assertEquals(0, addresses().length());
    }
}
