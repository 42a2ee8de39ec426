/*
 * Exercises the main screen. Drawer entries start other screens, while other entries and back
 * presses swap the fragment in main_container. The toolbar title is read through the static
 * MainActivity.toolBar, and the cart badge is fed from the local cart database. The search action
 * and the offline redirect are covered too. Each test builds a fresh activity after the test
 * backend starts. shown advances the main looper by 100 ms before reading which fragment is in the
 * container.
 */
package com.mirivex.shop.android.main;

import static android.os.Looper.getMainLooper;
import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.about.AboutUs;
import com.mirivex.shop.android.about.FAQActivity;
import com.mirivex.shop.android.cart.CartListActivity;
import com.mirivex.shop.android.home.NewHomeFragment;
import com.mirivex.shop.android.my_account.MyOrderList;
import com.mirivex.shop.android.no_internet.NoInternetConnection;
import com.mirivex.shop.android.product_detail.CartDatabase;
import com.mirivex.shop.android.profile.ProfileActivity;
import com.mirivex.shop.android.rate_card.RateCard;
import com.mirivex.shop.android.sale.SaleOnSimpel;
import com.mirivex.shop.android.terms_and_condition.TermAndConditions;
import com.mirivex.shop.android.wish_list.WishListActivity;
import com.mirivex.shop.android.your_return.YourReturns;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    private static Fragment shown(MainActivity screen) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: a pending layout holds the commit back
        return screen.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu drawer = ((NavigationView) screen.findViewById(R.id.main_navigation_view)).getMenu();
        // The two arrays pair up by index and must stay the same length; each entry must start the
        // screen at its index.
        int[] entries = {R.id.nav_feed, R.id.nav_my_returns, R.id.nav_wish_list, R.id.nav_select_city,
                R.id.nav_profile, R.id.nav_rate_card, R.id.nav_sale_on_simpel, R.id.nav_about_us, R.id.nav_faq, R.id.nav_terms};
        Class<?>[] screens = {FeedActivity.class, YourReturns.class, WishListActivity.class, SelectCityActivity.class,
                ProfileActivity.class, RateCard.class, SaleOnSimpel.class, AboutUs.class, FAQActivity.class, TermAndConditions.class};

        for (int i = 0; i < entries.length; i++) {
            drawer.performIdentifierAction(entries[i], 0);
            // nextStarted takes the intent just started, so an entry that started nothing would
            // fail here rather than be skipped.
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void opensOnTheHomeTitledWithTheAppName() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(shown(screen) instanceof NewHomeFragment);
        // toolBar is static, so the title is read through the class.
        assertEquals("Simpel", MainActivity.toolBar.getTitle().toString());
    }

    @Test
    public void orderListExtraOpensMyOrdersAndBackClosesTheDrawerThenReturnsHome() {
        // My Orders' progress view animates without end: frames only as the clock moves, so idling ends.
        ShadowChoreographer.setPaused(true);
        // The order_list extra makes the screen open on My Orders instead of the home.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("order_list", "order_list");
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(shown(screen) instanceof MyOrderList);
        assertEquals("My Orders", MainActivity.toolBar.getTitle().toString());

        DrawerLayout drawer = screen.findViewById(R.id.main_drawer_layout);
        // Opened without animation, so it is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // A one-slot array holds the last state the listener saw; the listener is added after
        // opening, so opening's states are not recorded.
        int[] drawerState = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerState[0] = newState;
            }
        });
        // With the drawer open, back only starts closing it and leaves the fragment in place.
        screen.onBackPressed();
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]); // it slides shut
        assertTrue(shown(screen) instanceof MyOrderList);
        drawer.closeDrawer(GravityCompat.START, false); // where the slide ends

        // With the drawer shut, back leaves My Orders for the home, and the activity keeps
        // running.
        screen.onBackPressed();
        assertTrue(shown(screen) instanceof NewHomeFragment);
        assertEquals("Simpel", MainActivity.toolBar.getTitle().toString());
        assertFalse(screen.isFinishing());

        Menu entries = ((NavigationView) screen.findViewById(R.id.main_navigation_view)).getMenu();
        // These entries swap the fragment in place rather than starting an activity.
        entries.performIdentifierAction(R.id.nav_my_orders, 0);
        assertTrue(shown(screen) instanceof MyOrderList);
        entries.performIdentifierAction(R.id.nav_home, 0);
        assertTrue(shown(screen) instanceof NewHomeFragment);
    }

    @Test
    public void cartBadgeCountsTheCartRowsAndOpensTheCart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Idled so that the toolbar's menu, and with it the cart action view, is built before it
        // is read.
        shadowOf(getMainLooper()).idle();
        View cart = MainActivity.toolBar.getMenu().findItem(R.id.cart).getActionView();
        TextView badge = cart.findViewById(R.id.actionbar_notifcation_textview);
        // An empty cart hides the badge, and a tap only shows a toast.
        assertEquals(View.GONE, badge.getVisibility());
        cart.findViewById(R.id.img_view).performClick();
        assertEquals("Cart is Empty", ShadowToast.getTextOfLatestToast());

        ContentValues row = new ContentValues();
        // One row with qty 2: the badge counts rows, so it reads 1, not 2.
        row.put("productId", 1);
        row.put("qty", 2);
        // Written straight into cart_table; the badge is read again only after the lifecycle pass
        // below.
        new CartDatabase(controller.get()).getWritableDatabase().insert("cart_table", null, row);
        // Stopping and resuming makes the screen count the rows again; badge is still the view
        // captured before.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        cart.findViewById(R.id.img_view).performClick();
        assertEquals(CartListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void searchActionOpensTheSearchScreen() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idled so that the options menu exists before the search item is clicked.
        shadowOf(getMainLooper()).idle();
        shadowOf(screen).clickMenuItem(R.id.action_search);

        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void offlineItStartsNoInternetConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(NoInternetConnection.class.getName(), nextStarted().getComponent().getClassName());
        // The screen hands over to the offline screen and finishes.
        assertTrue(screen.isFinishing());
    }
}
