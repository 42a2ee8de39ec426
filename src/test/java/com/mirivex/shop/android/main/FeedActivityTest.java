/*
 * Checks the feed screen: a pager of banners above a list of product rows. Each row has its title,
 * category, product count, a horizontal product list and share buttons. A fresh activity is built
 * against the test backend for each test. row scrolls to a position and waits until that row is
 * bound, since rows arrive page by page from the backend.
 */
package com.mirivex.shop.android.main;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedActivityTest {

    private FeedActivity screen;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        screen = Robolectric.buildActivity(FeedActivity.class).setup().get();
        rows = screen.findViewById(R.id.feed_recycler_view);
    }

    /** The row at position, once it is laid out. */
    private View row(int position) throws InterruptedException {
        waitUntil(() -> {
            // The scroll is repeated on each poll, so it takes hold once enough rows have arrived.
            rows.scrollToPosition(position);
            return rows.findViewHolderForAdapterPosition(position) != null;
        });
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The view under id must be a TextView, or the cast throws.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBannersAndTheRowsAPageAtATime() throws Exception {
        ViewPager banners = screen.findViewById(R.id.feed_view_pager);
        waitUntil(() -> banners.getAdapter() != null);
        assertEquals(5, banners.getAdapter().getCount());
        View first = row(0);
        assertEquals("Dress sharp", text(first, R.id.custom_product_row_title_label));
        assertEquals("Men's Clothing", text(first, R.id.custom_product_row_product_label));
        // The label reads 6 Products, matching the six items in the row's product list below.
        assertEquals("6 Products", text(first, R.id.custom_product_row_product_count_label));
        RecyclerView products = first.findViewById(R.id.custom_product_row_product_recycler_view);
        assertEquals(6, products.getAdapter().getItemCount());

        // Two rows a page: the next page comes as the last row comes into sight, until the feed ends.
        View progress = screen.findViewById(R.id.feed_progress_bar);
        // Scrolling to the current last row on each poll pulls pages in turn: 2 rows, then 4, then
        // 5. The feed has ended once a hidden progress bar shows that no page is loading.
        waitUntil(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return rows.getAdapter().getItemCount() == 5 && progress.getVisibility() == View.GONE;
        });
        // Row 4 is the last one, from the third page.
        assertEquals("Home Chef", text(row(4), R.id.custom_product_row_product_label));
    }

    @Test
    public void whatsappGetsTheRowsShareTextWithItsProducts() throws Exception {
        // Registering the package makes it count as installed, so the share intent is sent
        // straight to that package.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(screen.getPackageManager()).installPackage(whatsapp);
        row(1).findViewById(R.id.custom_product_row_share_whatsapp_button).performClick();

        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The text is the row's own line followed by one line per product giving its name, price
        // and unit; row 1 holds three products.
        assertEquals("Sneakers and sandals for every day:\nLeather Sandals - \u20B9 999/pair\n"
                + "Canvas Sneakers - \u20B9 349/pair\nRunning Sneakers - \u20B9 499/pair", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookNotInstalledOpensItsPlayStorePage() throws Exception {
        // No package is registered under that name in this test, so the share falls back to a
        // market link.
        row(0).findViewById(R.id.custom_product_row_share_facebook_button).performClick();

        assertEquals("market://details?id=com.facebook.katana", nextStarted().getDataString());
    }

    @Test
    public void aRowBoundAgainKeepsOneSpacingBetweenItsProducts() throws Exception {
        RecyclerView products = row(0).findViewById(R.id.custom_product_row_product_recycler_view);
        rows.getAdapter().notifyItemChanged(0, "again"); // the same holder binds the row again
        // notifyItemChanged only schedules the rebind, so the test waits for pending updates to be
        // applied.
        waitUntil(() -> !rows.hasPendingAdapterUpdates());

        assertSame(products, row(0).findViewById(R.id.custom_product_row_product_recycler_view));
        // The same product list still has a single decoration after the rebind, so binding again
        // adds none.
        assertEquals(1, products.getItemDecorationCount());
    }
}
