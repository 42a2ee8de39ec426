/*
 * Tests the search results screen: a grid of matching products paged from the backend. A drag to
 * the bottom asks for the next page behind a progress bar; refreshes and failed pages are covered
 * too. search opens the screen through openSearchActivity and drives its lifecycle by hand, and
 * drag feeds the list a slow finger drag. Some tests hold the AsyncTask runnables themselves and
 * run pages on their own threads, to control when each answer lands.
 */
package com.mirivex.shop.android.main;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.ProductsRecyclerViewAdapter;
import com.mirivex.shop.android.product_detail.ProductDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    /**
     * Searches as the home's search box does, and shows the screen once the first page of count
     * tiles is in. (The stand-in ShimmerRecyclerView keeps the grid's layout manager under its
     * placeholder rows, where the library swaps in its own, so a layout of them could ask for the
     * next page before the first is in.)
     */
    private static SearchResultActivity search(String keyword, int count) throws Exception {
        // A bare Activity is enough to start from; the started intent is read back with
        // nextStarted.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchResultActivity.openSearchActivity(host, keyword);
        ActivityController<SearchResultActivity> controller = Robolectric.buildActivity(SearchResultActivity.class, nextStarted())
                .create().start().postCreate(null).resume();
        SearchResultActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.search_product_list_recycler_view);
        waitUntil(() -> list.getAdapter() instanceof ProductsRecyclerViewAdapter && list.getAdapter().getItemCount() == count);
        // Only now does the window show and the list lay out its tiles.
        controller.visible().topActivityResumed(true);
        waitUntil(() -> list.getChildCount() > 0);
        return screen;
    }

    /** A finger's drag over the list through the given heights, slow enough not to fling. */
    private static void drag(RecyclerView list, float... ys) {
        // One time base for every event in the drag.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        // Moves come 100 ms apart, and the lift comes 1000 ms after the last move. With ys 400,
        // 300, 200, 100, 0, the down is at t, the last move at t+400 and the up at t+1500. ys
        // needs at least one height.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + ys.length * 100 + 1000, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
    }

    @Test
    public void showsTheProductsWhoseTitlesMatchAndATapOpensTheProduct() throws Exception {
        // Upper-case SHIRT finds the same 8 tiles as shirt below, and the title shows the keyword
        // as typed.
        SearchResultActivity screen = search("SHIRT", 8);
        assertEquals("SHIRT", screen.getSupportActionBar().getTitle().toString());
        RecyclerView list = screen.findViewById(R.id.search_product_list_recycler_view);
        View tile = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Linen Shirt", ((TextView) tile.findViewById(R.id.row_product_name_label)).getText().toString());
        assertEquals("\u20B9 499/pc", ((TextView) tile.findViewById(R.id.row_product_price_label)).getText().toString());

        tile.performClick();
        // The tap starts the product screen, which loads its title from the backend, hence the
        // wait.
        ProductDetail product = AppTestSupport.launch(nextStarted());
        waitUntil(() -> ((TextView) product.findViewById(R.id.product_detail_title)).getText().toString().equals("Linen Shirt"));
    }

    @Test
    public void pagingStopsAtTheFirstEmptyPage() throws Exception {
        SearchResultActivity screen = search("shirt", 8); // one page of 8; page 2 is empty
        RecyclerView list = screen.findViewById(R.id.search_product_list_recycler_view);
        View progress = screen.findViewById(R.id.search_progress_bar);
        // Dragging upward carries the list to its end, which asks for page 2 at once.
        drag(list, 400, 300, 200, 100, 0);
        assertEquals("page 2 is asked for at the bottom", View.VISIBLE, progress.getVisibility());
        waitUntil(() -> progress.getVisibility() == View.GONE);

        // Down, then up again, to reach the bottom once more after page 2 came back empty.
        drag(list, 100, 200, 300, 200, 100, 0);
        assertEquals("no page 3", View.GONE, progress.getVisibility());
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void aPageReachesTheListOnTheMainThreadAndARefreshDropsThePageStillLoading() throws Exception {
        // 27 matches at 10 a page give pages of 10, 10 and 7.
        SearchResultActivity screen = search("e", 10); // 27 titles with an e, 10 a page
        RecyclerView list = screen.findViewById(R.id.search_product_list_recycler_view);
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is collected here instead of run, so held.get(0) is page 2 and
        // held.get(1) is the refreshed page 1.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        drag(list, 400, 200, 0, -200, -400); // page 2
        Thread page2 = new Thread(held.get(0));
        page2.start();
        page2.join(); // answered and read off the main thread
        // Still 10 right after the join: the page is not added from the worker thread but waits
        // for the main looper.
        assertEquals(10, list.getAdapter().getItemCount());

        // The refresh listener is a private field, so it is fetched by reflection and called as a
        // pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.search_result_swipe_refresh_layout))).onRefresh();
        Thread page1 = new Thread(held.get(1));
        page1.start();
        page1.join();
        // Idling delivers both answers. The list still holds a single page of 10, so page 2, which
        // was loading when the refresh came, was not added.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.search_progress_bar).getVisibility());
    }

    @Test
    public void aPageThatFailsIsSaidAndAskedForAgain() throws Exception {
        SearchResultActivity screen = search("e", 10);
        RecyclerView list = screen.findViewById(R.id.search_product_list_recycler_view);
        View progress = screen.findViewById(R.id.search_progress_bar);
        // Every request inside the block gets a 503, so page 2 fails.
        AppTestSupport.withBackendAnswering(503, () -> {
            drag(list, 400, 200, 0, -200, -400);
            assertEquals(View.VISIBLE, progress.getVisibility());
            waitUntil(() -> progress.getVisibility() == View.GONE);
        });
        assertEquals("Failed to fetch products. Please try again.", ShadowToast.getTextOfLatestToast());

        drag(list, 100, 200, 300, 200, 100, 0);
        // With normal answers back, the same drag asks for page 2 again: 10 + 10 gives 20.
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
    }
}
