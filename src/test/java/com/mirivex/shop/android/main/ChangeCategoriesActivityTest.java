/*
 * Drives the category-editing screen against the test backend, with a freshly signed-up customer
 * whose login is stored before each test. choose seeds the stored choice, and open keeps the
 * activity and its expandable list and waits for them to fill. row and ticked look rows up by
 * label, so open must run before either. After a save, the tests read the customer record and the
 * home categories back from the backend to see what was stored.
 */
package com.mirivex.shop.android.main;

import static com.mirivex.shop.android.AppTestSupport.backend;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * row scans only the list's attached children, so a row laid out below the screen edge would never
 * be found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // every row of the list in sight
public class ChangeCategoriesActivityTest {

    /**
     * Its id goes out as seller_id and customer_id, and its phone keys the customer lookup after a
     * save.
     */
    private JSONObject user;
    private ChangeCategoriesActivity screen;
    private ExpandableListView list;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        user = AppTestSupport.signUp();
        AppTestSupport.storeLogin(user);
    }

    /** The customer's choice, stored as onboarding stores it. */
    private void choose(String superIds, String categoryIds) throws Exception {
        // Ids go as JSON-array text, so choose("[1]", "[1,2]") sends
        // super_cat_id=[1]&cat_group_id=[1,2] plus the user's id; nothing here is URL-encoded.
        backend("/api/buyer_add_category", "super_cat_id=" + superIds + "&cat_group_id=" + categoryIds + "&seller_id=" + user.getString("id"));
    }

    private void open(ChangeCategoriesActivity activity) throws InterruptedException {
        screen = activity;
        list = screen.findViewById(R.id.change_category_list_view);
        // Waiting for the Home row means the groups have arrived from the backend before a test
        // reads or clicks any row.
        row("Home");
    }

    /** The row labelled label, once it is shown. */
    private View row(String label) throws InterruptedException {
        View[] found = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Each shown row, group or category, needs this label view, or getText would
                // throw; if two rows shared a label, the later one would win.
                TextView text = list.getChildAt(i).findViewById(R.id.label_change_category);
                if (label.contentEquals(text.getText())) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private boolean ticked(String label) throws InterruptedException {
        return ((CheckBox) row(label).findViewById(R.id.check_box_change_category)).isChecked();
    }

    @Test
    public void theHomesLastTileOpensTheChoiceAndSaveStoresTheNewOne() throws Exception {
        choose("[1]", "[1,2]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.home_page_categories_recycler_view);
        // The tiles load from the backend, so the wait covers both the adapter and the third
        // holder being bound.
        waitUntil(() -> tiles.getAdapter() != null && tiles.findViewHolderForAdapterPosition(2) != null);
        tiles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.category_icon).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The screen must be started for a result with request code 1.
        assertEquals(1, started.requestCode);
        open(AppTestSupport.launch(started.intent));

        // With cat_group_id [1,2], Men's Clothing is 1 and Women's Clothing is 2, both under
        // Fashion.
        assertTrue(ticked("Fashion") && ticked("Men's Clothing") && ticked("Women's Clothing"));
        assertFalse(ticked("Footwear") || ticked("Electronics"));
        // Electronics is clicked first so that Laptops can be ticked; unticking Men's Clothing
        // then leaves Women's Clothing alone in Fashion.
        row("Electronics").performClick();
        row("Laptops").performClick();
        row("Men's Clothing").performClick();
        screen.findViewById(R.id.change_category_save_button).performClick();
        // Saving waits on the backend, so the test polls until the screen finishes instead of
        // checking at once.
        waitUntil(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Categories updated successfully.", ShadowToast.getTextOfLatestToast());
        JSONObject customer = AppTestSupport.customer(user.getString("phone"));
        // Trace: [1,2] minus Men's Clothing (1) plus Laptops (5) gives [2,5], and the groups
        // become Fashion (1) and Electronics (2).
        assertEquals("[2,5]", customer.getJSONArray("category_ids").toString());
        assertEquals("[1,2]", customer.getJSONArray("super_category_ids").toString());
        String home = backend("/api/shop_category", "customer_id=" + user.getString("id"));
        assertTrue(home.contains("Laptops") && !home.contains("Men's Clothing"));
    }

    @Test
    public void openingAGroupKeepsWhatTheUserUnticked() throws Exception {
        choose("[1,2]", "[1,2,5]");
        open(Robolectric.buildActivity(ChangeCategoriesActivity.class).setup().get());
        row("Women's Clothing").performClick();
        row("Home").performClick();
        row("Kitchen").performClick();
        // Checked after Home's row was clicked, which must not bring back the tick just removed.
        assertFalse(ticked("Women's Clothing"));
        screen.findViewById(R.id.change_category_save_button).performClick();
        waitUntil(screen::isFinishing);

        JSONObject customer = AppTestSupport.customer(user.getString("phone"));
        // Trace: [1,2,5] minus Women's Clothing (2) plus Kitchen (7) gives [1,5,7].
        assertEquals("[1,5,7]", customer.getJSONArray("category_ids").toString());
        String home = backend("/api/shop_category", "customer_id=" + user.getString("id"));
        assertTrue(home.contains("Kitchen") && home.contains("Laptops") && !home.contains("Women's Clothing"));
    }

    @Test
    public void saveWithNothingTickedIsRefused() throws Exception {
        open(Robolectric.buildActivity(ChangeCategoriesActivity.class).setup().get());
        screen.findViewById(R.id.change_category_save_button).performClick();

        assertEquals("No category selected.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The refused save leaves the stored list empty.
        assertEquals(0, AppTestSupport.customer(user.getString("phone")).getJSONArray("category_ids").length());
    }

    @Test
    public void untickingTheLastCategoryOfAGroupUnticksTheGroupWhileAnotherGroupHasOne() throws Exception {
        // Fashion keeps Men's Clothing (1), and Electronics has only Laptops (5).
        choose("[1,2]", "[1,5]");
        open(Robolectric.buildActivity(ChangeCategoriesActivity.class).setup().get());
        // Group 1 is Electronics, which is both ticked and expanded when the screen opens.
        assertTrue(ticked("Electronics") && list.isGroupExpanded(1));

        row("Laptops").performClick();
        // Unticking Electronics' only category collapses group 1, which can take a moment, hence
        // the wait.
        waitUntil(() -> !list.isGroupExpanded(1));
        assertFalse(ticked("Electronics"));
        assertTrue(ticked("Fashion") && ticked("Men's Clothing"));
    }
}
