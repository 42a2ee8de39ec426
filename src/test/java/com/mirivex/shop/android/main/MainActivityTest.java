package com.mirivex.shop.android.main;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;

import android.view.Menu;

import com.google.android.material.navigation.NavigationView;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.about.AboutUs;
import com.mirivex.shop.android.about.FAQActivity;
import com.mirivex.shop.android.profile.ProfileActivity;
import com.mirivex.shop.android.rate_card.RateCard;
import com.mirivex.shop.android.sale.SaleOnSimpel;
import com.mirivex.shop.android.terms_and_condition.TermAndConditions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void drawerEntriesOpenTheirScreens() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu drawer = ((NavigationView) screen.findViewById(R.id.main_navigation_view)).getMenu();
        int[] entries = {R.id.nav_profile, R.id.nav_rate_card, R.id.nav_sale_on_simpel, R.id.nav_about_us, R.id.nav_faq, R.id.nav_terms};
        Class<?>[] screens = {ProfileActivity.class, RateCard.class, SaleOnSimpel.class, AboutUs.class, FAQActivity.class, TermAndConditions.class};

        for (int i = 0; i < entries.length; i++) {
            drawer.performIdentifierAction(entries[i], 0);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }
}
