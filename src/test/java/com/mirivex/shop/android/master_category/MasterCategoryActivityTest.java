/*
 * Tests the two-step category chooser. A super category list sits in a fragment tagged "Super
 * Category", and tapping a row replaces it with a fragment tagged "Parent Category" that lists
 * that group's categories. setUp signs up, stores the login and builds the activity before each
 * test. rows looks a fragment up by tag and waits until its recycler shows the expected number of
 * rows. Submitting ticked categories saves them on the backend, sets a preference flag and starts
 * MainActivity, while back returns to the super categories.
 */
package com.mirivex.shop.android.master_category;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.tapRow;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.MasterCategoryRecyclerAdapter;
import com.mirivex.shop.android.main.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MasterCategoryActivityTest {

    /**
     * These strings are used as fragment manager tags, so they have to equal the tags the activity
     * gives its fragments.
     */
    private static final String SUPER = "Super Category", PARENT = "Parent Category";

    private JSONObject user;
    private MasterCategoryActivity screen;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        user = AppTestSupport.signUp();
        AppTestSupport.storeLogin(user);
        screen = Robolectric.buildActivity(MasterCategoryActivity.class).setup().get();
    }

    /** The list of the fragment tagged tag, once it shows the given number of rows. */
    private RecyclerView rows(String tag, int count) throws InterruptedException {
        // A one-element array lets the lambda given to waitUntil hand the found list back, because
        // a lambda cannot assign a local variable.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag(tag);
            // During the transaction the fragment or its view may not exist yet, so null keeps the
            // wait polling instead of throwing.
            list[0] = fragment == null || fragment.getView() == null ? null
                    : fragment.getView().findViewById(R.id.master_category_recycler_view);
            // The adapter type check makes sure the category adapter is attached. The count is
            // taken from laid-out children so that tapRow can reach each row.
            return list[0] != null && list[0].getAdapter() instanceof MasterCategoryRecyclerAdapter
                    && list[0].getChildCount() == count;
        });
        return list[0];
    }

    @Test
    public void tickedCategoriesOfASuperCategoryAreSavedAndMainOpens() throws Exception {
        tapRow(rows(SUPER, 3), 1); // Electronics: Mobiles, Laptops, Audio
        RecyclerView categories = rows(PARENT, 3);
        // Rows 0 and 2 are Mobiles and Audio. The backend stores them as ids 4 and 6, under super
        // category id 2.
        tapRow(categories, 0);
        tapRow(categories, 2);
        screen.findViewById(R.id.master_category_submit_button).performClick();
        Intent[] started = new Intent[1];
        // The intent is assigned inside the condition, so the recorded start is kept once
        // nextStarted returns it.
        waitUntil(() -> (started[0] = nextStarted()) != null);

        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("login_shared", Context.MODE_PRIVATE)
                .getBoolean("is_buyer_master_category_selected", false));
        JSONObject customer = AppTestSupport.customer(user.getString("phone"));
        assertEquals("[4,6]", customer.getJSONArray("category_ids").toString());
        assertEquals("[2]", customer.getJSONArray("super_category_ids").toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void submitWithNothingTickedIsRefused() throws Exception {
        // Opens a super category's list but ticks none of its rows.
        tapRow(rows(SUPER, 3), 0);
        rows(PARENT, 3);
        View submit = screen.findViewById(R.id.master_category_submit_button);
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();

        assertEquals("No category selected.", ShadowToast.getTextOfLatestToast());
        // Lets ButterKnife's click debouncing re-enable clicks, as the app's looper would.
        waitUntil(() -> true);
        // The refusal starts no activity.
        assertNull(nextStarted());
    }

    @Test
    public void backFromCategoriesReturnsToSuperCategories() throws Exception {
        tapRow(rows(SUPER, 3), 2); // Home: Kitchen, Furniture
        rows(PARENT, 2);
        // After the switch the super category fragment is removed from the manager, not only
        // hidden.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("Super Category"));

        // Back undoes the switch and rebuilds the three-row super list, and it must not finish the
        // activity.
        screen.onBackPressed();
        rows(SUPER, 3);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("Super Category"));
        assertFalse(screen.isFinishing());
    }
}
