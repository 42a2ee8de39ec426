/*
 * Tests where Splash sends a stored buyer, depending on whether master categories were chosen.
 * routeFor stores a login, writes the categories flag into the same preferences and runs the
 * splash through setup. It returns the class name of the activity the splash starts.
 */
package com.mirivex.shop.android.splash;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.main.MainActivity;
import com.mirivex.shop.android.master_category.MasterCategoryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private String routeFor(boolean categoriesChosen) throws Exception {
        // A buyer login with an id and a type, written through the shared test helper, so Splash
        // finds a known user.
        AppTestSupport.storeLogin(new JSONObject().put("id", "101").put("type", "Buyer"));
        // commit writes synchronously, so the flag is in place before Splash reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_shared", Context.MODE_PRIVATE).edit()
                .putBoolean("is_buyer_master_category_selected", categoriesChosen).commit();
        // setup runs create, start and resume, and the started Intent is read right after with no
        // wait, so the route is chosen during those calls.
        Robolectric.buildActivity(Splash.class).setup();
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void knownUserWithCategoriesGoesToMain() throws Exception {
        // A buyer who has chosen categories goes to MainActivity.
        assertEquals(MainActivity.class.getName(), routeFor(true));
    }

    @Test
    public void knownUserWithoutCategoriesGoesToCategoryChoice() throws Exception {
        // Without chosen categories the buyer is sent to MasterCategoryActivity instead.
        assertEquals(MasterCategoryActivity.class.getName(), routeFor(false));
    }
}
