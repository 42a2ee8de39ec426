/*
 * Robolectric tests of the product page against the test backend, which is started before each
 * test. open is the entry point that other test classes reuse: it starts the page the way a
 * product tile does, from a bare host activity, then launches the recorded Intent and waits until
 * the product content and the cart badge are present. The tests then drive clicks and read the
 * results back from the cart database, the wish list database, the recorded product views, the
 * latest toast and the Intents the page starts.
 */
package com.mirivex.shop.android.product_detail;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.user_activity_recording.ProductViewPOJO;
import com.mirivex.shop.android.user_activity_recording.UserProductView;
import com.mirivex.shop.android.wish_list.WishListDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    /** Opens the product page as the tiles do, once it shows the product. */
    public static ProductDetail open(String productId) throws Exception {
        // A plain Activity serves only as the context that openProductDetailActivity starts from;
        // the Intent it starts is what nextStarted returns next.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProductDetail.openProductDetailActivity(host, productId);
        ProductDetail screen = AppTestSupport.launch(nextStarted());
        // The content view turns VISIBLE only once the product has loaded, and the badge check
        // also requires the action bar's notification view to be inflated before tests read it.
        waitUntil(() -> screen.findViewById(R.id.product_detail_content).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.actionbar_notifcation_textview) != null);
        return screen;
    }

    /**
     * A view of another type under that id would throw ClassCastException here.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void addsTheChosenSizeAndQuantityToTheCart() throws Exception {
        // Product "2" opens with its quantity already at the minimum of 2, as the quantity
        // assertion below confirms.
        ProductDetail screen = open("2"); // Linen Shirt, minimum order 2, sizes S M L XL
        assertEquals("Linen Shirt", text(screen, R.id.product_detail_title));
        assertEquals("\u20B9 499.00/pc", text(screen, R.id.product_detail_price));
        assertEquals("Linen Shirt by Cotton King.", text(screen, R.id.product_detail_description));
        assertTrue(text(screen, R.id.product_detail_full_description).contains("Brand: Cotton King"));
        assertTrue(text(screen, R.id.product_detail_stock).startsWith("In stock"));
        assertEquals("2", text(screen, R.id.product_detail_quantity));

        RecyclerView sizes = screen.findViewById(R.id.product_detail_size_recycler_view);
        assertEquals(4, sizes.getAdapter().getItemCount());
        // Position 1 of the size list is the second size, M; its holder exists because the list
        // was laid out during open.
        sizes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.support_product_size).performClick(); // M
        // The quantity goes from 2 to 3 and 4 on the two increases, then back to 3 on the
        // decrease, which is the 3 asserted in the cart row.
        screen.findViewById(R.id.product_detail_increase).performClick();
        screen.findViewById(R.id.product_detail_increase).performClick();
        screen.findViewById(R.id.product_detail_decrease).performClick();
        screen.findViewById(R.id.product_detail_add_to_cart).performClick();

        assertEquals("Item added to cart", ShadowToast.getTextOfLatestToast());
        // The cart row for product "2" is read straight from the local database, not from the
        // screen.
        ProductDetailPOJO row = new CartDatabase(screen).findOne("2");
        assertEquals(3, row.getQuantity());
        assertEquals("M", row.getSetSize());
        assertEquals(1996.0, row.getSetPrice(), 0.001);
        assertEquals("1", text(screen, R.id.actionbar_notifcation_textview));
        // Viewing and adding are recorded as a single product-view row, flagged as in the cart and
        // not in the wish list.
        List<ProductViewPOJO> views = new UserProductView(screen).findProductViewActivity();
        assertEquals(1, views.size());
        assertEquals("2", views.get(0).getProductId());
        assertEquals("yes", views.get(0).getIsCart());
        assertEquals("no", views.get(0).getIsWishList());
    }

    @Test
    public void aProductWithSizesNeedsOneChosenAndTheQuantityStaysAtTheMinimum() throws Exception {
        ProductDetail screen = open("2");
        // Decreasing at the minimum has no effect, so the quantity stays at 2.
        screen.findViewById(R.id.product_detail_decrease).performClick();
        assertEquals("2", text(screen, R.id.product_detail_quantity));
        // No size was tapped, so the add is refused before anything is written and the cart count
        // stays 0.
        screen.findViewById(R.id.product_detail_add_to_cart).performClick();

        assertEquals("Please select size", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new CartDatabase(screen).getCartCount());
    }

    @Test
    public void anOutOfStockProductCannotBeAdded() throws Exception {
        // With zero stock the add button is disabled and relabelled, so no click can add the
        // product.
        ProductDetail screen = open("5"); // Oxford Shirt, stock 0
        Button add = screen.findViewById(R.id.product_detail_add_to_cart);
        assertFalse(add.isEnabled());
        assertEquals("Out of stock", add.getText().toString());
    }

    @Test
    public void theHeartAddsToAndRemovesFromTheWishList() throws Exception {
        ProductDetail screen = open("1");
        // The same view toggles: the first click stores product "1" in the wish list and marks its
        // view record, and the second click deletes it.
        screen.findViewById(R.id.product_detail_wish_list).performClick();
        assertEquals("Item added to wishlist", ShadowToast.getTextOfLatestToast());
        assertNotNull(new WishListDB(screen).findOne("1"));
        assertEquals("yes", new UserProductView(screen).findProductViewActivity().get(0).getIsWishList());

        screen.findViewById(R.id.product_detail_wish_list).performClick();
        assertEquals("Item removed from wishlist", ShadowToast.getTextOfLatestToast());
        assertNull(new WishListDB(screen).findOne("1"));
    }

    @Test
    public void shareGoesToTheInstalledAppElseToItsStorePage() throws Exception {
        ProductDetail screen = open("1");
        // No package with the first share target's name is installed in Robolectric's package
        // manager, so the page falls back to an ACTION_VIEW of that package's market page.
        screen.findViewById(R.id.product_detail_share_whatsapp).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.whatsapp", store.getDataString());

        // Registering a package under the second target's name makes it count as installed, so the
        // next share goes to it directly as ACTION_SEND.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(screen.getPackageManager()).installPackage(facebook);
        screen.findViewById(R.id.product_detail_share_facebook).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        // The shared text begins with product "1"'s title, then its price on the next line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Cotton Shirt\n\u20B9 399.00/pc"));
    }
}
