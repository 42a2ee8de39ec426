/*
 * Shows a keyword search as a two-column product grid that loads one page at a time. onCreate
 * reads the keyword, then fetchSearchResult starts a FetchSearchProducts task for the current
 * pageNumber. A scroll listener bumps pageNumber and fetches again at the bottom of the list. A
 * pull-to-refresh or a new query from the toolbar SearchView resets paging to page 1. The task's
 * onPostExecute merges each page into productsList on the main thread and updates userScrolled,
 * isNoMoreItems and pageNumber, which the scroll listener reads to decide whether another fetch
 * may start.
 */
package com.mirivex.shop.android.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.ProductsRecyclerViewAdapter;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.cart.CartListActivity;
import com.mirivex.shop.android.custom_views.GridItemDecoration;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.models.Products;
import com.mirivex.shop.android.product_detail.CartDatabase;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultActivity extends AppCompatActivity {

    @BindView(R.id.search_product_list_recycler_view)
    ShimmerRecyclerView recyclerView;

    @BindView(R.id.search_progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.search_toolbar)
    Toolbar searchToolbar;

    /**
     * Looked up by id in setUpRecyclerView rather than bound, so hideLoading checks it for null.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * cartCountText is assigned only in onCreateOptionsMenu, and onRestart writes to it
     * afterwards; emptyLabel is shown when no products at all are loaded.
     */
    private TextView cartCountText, emptyLabel;

    private String keyWord;

    private MenuItem searchItem;

    private List<Products> productsList;

    public int cartCount = 0;

    private ProductsRecyclerViewAdapter adapter;

    /**
     * Starts true so the first scroll can trigger a load, and is set back to true only when the
     * user starts a new drag.
     */
    private boolean userScrolled = true;

    /**
     * Set when a page adds no rows or when nothing is loaded; the scroll listener then stops
     * asking for further pages until a refresh or a new query clears it.
     */
    private boolean isNoMoreItems = false;

    /**
     * Filled on each scroll event and compared in onScrolled to detect that the last item is on
     * screen.
     */
    private int pastVisibleItems, visibleItemCount, totalItemCount;

    /**
     * Pages are 1-based; page 1 decides both the loading style (shimmer instead of bottom bar) and
     * whether a new adapter is built.
     */
    private int pageNumber = 1;

    /**
     * The most recent task, kept so that a new page-1 search can cancel it.
     */
    private FetchSearchProducts searchProducts;

    /**
     * The keyword travels under the "keyword" extra, which onCreate reads into keyWord.
     */
    public static void openSearchActivity(Context context, final String keyword) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        ButterKnife.bind(this);

        // keyWord becomes the toolbar title and is sent in every request body until a new query
        // replaces it.
        keyWord = getIntent().getStringExtra("keyword");
        setUpToolbar();
        setUpRecyclerView();
        fetchSearchResult();

    }

    private void setUpToolbar() {
        setSupportActionBar(searchToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(keyWord);
    }

    private void setUpRecyclerView() {
        swipeRefreshLayout = findViewById(R.id.search_result_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.red, R.color.textColor, R.color.green);

        emptyLabel = findViewById(R.id.empty_label);

        productsList = new ArrayList<>();

        // Two spans per row; the item decoration below is given the same span count of 2.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridItemDecoration(2, getResources().getDimensionPixelOffset(R.dimen.divider_margin), false));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a user drag re-arms loading, so the programmatic scroll caused by inserting
                // a page cannot chain into another fetch.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolled = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = gridLayoutManager.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                // Example: with 6 children on screen, the first at position 14, and 20 items in
                // total, 6 + 14 == 20, so the bottom is reached and page 2 is requested.
                pastVisibleItems = gridLayoutManager.findFirstVisibleItemPosition();

                if (userScrolled && !isNoMoreItems) {
                    if ((visibleItemCount + pastVisibleItems) == totalItemCount) {
                        // Cleared before fetching so further scroll events during the same gesture
                        // don't request the same page again.
                        userScrolled = false;
                        pageNumber++;
                        fetchSearchResult();
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before the fetch, so the task's sizeBefore becomes 0 and the
                // page-1 branch rebuilds the adapter.
                productsList.clear();
                swipeRefreshLayout.setRefreshing(true);
                pageNumber = 1;
                isNoMoreItems = false;
                fetchSearchResult();
            }
        });
    }

    private void fetchSearchResult() {
        // A search from page 1 (a new keyword or a refresh) replaces the one still loading: that
        // one's rows are dropped and its bottom progress bar goes.
        if (pageNumber == 1 && searchProducts != null) {
            searchProducts.cancel(false);
            progressBar.setVisibility(View.GONE);
        }
        searchProducts = new FetchSearchProducts();
        // The endpoint template has a "$page_id" placeholder; for page 2 it becomes "2". The
        // keyword goes in the POST body instead.
        searchProducts.execute(AllAPIList.SearchAPI.replace("$page_id",
                String.valueOf(pageNumber)));
    }

    /**
     * Mirrors showLoading: page 1 used the shimmer placeholder, while later pages used the bottom
     * progress bar. Both hide the refresh spinner.
     */
    private void hideLoading() {
        if (pageNumber == 1) {
            recyclerView.hideShimmerAdapter();
        } else {
            progressBar.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void showLoading() {
        if (pageNumber == 1) {
            recyclerView.showShimmerAdapter();
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // The count is read from the local cart database each time the menu is built, and the
        // click handler below uses it to choose between a toast and opening the cart.
        cartCount = new CartDatabase(getApplicationContext()).getCartCount();

        final RelativeLayout relativeLayout = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.cart));
        final ImageView shoppingCart = relativeLayout.findViewById(R.id.img_view);

        cartCountText = relativeLayout.findViewById(R.id.actionbar_notifcation_textview);
        cartCountText.setText(String.format(Locale.getDefault(), "%d", cartCount));

        if (cartCount == 0) {
            cartCountText.setVisibility(View.GONE);
        }

        shoppingCart.setOnClickListener(v -> {
            if (cartCount == 0) {
                Toast.makeText(SearchResultActivity.this, "Cart is Empty", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(SearchResultActivity.this, CartListActivity.class);
                startActivity(intent);
            }
        });

        // The shared main menu is reused: its usual search item is hidden and the expandable
        // search1 item is shown instead.
        menu.findItem(R.id.action_search).setVisible(false);

        searchItem = menu.findItem(R.id.search1);
        searchItem.setVisible(true);

        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search here....");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The search field is collapsed before validation, so it closes even when the
                // query is empty.
                MenuItemCompat.collapseActionView(searchItem);
                if (!TextUtils.isEmpty(s)) {
                    keyWord = s;
                    getSupportActionBar().setTitle(keyWord);
                    pageNumber = 1;
                    isNoMoreItems = false;
                    // The old rows are cleared and the adapter is notified at once, so stale
                    // results don't stay visible while the new page 1 loads.
                    productsList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    fetchSearchResult();
                } else {
                    Toast.makeText(SearchResultActivity.this, "Please enter to search",
                            Toast.LENGTH_SHORT).show();
                }
                // Returning false leaves the SearchView's own submit handling in place after this
                // listener has run.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning true marks text changes as handled, so typing alone never starts a
                // search.
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The count is re-read when the user comes back, for example from the cart screen, and the
        // badge is hidden at zero and refreshed otherwise.
        cartCount = new CartDatabase(getApplicationContext()).getCartCount();
        if (cartCount == 0) {
            cartCountText.setVisibility(View.GONE);
        } else {
            cartCountText.setVisibility(View.VISIBLE);
            cartCountText.setText(String.format(Locale.getDefault(), "%d", cartCount));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads one page of results. doInBackground collects the page, and onPostExecute adds it to
     * productsList and tells the adapter, on the main thread.
     */
    private class FetchSearchProducts extends AsyncTask<String, Void, Void> {
        /**
         * sizeBefore is taken on the main thread before the request and compared afterwards to
         * tell whether this page added anything. page is filled off the main thread and merged
         * only in onPostExecute. failed marks any exception during the request or parsing.
         */
        private int sizeBefore;
        private final List<Products> page = new ArrayList<>();
        private boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sizeBefore = productsList.size();
            showLoading();
        }

        @Override
        protected Void doInBackground(String... strings) {

            // Creating service handler class instance....
            JSONParserPost jsonParserPost = new JSONParserPost();

            try {
                // Building Parametrs
                String requestData = URLEncoder.encode("keyword", "UTF-8") + "=" + URLEncoder.encode(keyWord, "UTF-8");
                String result = jsonParserPost.makeServiceCall(SearchResultActivity.this, strings[0], requestData);

                JSONObject jsonObject = new JSONObject(result);
                // getJSONArray throws when "data" is absent or not an array, so such a response
                // counts as failed.
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject productObject = jsonArray.getJSONObject(i);
                    // A missing field throws and ends the loop, and the page counts as failed.
                    String product_id = productObject.getString("product_id");
                    String title = productObject.getString("title");
                    String sale_price = productObject.getString("sale_price");
                    String unit = productObject.getString("unit");
                    String offer_price = productObject.getString("offer_price");
                    String current_stock = productObject.getString("current_stock");
                    JSONArray imageArray = productObject.getJSONArray("image");

                    // Only the first image's path is kept; a product with no images gets an empty
                    // URL.
                    String imgUrl = "";
                    if (imageArray.length() > 0) {
                        imgUrl = imageArray.getJSONObject(0).getString("path");
                    }

                    Products products = new Products(product_id, title, sale_price, unit, offer_price, current_stock, imgUrl);
                    page.add(products);
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!failed) {
                // A failed page contributes none of its rows, even the ones parsed before the
                // exception.
                productsList.addAll(page);
            }
            // The empty state applies only when nothing is loaded at all; paging stops at the
            // first page that comes back empty.
            if (productsList.size() > 0) {
                if (pageNumber > 1) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new ProductsRecyclerViewAdapter(SearchResultActivity.this, productsList, RecyclerView.VERTICAL);
                    // Stable ids must be set before setAdapter, because RecyclerView registers an
                    // observer then and the flag can no longer be changed.
                    adapter.setHasStableIds(true);
                    recyclerView.setAdapter(adapter);
                }
                emptyLabel.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyLabel.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                isNoMoreItems = true;
            }
            // Example: 40 items before the request and still 40 after a successful call means the
            // server had no more rows, so paging stops.
            if (productsList.size() == sizeBefore && !failed) {
                isNoMoreItems = true;
            }
            hideLoading();
            if (failed) {
                // The failed page is asked for again at the next scroll to the bottom.
                if (pageNumber > 1) {
                    // Example: page 3 fails, pageNumber drops back to 2, and the next scroll's
                    // pageNumber++ yields 3 again. Page 1 is never decremented.
                    pageNumber--;
                }
                Toast.makeText(SearchResultActivity.this, "Failed to fetch products. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
