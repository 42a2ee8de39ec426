/*
 * Tests the product grid that AllCategory shows for a subcategory: sorting, paging at the bottom,
 * pull to refresh, a failed page, a page delivered on the main thread, and filtering through
 * FilterActivity. openShirts opens Men's Clothing as a home tile does, taps its first subcategory
 * and waits for the first page of six shirts. grid waits on the item count and the names of the
 * first two tiles, which tells one ordering from another. drag imitates a slow finger so the grid
 * reaches its bottom. Filter results are handed to the screen with receiveResult, as the system
 * would deliver them.
 */
package com.mirivex.shop.android.product;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.ProductsRecyclerViewAdapter;
import com.mirivex.shop.android.category.AllCategory;
import com.mirivex.shop.android.main.FilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductListFragmentTest {

    private AllCategory screen;
    /**
     * Holds the grid of the first page, which the paging and drag tests start from.
     */
    private RecyclerView grid;

    /** Men's Clothing, as a home tile opens it, then its Shirts (8 products, 6 a page). */
    @Before
    public void openShirts() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.storeLogin(AppTestSupport.signUp());
        screen = Robolectric.buildActivity(AllCategory.class, new Intent(RuntimeEnvironment.getApplication(), AllCategory.class)
                .putExtra("id", "1").putExtra("title", "Men's Clothing")).setup().get();
        // The category has two subcategories, and index 0 is Shirts.
        ListView subcategories = list(R.id.right_slider_list, 2);
        subcategories.performItemClick(subcategories.getChildAt(0), 0, 0);
        grid = grid(6, "Cotton Shirt", "Linen Shirt");
    }

    private ListView list(int id, int count) throws InterruptedException {
        ListView[] list = new ListView[1];
        // Assigning inside the condition keeps the found list. childCount above zero makes
        // getChildAt(0) safe for the click that follows.
        waitUntil(() -> (list[0] = screen.findViewById(id)) != null && list[0].getAdapter() != null
                && list[0].getAdapter().getCount() == count && list[0].getChildCount() > 0);
        return list[0];
    }

    /** The grid, once it shows count products, the first two named first and second. */
    private RecyclerView grid(int count, String first, String second) throws InterruptedException {
        RecyclerView[] grid = new RecyclerView[1];
        // Every sort keeps six items, so only the first two names show that a reload in the new
        // order has landed.
        waitUntil(() -> (grid[0] = screen.findViewById(R.id.sub_category_product_list_recycler_view)) != null
                && grid[0].getAdapter() instanceof ProductsRecyclerViewAdapter && grid[0].getAdapter().getItemCount() == count
                && first.equals(name(grid[0], 0)) && second.equals(name(grid[0], 1)));
        return grid[0];
    }

    private static String name(RecyclerView grid, int position) {
        RecyclerView.ViewHolder tile = grid.findViewHolderForAdapterPosition(position);
        // A tile that is not laid out yet gives null, which keeps the grid's wait polling.
        return tile == null ? null : ((TextView) tile.itemView.findViewById(R.id.row_product_name_label)).getText().toString();
    }

    /** A slow finger drag on the grid from fromY to toY (no fling). */
    private static void drag(RecyclerView grid, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = grid.getWidth() / 2f;
        // A short first move of 30 pixels in the drag's direction starts the scroll before the
        // jump to toY. The release comes a second later, which keeps the gesture a slow drag.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, fromY + Math.signum(toY - fromY) * 30, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, toY, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void eachSortChoiceReloadsTheGridInItsOrder() throws Exception {
        String[][] firstTwo = {{"Checked Shirt", "Formal Shirt"}, {"Flannel Shirt", "Denim Shirt"}, // price up, price down
                {"Denim Shirt", "Cotton Shirt"}, {"Checked Shirt", "Denim Shirt"}, {"Checked Shirt", "Polo Shirt"}}; // popular, latest, rating
        // choice is a position in the sort dialog's list, so the rows of firstTwo must follow the
        // dialog's order.
        for (int choice = 0; choice < firstTwo.length; choice++) {
            screen.findViewById(R.id.sorting_layout).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
            grid(6, firstTwo[choice][0], firstTwo[choice][1]);
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sort_applied_indicator).getVisibility());
    }

    @Test
    public void pagesLoadAtTheBottomUntilAnEmptyPageAndPullingRefreshes() throws Exception {
        View more = screen.findViewById(R.id.sub_category_product_progress);
        // Counts fetches, each seen as the footer progress showing after the grid reaches its
        // bottom.
        int fetches = 0;
        for (int i = 0; i < 4; i++) {
            // Scrolling far up, then dragging from near the bottom to -2000, reaches the end
            // whatever the content height.
            grid.scrollBy(0, -100_000); // back to the top
            drag(grid, grid.getHeight() - 20, -2_000); // to the bottom
            // Not every drag fetches. Once the empty page has come back, later drags show no
            // progress, and the count relies on that.
            if (more.getVisibility() == View.VISIBLE) {
                fetches++;
                waitUntil(() -> more.getVisibility() == View.GONE);
            }
        }
        // The first page of 6 plus the 2 products of page 2 gives 8.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals(2, fetches); // page 2, then the empty page 3; nothing after it

        // The pull's end is signalled from drawing, which Robolectric doesn't do: call the listener the pull calls.
        SwipeRefreshLayout refresh = screen.findViewById(R.id.product_swipe_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // A refresh reloads only page 1, so the grid returns to 6 items in its first order.
        grid(6, "Cotton Shirt", "Linen Shirt");
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aNextPageReachesTheGridOnTheMainThread() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is queued in held instead of run, so the test chooses the thread it runs
        // on.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        drag(grid, grid.getHeight() - 20, -2_000); // page 2
        // Runs the page-2 fetch on another thread. After join the adapter still holds 6 items,
        // which shows the result is posted to the main looper.
        Thread page2 = new Thread(held.get(0));
        page2.start();
        page2.join(); // answered and read off the main thread
        assertEquals(6, grid.getAdapter().getItemCount());

        // Running the main looper applies the posted page: 6 plus 2 gives 8.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, grid.getAdapter().getItemCount());
    }

    @Test
    public void aPageThatFailsIsSaidAndAskedForAgain() throws Exception {
        View more = screen.findViewById(R.id.sub_category_product_progress);
        // The page-2 fetch gets a 503, and the footer hiding shows that the failure ended the
        // load.
        AppTestSupport.withBackendAnswering(503, () -> {
            drag(grid, grid.getHeight() - 20, -2_000);
            waitUntil(() -> more.getVisibility() == View.GONE);
        });
        assertEquals("Failed to fetch products. Please try again.", ShadowToast.getTextOfLatestToast());

        // The same drag asks for page 2 again and now succeeds with 8 items, so a failed page is
        // not treated as loaded.
        grid.scrollBy(0, -100_000);
        drag(grid, grid.getHeight() - 20, -2_000);
        waitUntil(() -> grid.getAdapter().getItemCount() == 8);
    }

    @Test
    public void filterChoicesReloadTheGridAndClearDropsThem() throws Exception {
        screen.findViewById(R.id.filter_layout).performClick();
        Intent request = nextStarted();
        // The filter request carries the category id "1".
        assertEquals("1", request.getStringExtra(FilterActivity.EXTRA_CATEGORY_ID));
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, request).setup().get();
        ListView filters = filterList(filter, R.id.list_filter_attribute, 3); // Price Range, City, Brands
        ((EditText) filter.findViewById(R.id.price_range_minimum_input)).setText("300");
        ((EditText) filter.findViewById(R.id.price_range_maximum_input)).setText("500");
        // Rows 1 and 2 are City and Brands. Each click loads that attribute's values into the sub
        // list that tick searches.
        filters.performItemClick(filters.getChildAt(1), 1, 1);
        tick(filter, "Mumbai");
        filters.performItemClick(filters.getChildAt(2), 2, 2);
        tick(filter, "Urban Weave");
        filter.findViewById(R.id.apply_button).performClick();
        // Delivers FilterActivity's result code and intent to the screen as the answer to request.
        shadowOf(screen).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        grid(2, "Cotton Shirt", "Oxford Shirt"); // Mumbai, Urban Weave, 300 to 500
        assertEquals(View.VISIBLE, screen.findViewById(R.id.filter_applied_indicator).getVisibility());

        waitUntil(() -> true); // ButterKnife's click debouncing
        screen.findViewById(R.id.filter_layout).performClick();
        request = nextStarted();
        filter = Robolectric.buildActivity(FilterActivity.class, request).setup().get();
        filterList(filter, R.id.list_filter_attribute, 3);
        // Clear returns a result without choices, so the grid goes back to the unfiltered six and
        // the indicator hides.
        filter.findViewById(R.id.clear_button).performClick();
        shadowOf(screen).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        grid(6, "Cotton Shirt", "Linen Shirt");
        assertEquals(View.GONE, screen.findViewById(R.id.filter_applied_indicator).getVisibility());
        // Lets the pending debounce re-enable run before the test ends.
        waitUntil(() -> true);
    }

    /** Ticks the value named name of the filter shown. */
    private static void tick(FilterActivity filter, String name) throws InterruptedException {
        ListView values = filter.findViewById(R.id.list_filter_sub_attribute);
        CheckBox[] box = new CheckBox[1];
        waitUntil(() -> {
            // The values load asynchronously, so each poll rescans the laid-out rows, which are
            // CheckBoxes.
            for (int i = 0; i < values.getChildCount(); i++)
                if (((CheckBox) values.getChildAt(i)).getText().toString().equals(name)) box[0] = (CheckBox) values.getChildAt(i);
            return box[0] != null;
        });
        box[0].performClick();
    }

    private static ListView filterList(FilterActivity filter, int id, int count) throws InterruptedException {
        ListView[] list = new ListView[1];
        waitUntil(() -> (list[0] = filter.findViewById(id)) != null && list[0].getAdapter() != null
                && list[0].getAdapter().getCount() == count && list[0].getChildCount() == count);
        return list[0];
    }
}
