/*
 * Exercises the home fragment inside the main activity against the test backend: banners, the
 * category strip, the featured category and brand sections with their paging, pull-to-refresh, the
 * search box and the upgrade prompt. Before each test, a new customer is signed up, given two
 * chosen categories on the backend and stored as logged in. choose can change those categories
 * later, so that a reload shows a different strip. Most tests open the activity and poll with
 * waitUntil, because the fragment loads its data in background tasks and applies the results on
 * the main thread. Two tests bind single rows straight to view holders instead.
 */
package com.mirivex.shop.android.home;

import static com.mirivex.shop.android.AppTestSupport.backend;
import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.HomeCategoryRecyclerAdapter;
import com.mirivex.shop.android.category.AllCategory;
import com.mirivex.shop.android.custom_views.LoopViewPager;
import com.mirivex.shop.android.main.ChangeCategoriesActivity;
import com.mirivex.shop.android.main.MainActivity;
import com.mirivex.shop.android.main.SearchResultActivity;
import com.mirivex.shop.android.models.FeaturedProductsDataModel;
import com.mirivex.shop.android.models.Products;
import com.mirivex.shop.android.product_detail.ProductDetail;
import com.mirivex.shop.android.utils.RestUtils;
import com.mirivex.shop.android.view_holders.FeaturedBrandsViewHolder;
import com.mirivex.shop.android.view_holders.FeaturedCategoryViewHolder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewHomeFragmentTest {

    private JSONObject user;
    private MainActivity screen;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        user = AppTestSupport.signUp();
        choose("1,5"); // Men's Clothing, Laptops
        AppTestSupport.storeLogin(user);
    }

    private void choose(String categoryIds) throws Exception {
        // Sets the customer's chosen category groups on the backend; the strip shows one tile per
        // chosen group plus a trailing Change Categories tile, so two ids give three tiles.
        backend("/api/buyer_add_category", "seller_id=" + user.getString("id") + "&super_cat_id=1,2,3&cat_group_id=" + categoryIds);
    }

    /**
     * Builds and resumes a new main activity on each call, then looks the view up in whichever
     * fragment sits in the main container.
     */
    private <T extends View> T open(int id) {
        screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        return view(id);
    }

    private <T extends View> T view(int id) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.main_container).getView().findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the adapter holds count rows and all of them are laid out, so that view holders
     * can be fetched by position.
     */
    private static RecyclerView sections(RecyclerView list, int count) throws InterruptedException {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    @Test
    public void bannersAreStoredShownAdvancedAndOpenTheirSearch() throws Exception {
        LoopViewPager pager = open(R.id.home_view_pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        SharedPreferences banners = RuntimeEnvironment.getApplication().getSharedPreferences("banners", Context.MODE_PRIVATE);
        // Banner images are stored as full URLs keyed by index, with spaces percent-encoded; their
        // links are stored in a separate preferences file under the same index.
        assertEquals(RestUtils.getImageBaseUrl() + "banner/festive%20sale.png", banners.getString("bannerImages0", ""));
        assertEquals("Headphones", RuntimeEnvironment.getApplication().getSharedPreferences("banners_link", Context.MODE_PRIVATE)
                .getString("banners_link1", ""));

        waitUntil(() -> pager.getCurrentItem() == 1); // the timer's second tick, 6 s in
        assertNull(ShadowDialog.getLatestDialog()); // the shop's version is the app's: no update dialog
        ((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.image).performClick();
        Intent search = nextStarted();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Shirt", search.getStringExtra("keyword"));
    }

    @Test
    public void categoryStripOpensCategoriesAndReloadsAfterAChange() throws Exception {
        RecyclerView strip = open(R.id.home_page_categories_recycler_view);
        waitUntil(() -> strip.getAdapter() instanceof HomeCategoryRecyclerAdapter && strip.getChildCount() == 3);
        assertEquals("Men's\nClothing", text(strip, 0, R.id.category_text));
        assertEquals("Change\nCategories", text(strip, 2, R.id.category_text));

        // The first tile opens that category with mainCat set; the last tile opens the change
        // screen instead.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.category_icon).performClick();
        Intent category = nextStarted();
        assertEquals(AllCategory.class.getName(), category.getComponent().getClassName());
        assertEquals("1", category.getStringExtra("id"));
        assertTrue(category.getBooleanExtra("mainCat", false));

        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.category_icon).performClick();
        Intent change = nextStarted();
        assertEquals(ChangeCategoriesActivity.class.getName(), change.getComponent().getClassName());
        choose("4");
        // After the categories change on the backend, returning RESULT_OK from the change screen
        // makes the strip reload with one category plus the Change tile.
        shadowOf(screen).receiveResult(change, Activity.RESULT_OK, null);
        waitUntil(() -> strip.getChildCount() == 2 && text(strip, 0, R.id.category_text).equals("Mobiles"));
    }

    @Test
    public void featuredSectionsShowAPageEachAndTheNextAtTheBottom() throws Exception {
        RecyclerView list = sections(open(R.id.home_page_products_recycler_view), 2);
        assertEquals("Men's Clothing", text(list, 0, R.id.featured_category_row_title_label));
        RecyclerView grid = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.featured_category_row_product_recycler_view);
        // A category section shows one page of 10 products in its inner grid.
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals("Urban Weave", text(list, 1, R.id.featured_brand_row_title_label));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.brands_right_top_product_layout).performClick();
        Intent product = nextStarted();
        assertEquals(ProductDetail.class.getName(), product.getComponent().getClassName());
        assertEquals("3", product.getStringExtra("product_id"));

        NestedScrollView scroll = view(R.id.home_nested_scroll_view);
        // Scrolling to the bottom of the content asks for the next page, which adds one more
        // category section and one more brand section.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        sections(list, 4);
        assertEquals("Women's Clothing", text(list, 2, R.id.featured_category_row_title_label));
        assertEquals("Cotton King", text(list, 3, R.id.featured_brand_row_title_label));
    }

    @Test
    public void brandRowHidesTheTilesItDoesNotFill() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View row = LayoutInflater.from(context).inflate(R.layout.featured_brands_custom_row_layout, new FrameLayout(context), false);
        FeaturedBrandsViewHolder holder = new FeaturedBrandsViewHolder(context, row);
        Products shirt = new Products("1", "Cotton Shirt", "399", "pc", "0", "40", "product/1.png");
        Products jeans = new Products("9", "Slim Jeans", "599", "pc", "0", "100", "product/9.png");
        // The same holder is bound first with three products and then with two, checking that a
        // tile filled by the first binding is hidden again when the second leaves it empty.
        holder.bindData(new FeaturedProductsDataModel("Urban Weave", "", "brand/urban-weave.png", "", Arrays.asList(shirt, shirt, shirt)));
        holder.bindData(new FeaturedProductsDataModel("Blue Rivet", "", "brand/blue-rivet.png", "", Arrays.asList(jeans, jeans)));

        assertEquals(View.VISIBLE, row.findViewById(R.id.brands_right_top_product_layout).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.brands_right_bottom_product_layout).getVisibility());
    }

    @Test
    public void aCategoryRowBoundAgainKeepsOneSpacingBetweenItsProducts() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View row = LayoutInflater.from(context).inflate(R.layout.featured_category_custom_row_layout, new FrameLayout(context), false);
        FeaturedCategoryViewHolder holder = new FeaturedCategoryViewHolder(context, row);
        FeaturedProductsDataModel model = new FeaturedProductsDataModel("Men's Clothing", "", "", "#FFFFFF", new ArrayList<>());
        holder.bindData(model);
        // Binding the same model twice must not add a second spacing decoration to the inner list.
        holder.bindData(model);

        assertEquals(1, ((RecyclerView) row.findViewById(R.id.featured_category_row_product_recycler_view)).getItemDecorationCount());
    }

    @Test
    public void aNextPageAndReloadedCategoriesReachTheShownListsOnTheMainThread() throws Exception {
        RecyclerView list = sections(open(R.id.home_page_products_recycler_view), 2);
        RecyclerView strip = view(R.id.home_page_categories_recycler_view);
        waitUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 3);
        List<Runnable> held = new ArrayList<>();
        // From here on, background tasks are held instead of run, so the test decides when they
        // run and on which thread.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        NestedScrollView scroll = view(R.id.home_nested_scroll_view);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        choose("4");
        // Calls the fragment's result handler directly with the category-change code, which queues
        // the categories reload next to the next-page request.
        screen.getSupportFragmentManager().findFragmentById(R.id.main_container)
                .onActivityResult(NewHomeFragment.CATEGORY_CHANGE_REQUEST_CODE, Activity.RESULT_OK, null);
        // Two tasks are expected: one from the scroll and one from the result.
        assertEquals(2, held.size());
        for (Runnable task : held) { // the next sections and the categories, answered and read off the main thread
            Thread thread = new Thread(task);
            thread.start();
            thread.join();
        }
        // Right after the tasks finish on other threads, both lists are still unchanged; their
        // results reach the adapters only when the main looper runs.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(3, strip.getAdapter().getItemCount());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(2, strip.getAdapter().getItemCount()); // Mobiles, Change Categories
    }

    @Test
    public void pullToRefreshReloadsCategoriesAndSections() throws Exception {
        RecyclerView list = sections(open(R.id.home_page_products_recycler_view), 2);
        NestedScrollView scroll = view(R.id.home_nested_scroll_view);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        sections(list, 4);
        choose("7");

        SwipeRefreshLayout swipe = view(R.id.home_swipe_refresh);
        // The refresh listener is read from the layout's private field by reflection and called
        // directly, as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A refresh drops the extra page, loads the first two sections again and reloads the strip
        // with the newly chosen category.
        sections(list, 2);
        RecyclerView strip = view(R.id.home_page_categories_recycler_view);
        waitUntil(() -> strip.getChildCount() == 2 && text(strip, 0, R.id.category_text).equals("Kitchen"));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void searchBoxSearchesOnTheSearchKey() {
        EditText search = open(R.id.home_search);
        // With an empty box only a toast appears; once filled, the search starts with the text
        // trimmed and the box is cleared.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter to search", ShadowToast.getTextOfLatestToast());

        search.setText(" Sneakers ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = nextStarted();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("Sneakers", results.getStringExtra("keyword"));
        assertEquals("", search.getText().toString());
    }

    @Test
    public void aNewerShopVersionAsksForTheUpgrade() throws Exception {
        // Changes the release path the backend serves before the activity opens; the finally block
        // sets it back so that other tests get no update dialog.
        backend("/release/190020000", "");
        try {
            open(R.id.home_search);
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Select Your Choice", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
            // The positive button opens the store listing for the app's package through
            // ACTION_VIEW.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
            Intent store = nextStarted();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.mirivex.shop.android", store.getDataString());
        } finally {
            backend("/release/190010000", "");
        }
    }
}
