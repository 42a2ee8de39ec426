/*
 * Robolectric tests for the cart list. put stores a product in CartDatabase with its quantity set
 * to the minimum order, and open builds the activity and waits for the list adapter. The tests
 * then inflate row views from the adapter and read the screen total from the window. They check
 * row text and totals, plus and minus buttons that cannot go below the minimum order, removing a
 * row, pull-to-refresh reading the database again, and where the pay button leads for a full cart
 * and for an empty one.
 */
package com.mirivex.shop.android.cart;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.main.MainActivity;
import com.mirivex.shop.android.product_detail.CartDatabase;
import com.mirivex.shop.android.product_detail.ImagePOJO;
import com.mirivex.shop.android.product_detail.ProductDetailPOJO;
import com.mirivex.shop.android.shipping_address.ShippingAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartListActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This currency prefix starts every price text below, and it is read from resources so that
     * the expected strings match what the screen shows.
     */
    private final String rs = app.getString(R.string.rs);
    private CartListActivity screen;
    private ListView list;

    /** Puts a product in the cart as the product page does, its quantity at the minimum order. */
    private void put(long id, String title, double price, int minimumOrder) {
        ProductDetailPOJO product = new ProductDetailPOJO();
        product.setProductId(id);
        product.setTitle(title);
        product.setSetPrice(price);
        product.setUnit("pc");
        product.setSetSize("M");
        product.setShippingWeight("1.0");
        product.setMinimumOrderQuantity(minimumOrder);
        // Starting the quantity at the minimum makes a row's first total equal to price times
        // minimum, for example 1996 × 2 = 3992.
        product.setQuantity(minimumOrder);
        product.setImagePOJOS(List.of(new ImagePOJO("product/" + id + ".png")));
        new CartDatabase(app).save(product);
    }

    private void open() throws InterruptedException {
        screen = Robolectric.buildActivity(CartListActivity.class).setup().get();
        list = screen.findViewById(R.id.cart_list_list_view);
        // The adapter is set only once the cart has been read, so the rows cannot be inspected
        // before then.
        waitUntil(() -> list.getAdapter() != null);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsStepBetweenTheMinimumOrderAndMoreAndTheCloseIconRemoves() throws Exception {
        put(2, "Linen Shirt", 1996, 2);
        open();
        // getView with a null convertView inflates a new row, and the assertions below show that
        // clicks on it still update the screen total.
        View row = list.getAdapter().getView(0, null, list);

        assertEquals("Linen Shirt", text(row, R.id.list_for_cart_title));
        assertEquals("Size : M", text(row, R.id.list_for_cart_set_size));
        assertEquals(rs + " 1996.0", text(row, R.id.list_for_cart_per_unit));
        // The row total is price times quantity, printed as a double: 1996.0 × 2 = 3992.0.
        assertEquals("Total : " + rs + " 3992.0", text(row, R.id.list_for_cart_price));
        assertEquals(rs + " 3992.0", text(screen.getWindow().getDecorView(), R.id.cart_list_total2));

        row.findViewById(R.id.list_for_cart_increase).performClick();
        assertEquals("3", text(row, R.id.list_for_cart_quantity));
        // One step up gives 3 × 1996.0 = 5988.0, and the screen total follows.
        assertEquals("Total : " + rs + " 5988.0", text(row, R.id.list_for_cart_price));
        assertEquals(rs + " 5988.0", text(screen.getWindow().getDecorView(), R.id.cart_list_total2));

        row.findViewById(R.id.list_for_cart_decrease).performClick();
        // Two steps down from 3 would reach 1, but the minimum order of 2 holds the quantity at 2.
        row.findViewById(R.id.list_for_cart_decrease).performClick();
        assertEquals("2", text(row, R.id.list_for_cart_quantity));
        // The database looks up rows by the product id given as a string, and the limited quantity
        // has been written back to it.
        assertEquals(2, new CartDatabase(app).findOne("2").getQuantity());

        row.findViewById(R.id.list_for_cart_close).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // Removing the only row leaves the total at zero, printed as 0.0.
        assertEquals(rs + " 0.0", text(screen.getWindow().getDecorView(), R.id.cart_list_total2));
    }

    @Test
    public void pullToRefreshReadsTheCartAgain() throws Exception {
        open();
        // The product is added after the screen has opened, so only a refresh can bring it into
        // the list.
        put(3, "Checked Shirt", 1196, 1);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.cart_swipe_refresh_layout);
        // The private mListener field is read through reflection and its onRefresh is called
        // directly, in place of a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        // Waits both for the new row to appear and for the refresh spinner to turn off.
        waitUntil(() -> list.getAdapter().getCount() == 1 && !swipe.isRefreshing());
        assertEquals(rs + " 1196.0", text(screen.getWindow().getDecorView(), R.id.cart_list_total2));
    }

    @Test
    public void payOpensTheAddressesAndAnEmptyCartGoesHome() throws Exception {
        put(3, "Checked Shirt", 1196, 1);
        open();
        screen.findViewById(R.id.cart_list_pay).performClick();
        assertEquals(ShippingAddress.class.getName(), nextStarted().getComponent().getClassName());

        // Removing the only row empties the cart, so the next tap on pay takes the empty-cart
        // branch.
        list.getAdapter().getView(0, null, list).findViewById(R.id.list_for_cart_close).performClick();
        screen.findViewById(R.id.cart_list_pay).performClick();
        assertEquals("Your Cart is Empty", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // An empty cart sends the user home and closes the cart screen.
        assertTrue(screen.isFinishing());
    }
}
