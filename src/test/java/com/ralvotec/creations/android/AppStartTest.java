/*
 * Starts the app from its launcher activity, without calling startBackend, and checks that it
 * lands on LoginOTP with the launcher icon as its logo.
 */
package com.ralvotec.creations.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.auth.LoginOTP;
import com.mirivex.shop.android.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherLandsOnLoginShowingTheLauncherIcon() throws Exception {
        Activity screen = AppTestSupport.startApp();

        assertTrue(screen instanceof LoginOTP);
        ImageView logo = screen.findViewById(R.id.login_logo);
        // getCreatedFromResId gives the resource id the logo drawable was loaded from, which must
        // equal the id AppUtils.getLauncherIcon gives for this context.
        assertEquals(AppUtils.getLauncherIcon(screen), shadowOf(logo.getDrawable()).getCreatedFromResId());
    }
}
