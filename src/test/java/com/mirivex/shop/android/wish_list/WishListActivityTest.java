/*
 * Drives the wish list screen under Robolectric: setUp calls AppTestSupport.startBackend before
 * every test, the wishList helper hearts products on their detail pages and then opens
 * WishListActivity, and each test then checks the rows, the cart or the empty label. Rows are read
 * through RecyclerView view holders, so a test must wait until the rows it reads are laid out
 * before touching them.
 */
package com.mirivex.shop.android.wish_list;

import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.product_detail.CartDatabase;
import com.mirivex.shop.android.product_detail.ProductDetailTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WishListActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    /** Hearts the products on their pages, then opens the wish list once it shows them. */
    private static RecyclerView wishList(String... productIds) throws Exception {
        for (String id : productIds) {
            ProductDetailTest.open(id).findViewById(R.id.product_detail_wish_list).performClick();
        }
        WishListActivity screen = Robolectric.buildActivity(WishListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.wish_list_recycler_view);
        // getChildCount counts only the row views laid out on screen, so the wait ends when every
        // hearted product has a row; this works only while all the rows fit in the list's height.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == productIds.length);
        return list;
    }

    private static TextView addButton(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that has no view holder, so
        // callers wait for the layout first; otherwise this line throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.wish_list_add_to_cart);
    }

    @Test
    public void addToCartMovesTheRowToTheCartWithTheShownQuantity() throws Exception {
        RecyclerView list = wishList("2"); // minimum order 2
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2", ((TextView) row.findViewById(R.id.wish_list_quantity)).getText().toString());
        // The quantity starts at the minimum of 2, and one press of increase makes it 3; the cart
        // entry for product 2 must then hold exactly 3, not the minimum.
        row.findViewById(R.id.wish_list_increase).performClick();
        row.findViewById(R.id.wish_list_add_to_cart).performClick();

        assertEquals("Item added to cart", ShadowToast.getTextOfLatestToast());
        assertEquals(3, new CartDatabase(list.getContext()).findOne("2").getQuantity());
        // Adding to the cart also takes the product out of the wish list database; the row leaves
        // the list afterwards, so the view count is awaited rather than read at once.
        assertEquals(0, new WishListDB(list.getContext()).findWishList().size());
        waitUntil(() -> list.getChildCount() == 0);
    }

    @Test
    public void anOutOfStockRowStaysDisabledAndAnotherRowInItsPlaceIsEnabled() throws Exception {
        RecyclerView list = wishList("5", "1"); // Oxford Shirt is out of stock
        // notifyDataSetChanged makes every row rebind, and the wait lets that layout pass finish,
        // so the buttons read below show their latest binding.
        list.getAdapter().notifyDataSetChanged();
        waitUntil(() -> !list.isLayoutRequested());
        assertFalse(addButton(list, 0).isEnabled());
        assertEquals("Out of stock", addButton(list, 0).getText().toString());
        assertTrue(addButton(list, 1).isEnabled());

        // Removing the first row moves the in-stock product to position 0, and its button must be
        // enabled with the normal label, so a row shown there after the out-of-stock one must not
        // keep the disabled state or the Out of stock text.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wish_list_wish_list_remove).performClick();
        waitUntil(() -> list.getChildCount() == 1 && !list.isLayoutRequested());
        assertTrue(addButton(list, 0).isEnabled());
        assertEquals("Add to cart", addButton(list, 0).getText().toString());
    }

    @Test
    public void anEmptyWishListSaysSo() throws Exception {
        // No product is hearted here, so the list has nothing to show; the empty label must appear
        // with its text, and the action bar must carry the screen title.
        WishListActivity screen = Robolectric.buildActivity(WishListActivity.class).setup().get();
        TextView empty = screen.findViewById(R.id.empty_wish_list_label);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No items in wishlist.", empty.getText().toString());
        assertEquals("Wishlist", screen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aServerErrorWithNoBodyEndsTheLoad() throws Exception {
        // Every request gets status 503 here. The test passes once the empty label shows, so a
        // failed load must still end in the empty state rather than leave the screen loading.
        AppTestSupport.withBackendAnswering(503, () -> {
            WishListActivity screen = Robolectric.buildActivity(WishListActivity.class).setup().get();
            TextView empty = screen.findViewById(R.id.empty_wish_list_label);
            waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        });
    }
}
