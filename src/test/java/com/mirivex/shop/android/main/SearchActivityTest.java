/*
 * Tests the search entry screen, which is reached from the all-categories search action. It trims
 * the typed keyword and passes it to the results screen, and it refuses a blank keyword with a
 * toast.
 */
package com.mirivex.shop.android.main;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.category.AllCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void allCategoriesSearchActionLeadsToTheResultsForTheKeyword() throws Exception {
        // The backend is started here only, for the categories screen this test opens from.
        AppTestSupport.startBackend();
        AllCategory categories = Robolectric.buildActivity(AllCategory.class).setup().get();
        shadowOf(categories).clickMenuItem(R.id.action_search);
        SearchActivity screen = AppTestSupport.launch(nextStarted());
        assertEquals("Search", screen.getSupportActionBar().getTitle().toString());

        EditText input = screen.findViewById(R.id.search_entry_input);
        input.setText("  shirt ");
        // Sends the action the keyboard's search key sends; "  shirt " arrives trimmed as "shirt".
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = nextStarted();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("shirt", results.getStringExtra("keyword"));
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = screen.findViewById(R.id.search_entry_input);
        input.setText("   ");
        // Spaces alone trim to nothing, so no screen starts and nextStarted gives null.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertEquals("Please enter to search", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
