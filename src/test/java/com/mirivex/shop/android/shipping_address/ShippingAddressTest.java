/*
 * Tests the saved-address list ShippingAddress against the test backend, with a freshly signed-up
 * user stored as logged in before each test. add posts an address straight to the backend, and
 * open builds the screen and waits until a given number of rows is bound. row fetches a bound
 * row's view, and addresses reads the stored list back. The tests cover row text and the default
 * badge, the copy of the default into the delivery database, going on to delivery, removing rows,
 * an error answer on remove, and rebinding a reused row.
 */
package com.mirivex.shop.android.shipping_address;

import static com.mirivex.shop.android.AppTestSupport.backend;
import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.checkout.DeliveryActivity;
import com.mirivex.shop.android.my_account.AddressModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ShippingAddressTest {

    /**
     * The application context, used for the delivery database and the login preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private JSONObject user;
    private ShippingAddress screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        user = AppTestSupport.signUp();
        AppTestSupport.storeLogin(user);
    }

    /**
     * The name is URL-encoded as UTF-8 so that accented names reach the backend intact; the other
     * values are written already encoded.
     */
    private void add(String name, String type, boolean isDefault) throws Exception {
        backend("/api/add_address", "key=YOUR_API_KEY&customer_id=" + user.getString("id") + "&name=" + URLEncoder.encode(name, StandardCharsets.UTF_8)
                + "&email=ana%40example.com&address=5+Hill+Road&city=Pune&state=Maharashtra&country=India&pincode=411001"
                + "&mobile=9000000001&default_address=" + (isDefault ? "yes" : "no") + "&default_type=" + type);
    }

    /**
     * Waiting on the item count alone is not enough: the last holder must also be bound, so that
     * row can reach every position below rows.
     */
    private void open(int rows) throws InterruptedException {
        screen = Robolectric.buildActivity(ShippingAddress.class).setup().get();
        list = screen.findViewById(R.id.recycler_view_for_order_previous_address);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(rows - 1) != null);
    }

    /**
     * Works only for positions already bound; otherwise the holder is null and this throws
     * NullPointerException.
     */
    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheAddressesKeepsTheDefaultForDeliveryAndGoesOn() throws Exception {
        // Rows keep the order in which they were added, so the default "Ana Work" is row 1.
        add("Ana Home", "Home", false);
        add("Ana Work", "Office", true);
        open(2);

        assertEquals("Ana Work", ((TextView) row(1).findViewById(R.id.support_previous_address_Name)).getText().toString());
        // The address text is the street, then the city and pincode joined by " - ", then the
        // state, one per line.
        assertEquals("5 Hill Road\nPune - 411001\nMaharashtra", ((TextView) row(1).findViewById(R.id.support_previous_address_address)).getText().toString());
        assertEquals("Office", ((TextView) row(1).findViewById(R.id.item_address_type_label)).getText().toString());
        // Only the default row shows the default badge.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.default_address).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.default_address).getVisibility());
        // Opening the list copies the default address, with its name and type, into the local
        // delivery database.
        AddressModel delivery = new DeliveryAddressDatabase(app).findAddress();
        assertEquals("Ana Work", delivery.getName());
        assertEquals("Office", delivery.getAddressType());

        screen.findViewById(R.id.shipping_address_next).performClick();
        // With a default present, the next button starts DeliveryActivity.
        assertEquals(DeliveryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void namesWithAccentsShowAsTyped() throws Exception {
        add("Zo\u00eb M\u00fcller", "Home", false);
        open(1);
        assertEquals("Zo\u00eb M\u00fcller", ((TextView) row(0).findViewById(R.id.support_previous_address_Name)).getText().toString());
    }

    @Test
    public void withNoStoredLoginAddAddressStillOpensTheForm() throws Exception {
        // An empty string as the stored login leaves no user, and the plus button must still open
        // the form.
        app.getSharedPreferences("login_shared", Context.MODE_PRIVATE).edit().putString("login_shared_result", "").commit();
        screen = Robolectric.buildActivity(ShippingAddress.class).setup().get();
        screen.findViewById(R.id.add_new_address).performClick();

        Intent started = nextStarted();
        assertEquals(EditAddress.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("new_address", false));
    }

    @Test
    public void withoutADefaultNextAsksForOne() throws Exception {
        add("Ana Home", "Home", false);
        open(1);
        screen.findViewById(R.id.shipping_address_next).performClick();

        assertEquals("Please make one address default.", ShadowToast.getTextOfLatestToast());
        // nextStarted returns null here: the next button started no activity.
        assertNull(nextStarted());
    }

    @Test
    public void theBinIconDeletesTheAddressAtTheStandIn() throws Exception {
        add("Ana Home", "Home", false);
        add("Ana Work", "Office", false);
        open(2);
        // Removing the first row drops it from the adapter at once, while the backend deletion
        // completes later, hence the wait.
        row(0).findViewById(R.id.remove_address).performClick();

        assertEquals(1, list.getAdapter().getItemCount());
        waitUntil(() -> addresses().length() == 1);
        assertEquals("Ana Work", addresses().getJSONObject(0).getString("name"));
    }

    @Test
    public void aServerErrorWithNoBodyOnRemoveClosesTheWait() throws Exception {
        add("Ana Home", "Home", false);
        open(1);
        // A 503 answer with no body must still hide the wait dialog shown during the remove.
        AppTestSupport.withBackendAnswering(503, () -> {
            row(0).findViewById(R.id.remove_address).performClick();
            // The latest dialog is the one shown during the remove; the test passes once it is
            // hidden.
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
    }

    @Test
    public void aRowReusedAfterTheDefaultCanBeRemovedAgain() throws Exception {
        // The default is added first, so it sits at position 0.
        add("Ana Work", "Office", true);
        add("Ana Home", "Home", false);
        open(2);
        RecyclerAdapterForPreviousAddress adapter = (RecyclerAdapterForPreviousAddress) list.getAdapter();
        // One holder is made by hand and bound twice, the way RecyclerView reuses a row view for
        // another position.
        RecyclerAdapterForPreviousAddress.MyViewHolder holder = adapter.createViewHolder(list, 0);

        adapter.bindViewHolder(holder, 0);
        // Remove is disabled on the default row.
        assertFalse(holder.imageViewRemoveAddress.isEnabled());
        adapter.bindViewHolder(holder, 1);
        // Binding the same holder to a non-default row must enable remove again; otherwise it
        // would stay off after the default row had used it.
        assertTrue(holder.imageViewRemoveAddress.isEnabled());
    }

    /**
     * Checked exceptions become AssertionError so that the method can be called from the waitUntil
     * lambda above.
     */
    private org.json.JSONArray addresses() {
        try {
            return AppTestSupport.customer(user.getString("phone")).getJSONObject("checkout").getJSONArray("addresses");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
