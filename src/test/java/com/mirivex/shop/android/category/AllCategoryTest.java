/*
 * Robolectric tests for the category browser, run while logged in as a newly signed-up customer.
 * The static helpers are shared between tests: rows polls until a list has an adapter of the
 * expected size and some laid-out children, tap clicks a row the way a user would, title reads the
 * category toolbar, and openedFromHome starts the activity with the extras a home tile passes. The
 * tests walk from categories to subcategories to a product grid and back out, open straight at a
 * tile's subcategories, and press back while the list request is still held. They also check the
 * empty-category message, the cart badge, and the retry offered when offline.
 */
package com.mirivex.shop.android.category;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.cart.CartListActivity;
import com.mirivex.shop.android.product_detail.CartDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AllCategoryTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.storeLogin(AppTestSupport.signUp()); // no categories chosen: all eight are listed
    }

    /** The list view id once its adapter holds count rows and some are laid out. */
    static ListView rows(Activity screen, int id, int count) throws InterruptedException {
        ListView[] list = new ListView[1];
        // Every condition is needed: the view may not exist yet, the adapter only arrives with the
        // response, the count must match the expected data, and performItemClick needs laid-out
        // children.
        waitUntil(() -> (list[0] = screen.findViewById(id)) != null && list[0].getAdapter() != null
                && list[0].getAdapter().getCount() == count && list[0].getChildCount() > 0);
        return list[0];
    }

    static void tap(ListView list, int position) {
        // getChildAt counts laid-out children, not adapter positions, so the child index matches
        // the position only while the first row is at the top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    static String title(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.category_toolbar)).getTitle().toString();
    }

    /** AllCategory as a home category tile opens it (AllCategory.openAllCategoryActivity's extras). */
    static AllCategory openedFromHome(String id, String title) {
        // The mainCat flag together with id and title makes the screen open directly at that
        // category's subcategories, as the tests below expect.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllCategory.class)
                .putExtra("id", id).putExtra("title", title).putExtra("mainCat", true);
        return Robolectric.buildActivity(AllCategory.class, intent).setup().get();
    }

    @Test
    public void browsesCategorySubcategoryAndGridThenBacksOutStepByStep() throws Exception {
        // Built without extras, the screen starts at the full category list.
        AllCategory screen = Robolectric.buildActivity(AllCategory.class).setup().get();
        assertEquals("All Categories", title(screen));
        // Eight rows are expected because no categories were chosen; row 0 is Men's Clothing.
        tap(rows(screen, R.id.all_category_list_view, 8), 0); // Men's Clothing
        tap(rows(screen, R.id.right_slider_list, 2), 0); // Shirts, Jeans
        waitUntil(() -> {
            // The product grid is a RecyclerView, so it is polled here instead of through rows,
            // and six products are expected under Shirts.
            RecyclerView grid = screen.findViewById(R.id.sub_category_product_list_recycler_view);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6;
        });
        assertEquals("Shirts", title(screen));

        // Each back press closes one level: first the grid fragment tagged last, then the
        // subcategory list tagged list_items, and finally the activity itself.
        screen.onBackPressed();
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("last") == null);
        assertEquals("Men's Clothing", title(screen));
        screen.onBackPressed();
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("list_items") == null);
        assertEquals("All Categories", title(screen));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aHomeCategoryTileLandsOnItsSubcategories() throws Exception {
        AllCategory screen = openedFromHome("3", "Footwear");
        // Footwear is expected to have two subcategories, with Sneakers first.
        ListView subcategories = rows(screen, R.id.right_slider_list, 2);
        assertEquals("Sneakers", ((TextView) subcategories.getChildAt(0).findViewById(R.id.ListHeader)).getText().toString());
        assertEquals("Footwear", title(screen));

        // Back from a tile's subcategories returns to the full category list instead of closing
        // the screen.
        screen.onBackPressed();
        rows(screen, R.id.all_category_list_view, 8);
        assertEquals("All Categories", title(screen));
    }

    @Test
    public void backBeforeTheListHasArrivedClosesTheTilesSubcategories() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // Every AsyncTask started from now on is stored instead of run, so the category list
        // cannot arrive before back is pressed.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        AllCategory screen = openedFromHome("3", "Footwear");
        screen.onBackPressed();
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("list_items") == null);
        assertEquals("All Categories", title(screen));

        // The executor is restored first, then the held tasks are run, so the late response comes
        // after the back press; the screen must still show the eight-row list and finish on the
        // next back.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        rows(screen, R.id.all_category_list_view, 8);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCategoryWithoutSubcategoriesSaysSo() throws Exception {
        // The test expects the backend to return no subcategories for id 99.
        AllCategory screen = openedFromHome("99", "Nothing here");
        waitUntil(() -> screen.findViewById(R.id.label_empty_child_category) != null
                && screen.findViewById(R.id.label_empty_child_category).getVisibility() == View.VISIBLE);
        assertEquals("No items to show", ((TextView) screen.findViewById(R.id.label_empty_child_category)).getText().toString());
    }

    @Test
    public void cartBadgeCountsTheCartAndOpensIt() throws Exception {
        AllCategory empty = Robolectric.buildActivity(AllCategory.class).setup().get();
        // Polls until the cart icon view exists before reading the badge next to it.
        waitUntil(() -> empty.findViewById(R.id.img_view) != null);
        // With an empty cart the badge is hidden, and a tap on the icon only shows a toast.
        assertEquals(View.GONE, empty.findViewById(R.id.actionbar_notifcation_textview).getVisibility());
        empty.findViewById(R.id.img_view).performClick();
        assertEquals("Cart is Empty", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // A row is written straight into cart_table with SQL, and a new activity is then built so
        // that its badge reads the cart with one row in it.
        new CartDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("INSERT INTO cart_table (product_name, productId, unit, price, qty, moq) VALUES ('Cotton Shirt', 1, 'pc', 399, 1, 1)");
        AllCategory screen = Robolectric.buildActivity(AllCategory.class).setup().get();
        waitUntil(() -> screen.findViewById(R.id.img_view) != null);
        assertEquals("1", ((TextView) screen.findViewById(R.id.actionbar_notifcation_textview)).getText().toString());
        // With something in the cart, the same tap opens the cart list instead of showing a toast.
        screen.findViewById(R.id.img_view).performClick();
        assertEquals(CartListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void offlineItOffersARetry() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AllCategory screen = Robolectric.buildActivity(AllCategory.class).setup().get();
        // Runs the work waiting on the main looper, so the snackbar posted during setup is shown
        // before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View decor = screen.getWindow().getDecorView();
        assertEquals("No internet connection!",
                ((TextView) decor.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertEquals("RETRY", ((TextView) decor.findViewById(com.google.android.material.R.id.snackbar_action)).getText().toString());
    }
}
