/*
 * Builds the rate card screen and checks its action bar title, and that exactly one view in the
 * window shows text containing "Commission".
 */
package com.mirivex.shop.android.rate_card;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RateCardTest {

    @Test
    public void showsTheRateCardUnderItsTitle() {
        RateCard screen = Robolectric.buildActivity(RateCard.class).setup().get();

        assertEquals("Rate Card", screen.getSupportActionBar().getTitle().toString());
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches a case-insensitive substring across the whole decor view, so a
        // count of one also rules out the word showing in two places.
        screen.getWindow().getDecorView().findViewsWithText(found, "Commission", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
