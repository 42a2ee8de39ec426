/*
 * Checks that tapping the retry view on the no-connection screen starts Splash again and finishes
 * the screen. No backend is needed, since only the started intent and the finishing state are
 * read.
 */
package com.mirivex.shop.android.no_internet;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.splash.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoInternetConnectionTest {

    @Test
    public void retryStartsTheSplashAgainAndCloses() {
        NoInternetConnection screen = Robolectric.buildActivity(NoInternetConnection.class).setup().get();
        screen.findViewById(R.id.no_internet_connection).performClick();

        assertEquals(Splash.class.getName(), nextStarted().getComponent().getClassName());
        // The screen closes itself after starting Splash.
        assertTrue(screen.isFinishing());
    }
}
