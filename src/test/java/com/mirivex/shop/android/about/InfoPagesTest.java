/*
 * Robolectric tests that build each info screen while the test backend runs and check the URL its
 * WebView was asked to load, then ask the backend for the same path and look for the expected
 * title in the HTML it returns. assertLoads is the shared path: it builds and sets up the
 * activity, reads the last loaded URL from the WebView's shadow, and returns the screen so a test
 * can also check the action bar title. For About Us, a navigation session is saved first and the
 * visit row recorded while the screen opens must carry that session's random id. The last test
 * removes the active network before setup and expects a retry snackbar and no URL loaded at all.
 */
package com.mirivex.shop.android.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.helper.RandomIDGeneration;
import com.mirivex.shop.android.user_activity_recording.NavigationPOJO;
import com.mirivex.shop.android.user_activity_recording.NavigationSessionPOJO;
import com.mirivex.shop.android.user_activity_recording.UserNavigation;
import com.mirivex.shop.android.terms_and_condition.TermAndConditions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About Us, FAQ and terms: pages that the backend serves, shown in a WebView. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, including the offline one, which expects no request to be made.
        AppTestSupport.startBackend();
    }

    /** Opens the screen and checks that it loads page, which the backend answers with HTML titled title. */
    private <T extends AppCompatActivity> T assertLoads(Class<T> type, int webView, String page, String title) throws Exception {
        T screen = Robolectric.buildActivity(type).setup().get();
        assertEquals("http://shop-backend.example/api/" + page, shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl());
        // The page is fetched from the backend separately because the WebView shadow only records
        // the URL it was given and renders nothing.
        assertTrue(AppTestSupport.backend("/api/" + page, null).contains(title));
        return screen;
    }

    @Test
    public void aboutUsShowsTheAboutPageUnderItsTitleAndRecordsTheVisit() throws Exception {
        // The session must be saved before the screen opens so that the visit it records can be
        // tied to this session's random id.
        UserNavigation navigation = new UserNavigation(RuntimeEnvironment.getApplication());
        NavigationSessionPOJO session = new NavigationSessionPOJO();
        session.setRandId(RandomIDGeneration.getRandomId());
        navigation.save(session);

        AboutUs screen = assertLoads(AboutUs.class, R.id.about_webView, "about", "About Us");
        assertEquals("About Us", screen.getSupportActionBar().getTitle().toString());
        // Reads the first stored navigation row, which the test expects to be the visit written
        // while AboutUs was set up.
        NavigationPOJO visit = navigation.findAllNavigation().get(0);
        assertEquals("About Page", visit.getPageName());
        assertEquals(session.getRandId(), visit.getVid());
    }

    @Test
    public void faqShowsTheFaqPageUnderItsTitle() throws Exception {
        FAQActivity screen = assertLoads(FAQActivity.class, R.id.about_webView, "faq", "FAQ");
        assertEquals("FAQ", screen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void termsShowsTheTermsPage() throws Exception {
        assertLoads(TermAndConditions.class, R.id.webView, "terms", "Terms");
    }

    @Test
    public void offlineAboutUsOffersARetryInsteadOfThePage() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the screen is expected to take its offline branch, so the
        // change must come before the activity is built.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AboutUs screen = Robolectric.buildActivity(AboutUs.class).setup().get();

        TextView message = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("No internet connection!", message.getText().toString());
        TextView action = screen.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("RETRY", action.getText().toString());
        // Null means the WebView was never asked to load any URL.
        assertNull(shadowOf((WebView) screen.findViewById(R.id.about_webView)).getLastLoadedUrl());
    }
}
