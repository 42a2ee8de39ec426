/*
 * Tests the filter screen for one category, opened the way the product list opens it, with the
 * earlier city, brand and price choices in its intent. open builds that intent and waits for the
 * three filter attributes to be listed. The tests then check the price range filled from the
 * category, the city sublist ticked from the extras, the result returned on apply, and the two
 * price checks that keep the screen open. Each test first signs up and stores a login.
 */
package com.mirivex.shop.android.main;

import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.storeLogin(AppTestSupport.signUp());
    }

    /** The filter screen for Shirts, as ProductListFragment opens it with its current choices. */
    private static FilterActivity open(String... cityIds) throws InterruptedException {
        // Category "1" with no brand or price chosen; passing no city ids gives an empty city
        // list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class)
                .putExtra(FilterActivity.EXTRA_CATEGORY_ID, "1")
                .putStringArrayListExtra(FilterActivity.EXTRA_CITY_LIST, new ArrayList<>(Arrays.asList(cityIds)))
                .putStringArrayListExtra(FilterActivity.EXTRA_BRAND_LIST, new ArrayList<>())
                .putStringArrayListExtra(FilterActivity.EXTRA_PRICE_LIST, new ArrayList<>());
        FilterActivity screen = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        ListView filters = screen.findViewById(R.id.list_filter_attribute);
        // The attribute list fills from the backend, so the wait covers both its adapter and its
        // three rows.
        waitUntil(() -> filters.getAdapter() != null && filters.getChildCount() == 3); // Price Range, City, Brands
        return screen;
    }

    @Test
    public void showsTheCategorysRangeAndReturnsTheTickedCities() throws Exception {
        FilterActivity screen = open("2"); // Pune chosen before
        // Both fields start at the category's range from the backend, 299 to 1299.
        assertEquals("299", ((EditText) screen.findViewById(R.id.price_range_minimum_input)).getText().toString());
        assertEquals("1299", ((EditText) screen.findViewById(R.id.price_range_maximum_input)).getText().toString());
        ListView filters = screen.findViewById(R.id.list_filter_attribute);
        // Position 1 is City; the row's view, position and id are passed as a tap would pass them.
        filters.performItemClick(filters.getChildAt(1), 1, 1);
        ListView cities = screen.findViewById(R.id.list_filter_sub_attribute);
        waitUntil(() -> cities.getChildCount() == 2);
        assertFalse(((CheckBox) cities.getChildAt(0)).isChecked()); // Mumbai
        // Pune is ticked because its id "2" came in EXTRA_CITY_LIST.
        assertTrue(((CheckBox) cities.getChildAt(1)).isChecked()); // Pune
        // Ticks Mumbai, whose id is 1.
        cities.getChildAt(0).performClick();

        screen.findViewById(R.id.apply_button).performClick();
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The default is true, so false here means the extra was put and is false.
        assertFalse(result.getBooleanExtra(FilterActivity.EXTRA_IS_CLEARED, true));
        // The list reads 1 before 2, even though 2 was the earlier choice.
        assertEquals(Arrays.asList("1", "2"), result.getStringArrayListExtra(FilterActivity.EXTRA_CITY_LIST));
        // The range left untouched comes back as its two bounds.
        assertEquals(Arrays.asList("299", "1299"), result.getStringArrayListExtra(FilterActivity.EXTRA_PRICE_LIST));
        waitUntil(() -> true);
    }

    @Test
    public void aMinimumBelowTheCategorysLowestPriceIsRefused() throws Exception {
        FilterActivity screen = open();
        ListView filters = screen.findViewById(R.id.list_filter_attribute);
        filters.performItemClick(filters.getChildAt(2), 2, 2); // Brands
        // Choosing Brands hides the price fields, yet apply still checks them.
        assertEquals(View.GONE, screen.findViewById(R.id.price_range_filter_layout).getVisibility());
        ((EditText) screen.findViewById(R.id.price_range_minimum_input)).setText("100");
        screen.findViewById(R.id.apply_button).performClick();

        // 100 is below the category's lowest price of 299.
        assertEquals("Minimum price cannot be smaller than actual minimum price.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The refusal brings the price fields back into view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.price_range_filter_layout).getVisibility());
        waitUntil(() -> true);
    }

    @Test
    public void aMinimumAboveTheMaximumIsRefused() throws Exception {
        FilterActivity screen = open(); // 299 to 1299
        ((EditText) screen.findViewById(R.id.price_range_minimum_input)).setText("900");
        ((EditText) screen.findViewById(R.id.price_range_maximum_input)).setText("400");
        screen.findViewById(R.id.apply_button).performClick();

        assertEquals("Minimum price cannot be greater than maximum price.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        waitUntil(() -> true);
    }
}
