/*
 * Tests the returns list screen: a known buyer's returns are compared with what api/myreturns
 * answers for that buyer, a freshly signed-up customer gets the empty state, and ReturnAdapter
 * must reset a reused row's background.
 */
package com.mirivex.shop.android.your_return;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.ReturnAdapter;
import com.mirivex.shop.android.models.ReturnModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class YourReturnsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCustomersReturnsAndARowOpensItsDetail() throws Exception {
        AppTestSupport.storeLogin(new JSONObject().put("id", "101").put("phone", "9876543210").put("type", "Buyer"));
        YourReturns screen = Robolectric.buildActivity(YourReturns.class).setup().get();
        ListView list = screen.findViewById(R.id.return_list_view);
        waitUntil(() -> list.getChildCount() > 0);
        // The expected rows come from the same endpoint the screen loads, called directly with
        // customer_id=101, so the test follows whatever returns the backend holds at that moment.
        JSONArray returns = new JSONObject(AppTestSupport.backend("/api/myreturns", "customer_id=101")).getJSONArray("data");

        // The adapter's count is compared, not the list's children, because a ListView has
        // children only for the rows on screen.
        assertEquals(returns.length(), list.getAdapter().getCount());
        // ShopBackend's myreturns sorts returns by id, highest first, so entry 0 is the newest and
        // must be the first row.
        JSONObject newest = returns.getJSONObject(0);
        View row = list.getChildAt(0);
        assertEquals("Return ID : #" + newest.getInt("return_id"), text(row, R.id.my_order_list_sale_id));
        assertEquals("Payment Mode : " + newest.getString("payment_type"), text(row, R.id.my_order_list_payment_status));
        assertEquals(newest.getString("status"), text(row, R.id.my_order_list_delivery_status));

        // Clicking the card must start ReturnDetailActivity; AppTestSupport.launch takes the
        // intent from nextStarted, and the title confirms which screen opened.
        row.findViewById(R.id.myorders_cardview).performClick();
        ReturnDetailActivity detail = AppTestSupport.launch(nextStarted());
        assertEquals("Return Detail", detail.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void noReturnsShowsTheLabel() throws Exception {
        // A freshly signed-up customer has no returns, so the label must show and the list must be
        // hidden with GONE, not merely left empty.
        AppTestSupport.storeLogin(AppTestSupport.signUp());
        YourReturns screen = Robolectric.buildActivity(YourReturns.class).setup().get();
        TextView label = screen.findViewById(R.id.empty_returns_label);
        waitUntil(() -> label.getVisibility() == View.VISIBLE);

        assertEquals(screen.getString(R.string.no_return_request_made), label.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.return_list_view).getVisibility());
    }

    @Test
    public void aRecycledRowLosesTheFirstRowsBorder() {
        Context app = RuntimeEnvironment.getApplication();
        // Empty models are enough here, since only the row position decides the background.
        ReturnModel first = new ReturnModel(), second = new ReturnModel();
        ReturnAdapter adapter = new ReturnAdapter(app);
        adapter.swapData(Arrays.asList(first, second));
        FrameLayout parent = new FrameLayout(app);

        // Row 0 gets a background on its relative layout; rebinding the same view to position 1
        // must clear it, so the adapter has to reset the background for later rows, not only set
        // it for the first.
        View row = adapter.getView(0, null, parent);
        assertNotNull(row.findViewById(R.id.my_order_list_relative_layout).getBackground());
        adapter.getView(1, row, parent);
        assertNull(row.findViewById(R.id.my_order_list_relative_layout).getBackground());
    }
}
