/*
 * Tests the single-order screen for a buyer and a seller account against the backend. It checks
 * the loaded order's figures, the status button each role gets, and how pressing that button moves
 * the order on. start stores the login and builds OrderDetail with orderId and orderCode extras,
 * as the order list passes them. open then waits until the main holder is visible, which marks a
 * finished load. Status changes are checked on screen, through toasts and in the backend record
 * that order reads, and the seller's fulfil step goes through a dialog fragment that validates
 * accepted quantities.
 */
package com.mirivex.shop.android.my_account;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.your_return.ReturnDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;



@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    /**
     * The application context builds the launch intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private OrderDetail screen;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    /** The order as MyOrdersAdapter opens it, for buyer 101 (Asha) or seller 103 (Meera), once loaded. */
    private void open(boolean seller, String orderId, String code) throws Exception {
        start(seller, orderId, code);
        // The main holder becomes visible only after the order has loaded, and a failed load
        // leaves it gone.
        waitUntil(() -> screen.findViewById(R.id.singleorderview_mainholder).getVisibility() == View.VISIBLE);
    }

    private void start(boolean seller, String orderId, String code) throws Exception {
        // The type strings "seller" and "Buyer" are stored exactly as written here, and the screen
        // chooses the status button by account.
        AppTestSupport.storeLogin(seller ? new JSONObject().put("id", "103").put("phone", "9988776655").put("type", "seller")
                : new JSONObject().put("id", "101").put("phone", "9876543210").put("type", "Buyer"));
        screen = Robolectric.buildActivity(OrderDetail.class, new Intent(app, OrderDetail.class)
                .putExtra("orderId", orderId).putExtra("orderCode", code)).setup().get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private Button statusButton() {
        return screen.findViewById(R.id.order_status_button);
    }

    /** The stand-in's state of an order of buyer 101. */
    private static JSONObject order(int id) throws Exception {
        // Looks the record up by buyer 101's phone. Orders 1, 3 and 5 used by the tests belong to
        // this buyer, even when a seller acts on them.
        JSONArray orders = AppTestSupport.customer("9876543210").getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++)
            if (orders.getJSONObject(i).getInt("id") == id) return orders.getJSONObject(i);
        // An absent id fails the test outright instead of returning null.
        throw new AssertionError("no order " + id);
    }

    @Test
    public void buyerSeesAPendingOrderAndCancelsIt() throws Exception {
        open(false, "1", "ORD1001");

        assertEquals("ORD1001", text(R.id.orderid));
        assertEquals("Nov 02 2026", text(R.id.ordered_date));
        assertEquals("Tax @ 5 %", text(R.id.vat_text));
        assertEquals("\u20B9 1257", text(R.id.order_sub_total));
        assertEquals("\u20B9 1369.85", text(R.id.grand_total));
        // The order has two lines.
        assertEquals(2, ((ListView) screen.findViewById(R.id.singleorder_listview)).getAdapter().getCount());
        // A buyer's pending order offers Cancel.
        assertEquals("Cancel", statusButton().getText().toString());

        statusButton().performClick();
        // Cancelling goes through the backend asynchronously, so the test waits for the status
        // label.
        waitUntil(() -> text(R.id.delivery_status).equals("Cancelled"));
        assertEquals("Order ORD1001 cancelled.", ShadowToast.getTextOfLatestToast());
        // A cancelled order leaves nothing to press, so the button is gone.
        assertEquals(View.GONE, statusButton().getVisibility());
        assertEquals("cancelled", order(1).getString("status"));
    }

    @Test
    public void anOrderTheServerFailsToSendEndsItsProgress() throws Exception {
        // This uses start rather than open because the main holder never appears on failure.
        // Waiting for the progress bar to go shows that the load has ended.
        AppTestSupport.withBackendAnswering(503, () -> {
            start(false, "1", "ORD1001");
            waitUntil(() -> screen.findViewById(R.id.singleorderview_progressbar).getVisibility() == View.GONE);
        });
        assertEquals(View.GONE, screen.findViewById(R.id.singleorderview_mainholder).getVisibility());
    }

    @Test
    public void aDeliveredOrderOffersItsReturn() throws Exception {
        open(false, "5", "ORD1005");
        // A delivered order has no status button, and its return is offered from the toolbar menu
        // instead.
        assertEquals(View.GONE, statusButton().getVisibility());
        MenuItem item = ((Toolbar) screen.findViewById(R.id.order_detail_toolbar)).getMenu().findItem(R.id.action_return);
        // The return item is shown only after the order loads, so the test waits for it.
        waitUntil(item::isVisible);

        item.getActionView().findViewById(R.id.return_button).performClick();
        ReturnDetailActivity returnScreen = AppTestSupport.launch(nextStarted());
        assertEquals("Return Request", returnScreen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void sellerConfirmsAPendingOrder() throws Exception {
        open(true, "2", "ORD1002");
        // For a seller, a pending order's button offers the next status, Confirmed.
        assertEquals("Confirmed", statusButton().getText().toString());

        statusButton().performClick();
        waitUntil(() -> text(R.id.delivery_status).equals("Confirmed"));
        assertEquals("Order ORD1002 marked Confirmed.", ShadowToast.getTextOfLatestToast());
        // Each seller step advances the button label: Confirmed, then Fulfilled, then Delivered.
        assertEquals("Fulfilled", statusButton().getText().toString());
    }

    @Test
    public void sellerFulfilsWithCourierDetailsAndAcceptedQuantitiesThenDelivers() throws Exception {
        open(true, "3", "ORD1003");
        // For Fulfilled, the button opens a dialog instead of updating at once.
        statusButton().performClick();
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("FulfilledOrderStatusDialogFragment") != null);
        View dialog = screen.getSupportFragmentManager().findFragmentByTag("FulfilledOrderStatusDialogFragment").getView();
        RecyclerView lines = dialog.findViewById(R.id.order_status_recycler_view);
        // Order 3 has two lines, so the test waits for both rows.
        waitUntil(() -> lines.getChildCount() == 2);
        EditText secondQty = lines.getChildAt(1).findViewById(R.id.qty_label);
        // The accepted quantity starts at the ordered quantity, which is 2 on the second line.
        assertEquals("2", secondQty.getText().toString());
        ((EditText) dialog.findViewById(R.id.enter_courier_name)).setText("DTDC");
        ((EditText) dialog.findViewById(R.id.enter_tracking_number)).setText("D123");
        AppTestSupport.pictureFromCamera(screen, dialog);
        assertTrue(((TextView) dialog.findViewById(R.id.courier_file_name_label)).getText().toString().startsWith("content://"));

        // 3000000000 is above the int maximum of 2147483647. It must be refused with the same
        // toast as an ordinary excess, not crash the screen.
        secondQty.setText("3000000000");
        dialog.findViewById(R.id.order_status_update_button).performClick();
        assertEquals("Accepted qty cannot be more than ordered qty.", ShadowToast.getTextOfLatestToast());
        // Lets the click debounce re-enable the update button before the next press.
        waitUntil(() -> true);
        // 3 is above the ordered 2, so it is refused.
        secondQty.setText("3");
        dialog.findViewById(R.id.order_status_update_button).performClick();
        assertEquals("Accepted qty cannot be more than ordered qty.", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> true);
        // 1 is within 2, so it is accepted. The dialog closes and the backend stores the courier,
        // the tracking id and accepted_quantity 1 on line index 1.
        secondQty.setText("1");
        dialog.findViewById(R.id.order_status_update_button).performClick();
        waitUntil(() -> text(R.id.delivery_status).equals("Fulfilled"));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("FulfilledOrderStatusDialogFragment"));
        JSONObject order = order(3);
        assertEquals("DTDC", order.getString("courier_name"));
        assertEquals("D123", order.getString("tracking_id"));
        assertEquals(1, order.getJSONArray("lines").getJSONObject(1).getInt("accepted_quantity"));

        // After fulfilment the button offers the last step, Delivered.
        assertEquals("Delivered", statusButton().getText().toString());
        statusButton().performClick();
        waitUntil(() -> text(R.id.delivery_status).equals("Delivered"));
    }
}
