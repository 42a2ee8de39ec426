/*
 * Exercises the order history fragment hosted in a plain AppCompatActivity, as MainActivity shows
 * it. showOrders stores a login, adds the fragment under android.R.id.content, waits for its
 * progress view to disappear and returns the recycler. The tests compare rows with the backend's
 * own /api/myorders answer for customer 101. They also check the empty layout for a new user and
 * after a 503 answer, and call MyOrdersAdapter directly to see what a reused row keeps.
 */
package com.mirivex.shop.android.my_account;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyOrderListTest {

    /**
     * Kept in a field because tests inspect the host after showOrders returns.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    /** MyOrderList in an activity, as MainActivity shows it, for the stored user. */
    private View showOrders(JSONObject user) throws Exception {
        AppTestSupport.storeLogin(user);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist for the findViewById
        // calls that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyOrderList()).commitNow();
        View progress = host.findViewById(R.id.myorders_progressview);
        // The progress view goes away when loading ends, whether it succeeded or failed, and both
        // the list and the empty-layout tests rely on this.
        waitUntil(() -> progress.getVisibility() == View.GONE);
        return host.findViewById(R.id.myorders_recyclerview);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheBuyersOrdersNewestFirstAndARowOpensItsDetail() throws Exception {
        RecyclerView list = (RecyclerView) showOrders(new JSONObject().put("id", "101").put("phone", "9876543210").put("type", "Buyer"));
        // Fetches the same data the fragment shows, so expectations follow the backend's orders
        // rather than fixed values.
        JSONArray orders = new JSONObject(AppTestSupport.backend("/api/myorders", "customer_id=101")).getJSONArray("data");
        // Rows are laid out after the adapter is filled, so the test waits for children before
        // reading holder 0.
        waitUntil(() -> list.getChildCount() > 0);

        assertEquals(orders.length(), list.getAdapter().getItemCount());
        JSONObject newest = orders.getJSONObject(0);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Order ID : " + newest.getString("sale_code"), text(row, R.id.my_order_list_sale_id));
        assertEquals("Order Total : \u20B9 " + newest.getString("grand_total"), text(row, R.id.my_order_list_grand_total));
        // The status shown is the name of the first entry in the order's delivery_status array.
        assertEquals(newest.getJSONArray("delivery_status").getJSONObject(0).getString("name"), text(row, R.id.my_order_list_delivery_status));

        // Tapping the card starts OrderDetail with the order id and sale code as extras.
        row.findViewById(R.id.myorders_cardview).performClick();
        Intent started = nextStarted();
        assertEquals(OrderDetail.class.getName(), started.getComponent().getClassName());
        assertEquals(newest.getString("order_id"), started.getStringExtra("orderId"));
        assertEquals(newest.getString("sale_code"), started.getStringExtra("orderCode"));
    }

    @Test
    public void noOrdersShowsTheEmptyLayoutWhoseButtonGoesBack() throws Exception {
        // A freshly signed-up user has no orders.
        View list = showOrders(AppTestSupport.signUp());

        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.empty_order_layout).getVisibility());
        host.findViewById(R.id.order_now).performClick();
        // The empty layout's button finishes the host, which goes back.
        assertTrue(host.isFinishing());
    }

    @Test
    public void scrollingWhileTheListRefreshesBindsNoOrderThatIsGone() throws Exception {
        RecyclerView list = (RecyclerView) showOrders(new JSONObject().put("id", "101").put("phone", "9876543210").put("type", "Buyer"));
        waitUntil(() -> list.getChildCount() > 0);
        SwipeRefreshLayout swipe = host.findViewById(R.id.order_history_swipe_refresh_layout);
        // The refresh is fired through the listener field because Robolectric runs no pull
        // gesture. Scrolling while the reload is pending must bind no order from the cleared list,
        // and the test passes if nothing throws.
        AppTestSupport.withBackendAnswering(0, () -> { // a pull to refresh that the server never answers
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
            list.scrollBy(0, 5000);
        });
    }

    @Test
    public void ordersTheServerFailsToSendShowTheEmptyLayout() throws Exception {
        // A 503 answer must end the load and show the empty layout in place of the list.
        AppTestSupport.withBackendAnswering(503, () -> showOrders(new JSONObject().put("id", "101").put("phone", "9876543210").put("type", "Buyer")));
        assertEquals(View.VISIBLE, host.findViewById(R.id.empty_order_layout).getVisibility());
    }

    @Test
    public void aRecycledRowLosesTheFirstRowsBorderAndAStatusItCannotShow() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<OrdersModel> orders = new ArrayList<>();
        // The first order has a delivery status JSON array. The second has an empty string that
        // cannot be read as one.
        for (String status : new String[]{"[{\"name\":\"Pending\"}]", ""}) {
            OrdersModel order = new OrdersModel();
            order.setPaymentType("Cash on Delivery");
            order.setSaleDatetime("2026-11-02 10:15:00");
            order.setDeliveryStatus(status);
            orders.add(order);
        }
        MyOrdersAdapter adapter = new MyOrdersAdapter(host, orders);
        // One holder is rebound to both positions, as recycling does.
        MyOrdersAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);

        adapter.onBindViewHolder(holder, 0);
        // Position 0 gets the first row's border background.
        assertNotNull(holder.relativeLayout.getBackground());
        adapter.onBindViewHolder(holder, 1);
        // Rebinding to position 1 must clear that border and blank the status, rather than keep
        // position 0's "Pending".
        assertNull(holder.relativeLayout.getBackground());
        assertEquals("", holder.verticalTextViewDeliveryStatus.getText().toString());
    }
}
