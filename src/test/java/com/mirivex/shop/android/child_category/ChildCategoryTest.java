/*
 * Opens a category screen and picks a subcategory from the side list, which brings up a product
 * grid fragment tagged last. The grid is then fed a hand-built rightward drag. The test checks
 * that the grid fragment is removed, the fragment tagged list_items is present again and the
 * toolbar shows the category title. Because views and adapters fill in asynchronously, each lookup
 * is repeated inside waitUntil.
 */
package com.mirivex.shop.android.child_category;

import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.category.AllCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChildCategoryTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        // Each test runs with a newly signed-up customer's login stored.
        AppTestSupport.storeLogin(AppTestSupport.signUp());
    }

    @Test
    public void aRightSwipeOverTheGridClosesIt() throws Exception {
        AllCategory screen = Robolectric.buildActivity(AllCategory.class, new Intent(RuntimeEnvironment.getApplication(), AllCategory.class)
                .putExtra("id", "1").putExtra("title", "Men's Clothing")).setup().get();
        ListView[] subcategories = new ListView[1];
        // The view and its adapter appear asynchronously, so the lookup is repeated inside the
        // wait until both subcategory rows are laid out.
        waitUntil(() -> (subcategories[0] = screen.findViewById(R.id.right_slider_list)) != null
                && subcategories[0].getAdapter() != null && subcategories[0].getChildCount() == 2);
        subcategories[0].performItemClick(subcategories[0].getChildAt(1), 1, 1); // Jeans
        RecyclerView[] grid = new RecyclerView[1];
        // The grid counts as ready only when the adapter holds two products and both are laid out,
        // so the first child has a real height for the drag below.
        waitUntil(() -> (grid[0] = screen.findViewById(R.id.sub_category_product_list_recycler_view)) != null
                && grid[0].getAdapter() != null && grid[0].getAdapter().getItemCount() == 2 && grid[0].getChildCount() == 2);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("last"));

        long t = SystemClock.uptimeMillis();
        // The drag runs along half the first product's bottom edge, keeping every event inside the
        // grid.
        float y = grid[0].getChildAt(0).getBottom() / 2f;
        // The events move from x 20 to x 260 over 50 ms at one height: 240 pixels to the right
        // with no vertical change, which the screen has to read as a right swipe.
        grid[0].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        grid[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, y, 0));
        grid[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 220, y, 0));
        grid[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 260, y, 0));

        // Once the grid fragment is gone, the list fragment and the category's own title are
        // expected back.
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("last") == null);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("list_items"));
        assertEquals("Men's Clothing", ((Toolbar) screen.findViewById(R.id.category_toolbar)).getTitle().toString());
    }
}
