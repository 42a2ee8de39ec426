/*
 * Builds a home screen with three parts: a banner pager that advances on its own, a horizontal
 * strip of categories, and a vertical list of featured category and brand sections that grows one
 * page at a time as the user scrolls to the bottom. Each part is loaded by an AsyncTask that calls
 * the service and parses JSON in doInBackground, then updates the bound views in onPostExecute,
 * which checks many of them for null because onDestroyView may already have unbound them.
 * loadHomePage resets the page counters, flags, lists and adapter before it starts the category
 * and featured loads, and pull-to-refresh and the scroll listener both work from that shared
 * state. A Timer started in onResume and cancelled in onPause posts the banner step to a
 * main-thread handler, and each resume also runs a version check that can show an upgrade dialog.
 */
package com.mirivex.shop.android.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.BannerPagerAdapter;
import com.mirivex.shop.android.adapters.FeaturedCategoryBrandRecyclerViewAdapter;
import com.mirivex.shop.android.adapters.HomeCategoryRecyclerAdapter;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.custom_views.LoopViewPager;
import com.mirivex.shop.android.helper.BannerType;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.main.MainActivity;
import com.mirivex.shop.android.main.SearchResultActivity;
import com.mirivex.shop.android.models.CategoryModel;
import com.mirivex.shop.android.models.FeaturedProductsDataModel;
import com.mirivex.shop.android.models.Products;
import com.mirivex.shop.android.shared.MySharedPreferences;
import com.mirivex.shop.android.ui.ToolbarTitle;
import com.mirivex.shop.android.utils.AppUtils;
import com.mirivex.shop.android.utils.KeyboardUtils;
import com.mirivex.shop.android.utils.Logger;
import com.mirivex.shop.android.utils.RestUtils;
import com.mirivex.shop.android.utils.VectorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeFragment extends Fragment {

    private static final String TAG = "NewHomeFragment";
    private Unbinder unbinder;
    @BindView(R.id.home_search)
    EditText enterSearch;
    @BindView(R.id.home_view_pager)
    LoopViewPager mPager;
    @BindView(R.id.home_category_progress_bar)
    ProgressBar categoryProgressBar;
    @BindView(R.id.home_page_categories_recycler_view)
    RecyclerView categoryRecyclerView;
    @BindView(R.id.home_product_progress_bar)
    ProgressBar productProgressBar;
    @BindView(R.id.home_page_products_recycler_view)
    RecyclerView productsRecyclerView;
    @BindView(R.id.home_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.home_nested_scroll_view)
    NestedScrollView nestedScrollView;
    /**
     * The list the product adapter shows. loadHomePage replaces it with a new list, and each
     * featured load keeps a reference to the list that was current when it started.
     */
    private List<FeaturedProductsDataModel> featuredProductModelList;
    /**
     * When this is null, the next featured result that has sections creates an adapter and sets
     * it. Otherwise that result only calls notifyDataSetChanged.
     */
    private FeaturedCategoryBrandRecyclerViewAdapter adapter;
    private int totalItemCount;
    private int visibleItemCount;
    private int pastVisibleItems;
    /**
     * Both page ids stay 0 until loadHomePage sets them to 1. The scroll listener loads nothing
     * while either one is 0.
     */
    private int featuredCategoryPageId = 0;
    private int featuredBrandPageId = 0;
    /**
     * These flags are cleared by parseJsonData when a response has no products, and that stops
     * further requests for that kind until the next loadHomePage.
     */
    private boolean isFeaturedCategoryExist = true;
    private boolean isFeaturedBrandExist = true;
    /**
     * A new Timer is created on each onResume because a Timer that has been cancelled cannot
     * schedule tasks again.
     */
    private Timer swipeTimer;
    private boolean userScrolled = true;
    private Handler handler;
    /**
     * The pager index the next tick moves to. The tick uses it and then increments it.
     */
    private int currentPage = 0;
    private int bannerCount = 0;
    /**
     * In milliseconds. The first tick comes 3000 ms after the timer starts, and then one comes
     * every 3000 ms.
     */
    private static final int BANNER_DURATION = 3000;
    private List<CategoryModel> categoryModelList;
    /**
     * onActivityResult reloads only the categories when a result with this code comes back with
     * RESULT_OK.
     */
    public static final int CATEGORY_CHANGE_REQUEST_CODE = 1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_new, container, false);
        // The views are bound before init because init uses the bound fields straight away.
        unbinder = ButterKnife.bind(this, view);
        init();
        // Banners are requested only when the view is created. Pull-to-refresh does not request
        // them again.
        new LoadBanners(getContext()).execute(AllAPIList.bannerAPI);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pending posts are removed and the timer is stopped so the pager does not move while
        // the fragment is paused. onResume starts a fresh timer.
        handler.removeCallbacks(update);
        swipeTimer.cancel();
    }

    /**
     * Runs on the main thread via handler. bannerCount stays 0 until banners load, so nothing moves
     * before then. With 3 pages the index goes 0, 1, 2, then wraps to 0.
     */
    final Runnable update = () -> {
        if (bannerCount > 0) {
            if (currentPage == bannerCount) {
                currentPage = 0;
            }
            if (mPager != null) {
                // Post-increment shows the current index and then advances it. The first tick
                // shows page 0, which is already on screen.
                mPager.setCurrentItem(currentPage++, true);
            }
        }
    };

    /**
     * The TimerTask runs on the Timer's own thread, so it only posts update to the handler, and
     * the pager is moved on the main thread.
     */
    private void startBannerTimer() {
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.post(update);
                }
            }
        }, BANNER_DURATION, BANNER_DURATION);
    }

    private void init() {
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.red, R.color.textColor, R.color.green);
        // The handler is created on the main thread inside onCreateView, so the runnables posted
        // to it run there.
        handler = new Handler();
        VectorUtils.setVectorCompoundDrawable(enterSearch, getContext(), R.drawable.ic_search_black_24dp, 0, 0, 0, R.color.dark_grey);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        productsRecyclerView.setLayoutManager(mLayoutManager);
        // Nested scrolling is turned off on the inner lists so that the outer NestedScrollView
        // does the scrolling, and its listener below sees every scroll.
        productsRecyclerView.setNestedScrollingEnabled(false);

        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        categoryRecyclerView.setNestedScrollingEnabled(false);

        // Loads the next page of featured products once the bottom is reached while scrolling down
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // The bottom has been reached when scrollY is at least the content height
                    // minus the viewport height. For example, with content 3000 px tall and a
                    // viewport of 1000 px, a scrollY of 2000 triggers the load. The second test
                    // lets only downward scrolls trigger it.
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) &&
                            scrollY > oldScrollY) {

                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                        if (isFeaturedCategoryExist || isFeaturedBrandExist) {
                            if (featuredCategoryPageId > 0 && featuredBrandPageId > 0) {
                                // With 10 items, the first visible at position 4 and 6 visible, 4
                                // + 6 = 10 >= 10, so the next page is requested.
                                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                    // Only the kinds that still return products move to their next
                                    // page. A kind that has finished keeps its last page id, and
                                    // the task skips it.
                                    if (isFeaturedCategoryExist) {
                                        featuredCategoryPageId++;
                                    }
                                    if (isFeaturedBrandExist) {
                                        featuredBrandPageId++;
                                    }
                                    new LoadFeaturedProducts().execute();
                                }
                            }
                        }
                    }
                }
            }
        });

        // Only the IME search action is consumed. Any other action returns false and is left to
        // the default handling.
        enterSearch.setOnEditorActionListener((v, actionId, event) -> {
            boolean handle = false;

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                handle = true;
                String key = enterSearch.getText().toString().trim();
                // Text that is empty or only whitespace shows a toast and leaves the field
                // unchanged.
                if (!TextUtils.isEmpty(key)) {
                    // The field is cleared and the keyboard is hidden before the results screen
                    // opens.
                    enterSearch.setText("");
                    KeyboardUtils.hideSoftKeyboard(getActivity());
                    SearchResultActivity.openSearchActivity(getContext(), key);
                } else {
                    Toast.makeText(getContext(), "Please enter to search", Toast.LENGTH_SHORT).show();
                }
            }
            return handle;
        });

        new ToolbarTitle(MainActivity.toolBar).setToolbarTitle(AppUtils.getAppName(getContext()));
        // This is the first load. The refresh listener below calls the same method again.
        loadHomePage();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until LoadFeaturedProducts finishes. The category load does
                // not turn it off.
                swipeRefreshLayout.setRefreshing(true);
                loadHomePage();
            }
        });
    }

    /**
     * Restarts both featured kinds at page 1 with their flags set and clears the adapter, so the
     * first result installs a fresh adapter on the new list. Then it starts the category load and
     * the featured load.
     */
    private void loadHomePage() {
        adapter = null;
        featuredCategoryPageId = 1;
        isFeaturedBrandExist = true;
        featuredBrandPageId = 1;
        isFeaturedCategoryExist = true;
        categoryModelList = new ArrayList<>();
        // A new list is used so that a featured task still running from before the refresh adds
        // its sections to the old list instead of this one.
        featuredProductModelList = new ArrayList<>();
        new LoadCategories().execute();
        new LoadFeaturedProducts().execute();
    }

    /**
     * Fetches the banner JSON and hands the image URLs and category links to MySharedPreferences.
     * onPostExecute then builds the pager from what getBanners reads back from the banners
     * preferences.
     */
    private class LoadBanners extends AsyncTask<String, Void, Void> {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> bannerButtonLink = new ArrayList<>();
        private Context context;

        LoadBanners(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(String... params) {
            try {
                JSONParserPost jsonParser = new JSONParserPost();
                String mJsonResponse = jsonParser.makeServiceCall(context, params[0]);
                JSONObject mJsonObj = new JSONObject(mJsonResponse);
                Logger.DebugLog("data", mJsonResponse);
                JSONArray data = mJsonObj.getJSONArray("data");
                // An empty data array stores nothing, so the pager shows whatever the preferences
                // already hold.
                if (data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject bannerObject = data.getJSONObject(i);
                        String imageUrl = RestUtils.getImageBaseUrl() + bannerObject.getString("image");
                        // Only spaces are encoded as %20. Any other character is left as it is.
                        imageUrl = imageUrl.replace(" ", "%20");
                        list.add(imageUrl);
                        bannerButtonLink.add(bannerObject.getString("category_link"));
                    }
                    // The arrays are stored only after every entry has parsed. A JSON error
                    // partway through goes to the catch block before this point, so nothing is
                    // stored for that response.
                    new MySharedPreferences(context, "banners").addBannersImages(list.toArray(new String[list.size()]));
                    new MySharedPreferences(context, "banners_link").addBannerButtonLink(bannerButtonLink.toArray(new String[bannerButtonLink.size()]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            BannerPagerAdapter mAdapter = new BannerPagerAdapter(context, getBanners(), BannerType.HOME_BANNER);
            if (mPager != null) {
                mPager.setAdapter(mAdapter);
            }
            // Setting bannerCount turns on auto-advance. A count of 0 leaves the timer ticking
            // without moving the pager.
            bannerCount = mAdapter.getCount();
        }
    }

    /**
     * Reads the SIZE entry and then bannerImages0 up to bannerImages(SIZE-1), using "" for a key
     * that is missing. It returns an empty array when SIZE is 0 or when reading throws.
     */
    private String[] getBanners() {
        String[] bannerUrls = new String[0];
        try {
            SharedPreferences prefs;
            prefs = getContext().getSharedPreferences("banners", Context.MODE_PRIVATE);
            int size = prefs.getInt("SIZE", 0);

            List<String> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                String bannerUrl = prefs.getString("bannerImages" + i, "");
                list.add(bannerUrl);
                // The array is rebuilt on every pass, and after the last pass it holds all SIZE
                // entries. With SIZE 2 it ends as the two stored URLs.
                bannerUrls = list.toArray(new String[list.size()]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bannerUrls;
    }

    /**
     * Loads the category strip into a list of its own. onPostExecute makes that list the shown
     * list and sets a new adapter on it.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadCategories extends AsyncTask<Void, Void, Void> {
        JSONObject json = null;
        List<CategoryModel> list = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            categoryProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONParserPost jParser = new JSONParserPost();
                // json is set only after the response parses as an object. A response that is not
                // JSON therefore leaves the current strip untouched, while a later error still
                // installs the categories that were parsed before the error.
                json = new JSONObject(jParser.makeServiceCall(getContext(), AllAPIList.categoryAPI));
                String data = json.getString("data");
                JSONArray categoryArray = new JSONArray(data);
                // A reload from onActivityResult fills a new list, so the list the shown strip
                // still reads is not changed here, off the main thread.
                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject categoryObject = categoryArray.getJSONObject(i);
                    String id = categoryObject.getString("id");
                    String name = categoryObject.getString("name");
                    // Category images use getBaseUrl, while banner images use getImageBaseUrl.
                    String imageLink = RestUtils.getBaseUrl() + categoryObject.getString("image_link");
                    CategoryModel category = new CategoryModel(id, name, imageLink);
                    list.add(category);
                }
            } catch (JSONException | RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (json != null) {
                categoryModelList = list;
                HomeCategoryRecyclerAdapter mAdapter = new HomeCategoryRecyclerAdapter(getActivity(),
                        categoryModelList);
                if (categoryRecyclerView != null) {
                    categoryRecyclerView.setAdapter(mAdapter);
                }
                mAdapter.notifyDataSetChanged();
            }
            // The progress bar is hidden whether the load succeeded or failed.
            if (categoryProgressBar != null) {
                categoryProgressBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fetches the current page of the featured-category section and then of the brand section,
     * each only while its flag is set. Both are parsed into page, and page is added to the list on
     * the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadFeaturedProducts extends AsyncTask<Void, Void, Void> {
        // The sections go into the list this load was started for, on the main thread; a refresh
        // starts a new list, so a page still loading from before it is dropped.
        final List<FeaturedProductsDataModel> list = featuredProductModelList, page = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            productProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The flags and page ids are read on the background thread when each request is
                // built.
                if (isFeaturedCategoryExist) {
                    JSONObject jsonCategory = new JSONObject(new JSONParserPost().makeServiceCall(getContext(),
                            AllAPIList.featuredCategoryAPI.replace("$page_id", String.valueOf(featuredCategoryPageId))));
                    parseJsonData(jsonCategory, false, page);
                }
                if (isFeaturedBrandExist) {
                    JSONObject jsonBrand = new JSONObject(new JSONParserPost().makeServiceCall(getContext(),
                            AllAPIList.featuredBrandAPI.replace("$page_id", String.valueOf(featuredBrandPageId))));
                    // Both requests sit in one try block. If the category request or its parsing
                    // throws, the brand request is skipped for this page.
                    parseJsonData(jsonBrand, true, page);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            list.addAll(page);
            // The adapter is created only once the shown list has at least one section. An empty
            // first result leaves the recycler without an adapter.
            if (featuredProductModelList != null && featuredProductModelList.size() > 0) {
                if (adapter == null) {
                    adapter = new FeaturedCategoryBrandRecyclerViewAdapter(getContext(), featuredProductModelList);
                    if (productsRecyclerView != null) {
                        productsRecyclerView.setAdapter(adapter);
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            if (productProgressBar != null) {
                productProgressBar.setVisibility(View.GONE);
            }
            if (swipeRefreshLayout != null) {
                // The refresh spinner is stopped even when nothing was loaded.
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Called from doInBackground, so it runs off the main thread: it adds the section to page,
     * which onPostExecute hands to the shown list, and sets the flags here. A missing status,
     * message or error key throws, and nothing is added.
     */
    private void parseJsonData(JSONObject jsonObject, boolean isBrand, List<FeaturedProductsDataModel> page) {
        try {
            String mJsonStatus = jsonObject.getString("status");
            String mJsonMessage = jsonObject.getString("message");
            String mJsonError = jsonObject.getString("error");
            // Any status other than success adds nothing and leaves both flags unchanged.
            if (mJsonStatus.equalsIgnoreCase("success")) {
                JSONObject mJsonObject = jsonObject.getJSONObject("data");
                if (mJsonObject != null) {
                    String title = mJsonObject.getString("title");
                    String subtitle = mJsonObject.getString("subtitle");
                    String color_code = "";
                    String brand_image = "";
                    // color_code is optional and defaults to "". The image is read only for brand
                    // sections.
                    if (mJsonObject.has("color_code")) {
                        color_code = mJsonObject.getString("color_code");
                    }
                    if (isBrand && mJsonObject.has("image")) {
                        brand_image = mJsonObject.getString("image");
                    }
                    JSONArray productArray = mJsonObject.getJSONArray("products");
                    List<Products> productsList = new ArrayList<>();
                    // An empty products array marks that kind as finished. The section with its
                    // title is still added, with no products.
                    if (productArray != null && productArray.length() > 0) {
                        for (int j = 0; j < productArray.length(); j++) {
                            JSONObject productObject = productArray.getJSONObject(j);
                            String product_id = productObject.getString("product_id");
                            String product_title = productObject.getString("title");
                            String sale_price = productObject.getString("sale_price");
                            String unit = productObject.getString("unit");
                            String current_stock = productObject.getString("current_stock");

                            JSONArray imageJsonArray = productObject.getJSONArray("image");
                            String product_image = "";
                            // Only the path of the first image is used. A product with no images
                            // gets "".
                            if (imageJsonArray.length() > 0) {
                                JSONObject imageJsonObject = imageJsonArray.getJSONObject(0);
                                product_image = imageJsonObject.getString("path");
                            }

                            Products products = new Products(product_id, product_title, sale_price, unit, "0", current_stock, product_image);
                            productsList.add(products);
                        }
                    } else {
                        if (isBrand) {
                            isFeaturedBrandExist = false;
                        } else {
                            isFeaturedCategoryExist = false;
                        }
                    }
                    FeaturedProductsDataModel productsDataModel = new FeaturedProductsDataModel(title, subtitle, brand_image, color_code, productsList);
                    page.add(productsDataModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting the timer here matches the cancel in onPause. The version check runs again on
        // every resume.
        startBannerTimer();
        new CheckVersion().execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null, which is why the async callbacks check
        // views for null before they use them.
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CATEGORY_CHANGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                new LoadCategories().execute();
            }
        }
    }

    /**
     * Sends the update request with a fixed number appended to the endpoint. A Message of "Need
     * update", compared ignoring case, shows a dialog that opens the store listing for this
     * package.
     */
    private class CheckVersion extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONParserPost jParser = new JSONParserPost();
            return jParser.makeServiceCall(getContext(), AllAPIList.checkUpdateAPI + "190010000");
        }

        @Override
        protected void onPostExecute(String mJsonObject) {
            try {
                // A response that is not JSON, or that has no Message key, throws JSONException
                // here, and no dialog is shown.
                JSONObject jsonObject = new JSONObject(mJsonObject);
                String Message = jsonObject.getString("Message");
                if (Message.equalsIgnoreCase("Need update")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    alertDialog.setTitle("Select Your Choice");
                    alertDialog.setMessage("New version is available in play store. Please upgrade to latest version");
                    // The dialog cannot be cancelled and has only the UPGRADE button.
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("UPGRADE", (dialog, which) -> {
                        final String appPackageName = "com.mirivex.shop.android";
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The market scheme is tried first. If starting it throws, the catch block
                        // below retries with the web listing.
                        intent.setData(Uri.parse("market://details?id=" + appPackageName));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            // No Play Store app installed, fall back to the web page
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                            try {
                                startActivity(intent);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
                    AlertDialog alertDialog1 = alertDialog.create();
                    alertDialog1.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(mJsonObject);
        }
    }
}
