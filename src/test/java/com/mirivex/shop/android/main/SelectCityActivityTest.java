/*
 * Drives the city-picking screen under Robolectric against the backend that AppTestSupport starts.
 * It checks that marking a city and pressing update changes both the customer record on the
 * backend and the login JSON kept in shared preferences. setUp starts the backend and signs a user
 * up before each test, and open stores that login and builds the activity. rows, name and
 * storedUser read back the list and the saved state. After each search edit a test has to wait on
 * rows again, because the list refilters asynchronously.
 */
package com.mirivex.shop.android.main;

import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        user = AppTestSupport.signUp(); // city 1, Mumbai
    }

    /** The screen once its list shows count cities. */
    private static SelectCityActivity open(JSONObject login) throws InterruptedException {
        // The login is stored before the activity is built, so the screen starts with this user.
        // The refusal test depends on this, since removing city_id first leaves no row marked.
        AppTestSupport.storeLogin(login);
        SelectCityActivity screen = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        // Waits for the unfiltered list of two cities, so callers always receive a loaded screen.
        rows(screen, 2);
        return screen;
    }

    private static ListView rows(SelectCityActivity screen, int count) throws InterruptedException {
        ListView list = screen.findViewById(R.id.city_list_view);
        // The adapter count shows the filtered data and the child count shows that rows were laid
        // out, so getChildAt works. For example, typing "pu" drops both counts from 2 to 1.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count);
        return list;
    }

    private static String name(ListView list, int position) {
        // position is a child index among laid-out views, which matches the adapter position only
        // while every row fits on screen.
        return ((TextView) list.getChildAt(position).findViewById(R.id.label_item_city_name)).getText().toString();
    }

    private static JSONObject storedUser() throws Exception {
        // Reads the login JSON the app saved under "login_shared_result". With the empty default,
        // the JSONObject constructor throws, so a missing login fails the test.
        return new JSONObject(RuntimeEnvironment.getApplication().getSharedPreferences("login_shared", Context.MODE_PRIVATE)
                .getString("login_shared_result", ""));
    }

    private void update(SelectCityActivity screen) throws InterruptedException {
        screen.findViewById(R.id.update_city_button).performClick();
        // The update goes through the backend asynchronously, so the test waits for the activity
        // to call finish before reading its result code.
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        waitUntil(() -> true); // ButterKnife's click debouncing
    }

    @Test
    public void aFoundAndTappedCityIsStoredHereAndAtTheShop() throws Exception {
        SelectCityActivity screen = open(user);
        ListView list = rows(screen, 2);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.image_selected_city).getVisibility()); // Mumbai, the user's
        ((EditText) screen.findViewById(R.id.city_search_input)).setText("pu");
        list = rows(screen, 1);
        assertEquals("Pune", name(list, 0));
        // Row 0 of the filtered list is Pune, so this click marks it as the choice.
        list.performItemClick(list.getChildAt(0), 0, 0);
        update(screen);

        assertEquals("City updated to Pune.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, AppTestSupport.customer(user.getString("phone")).getInt("city_id"));
        assertEquals(2, storedUser().getLong("city_id"));
        assertEquals("Pune", storedUser().getString("city_name"));
    }

    @Test
    public void aChosenCityHiddenByTheSearchIsStillStored() throws Exception {
        SelectCityActivity screen = open(user);
        ListView list = rows(screen, 2);
        // Marks Pune before searching, so the search that hides its row must not drop the choice.
        list.performItemClick(list.getChildAt(1), 1, 1); // Pune
        ((EditText) screen.findViewById(R.id.city_search_input)).setText("mum");
        assertEquals("Mumbai", name(rows(screen, 1), 0));
        update(screen);

        assertEquals("Pune", storedUser().getString("city_name"));
    }

    @Test
    public void updateWithNoCityMarkedIsRefused() throws Exception {
        // Without city_id the stored user has no current city, so no row is marked when the screen
        // opens.
        user.remove("city_id");
        SelectCityActivity screen = open(user);
        screen.findViewById(R.id.update_city_button).performClick();

        assertEquals("Please select city to update.", ShadowToast.getTextOfLatestToast());
        // A refused update keeps the screen open.
        assertFalse(screen.isFinishing());
        // Lets the pending debounce re-enable run before the test ends, as update does.
        waitUntil(() -> true);
    }
}
