/*
 * Shows one category's products in a two-column grid and loads them from the server one page at a
 * time. fetchProducts picks a single URL: the filter URL when a filter is applied, otherwise the
 * sort URL for selectedSort, otherwise the plain list. Category or sub-category endpoints are
 * chosen by the "mainCat" argument. Each request runs in SubCategoryProductListTask, which parses
 * a page off the main thread and appends it to productsList on the main thread. A refresh, a sort
 * choice or a filter result clears the list and starts again at page 1. Scrolling to the bottom
 * asks for the next page until isNoMoreItems is set.
 */
package com.mirivex.shop.android.product;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.ProductsRecyclerViewAdapter;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.custom_views.GridItemDecoration;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.helper.RandomIDGeneration;
import com.mirivex.shop.android.main.FilterActivity;
import com.mirivex.shop.android.models.Products;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListFragment extends Fragment {

    /**
     * Used to recognise the filter screen's result in onActivityResult.
     */
    private static final int FILTER_REQUEST_CODE = 121;
    private String categoryId;
    private ShimmerRecyclerView recyclerView;
    private ProductsRecyclerViewAdapter adapter;
    private TextView emptyLabel;
    /**
     * 1-based page formatted into every URL; page 1 also makes loading use the shimmer instead of
     * the bottom progress bar.
     */
    private int pageNumber = 1;
    private GridLayoutManager layoutManager;
    /**
     * Starts true so the first bottom-reach can page; cleared when a page request starts and set
     * again by the next drag, so one gesture requests at most one page.
     */
    private boolean userScrolled = true;
    /**
     * Set once a fetch returns an empty page, and reset by every refresh, sort or filter change.
     * While it is true, scrolling requests nothing.
     */
    private boolean isNoMoreItems = false;
    private int visibleItemCount;
    private int totalItemCount;
    private String title;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * -1 means no sort; 0 to 4 are the positions in the sort_array dialog and the cases in
     * fetchSortProducts.
     */
    private int selectedSort = -1;
    private int pastVisibleItems;
    private ProgressBar progressBar;
    private LinearLayout sortFilterLayout;
    private RelativeLayout filterLayout, sortLayout;
    /**
     * Filter selections, sent in the POST body while isFilterApplied is true; they are empty lists
     * when no filter is set.
     */
    private ArrayList<String> cityIdList;
    private ArrayList<String> brandList;
    private ArrayList<String> priceRangeList;
    /**
     * Takes precedence over selectedSort in fetchProducts.
     */
    private boolean isFilterApplied;
    private ImageView filterAppliedDot, sortAppliedDot;
    private FloatingActionButton sortButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_by_sub_category, container, false);

        // The one list shared by the handlers, the task and the adapter; it is cleared in place
        // rather than replaced, so the adapter keeps seeing it.
        productsList = new ArrayList<>();
        progressBar = view.findViewById(R.id.sub_category_product_progress);
        swipeRefreshLayout = view.findViewById(R.id.product_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.red, R.color.textColor, R.color.green);
        emptyLabel = view.findViewById(R.id.empty_label);
        recyclerView = view.findViewById(R.id.sub_category_product_list_recycler_view);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The decoration is given the same span count of 2 as the layout manager.
        recyclerView.addItemDecoration(new GridItemDecoration(2, getContext().getResources().getDimensionPixelOffset(R.dimen.divider_margin), false));
        sortButton = view.findViewById(R.id.sort_products_list);
        sortFilterLayout = view.findViewById(R.id.filter_sort_layout);
        filterLayout = view.findViewById(R.id.filter_layout);
        sortLayout = view.findViewById(R.id.sorting_layout);
        filterAppliedDot = view.findViewById(R.id.filter_applied_indicator);
        sortAppliedDot = view.findViewById(R.id.sort_applied_indicator);
        // The arguments must be present and hold "id" and "title"; "mainCat" is read on every
        // fetch.
        categoryId = getArguments().getString("id");
        title = getArguments().getString("title");
        cityIdList = new ArrayList<>();
        brandList = new ArrayList<>();
        priceRangeList = new ArrayList<>();

        if (getActivity() != null) {
            getActivity().setTitle(title);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The bottom is reached when the first visible index plus the visible child count
                // equals the total. For example, with 20 items, first visible 16 and 4 children on
                // screen, 16 + 4 = 20 and the next page is requested.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                if (userScrolled && !isNoMoreItems) {
                    if ((visibleItemCount + pastVisibleItems) == totalItemCount) {
                        // Cleared before fetching so further onScrolled calls in the same gesture
                        // do not request the same page again.
                        userScrolled = false;

                        // Do pagination.. i.e. fetch new data
                        pageNumber++;
                        fetchProducts();

                    }
                }
            }
        });

        // Initial load of page 1, with no sort and no filter.
        fetchProducts();

        sortLayout.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Sort");

            String array[] = getContext().getResources().getStringArray(R.array.sort_array);
            // The lambda's selectedSort is the clicked position and hides the field, so the field
            // is set through ProductListFragment.this.
            builder.setSingleChoiceItems(array, selectedSort, (dialog, selectedSort) -> {
                // The list is cleared and the page reset before fetching, so the new order
                // replaces the rows instead of being appended to them.
                productsList.clear();
                pageNumber = 1;
                ProductListFragment.this.selectedSort = selectedSort;
                isNoMoreItems = false;
                fetchProducts();
                dialog.dismiss();
            });
            builder.create().show();
        });

        // The chosen cities, brands and price ranges come back through onActivityResult with
        // FILTER_REQUEST_CODE.
        filterLayout.setOnClickListener(v -> FilterActivity.openFilterActivity(getContext(), categoryId, cityIdList, brandList, priceRangeList, FILTER_REQUEST_CODE));


        swipeRefreshLayout.setOnRefreshListener(() -> {
            productsList.clear();
            // Set here too, so the spinner shows even when the refresh is started this way;
            // hideLoading turns it off.
            swipeRefreshLayout.setRefreshing(true);
            pageNumber = 1;
            isNoMoreItems = false;
            fetchProducts();
        });


        return view;
    }

    /**
     * Maps selectedSort to one of five URL templates, each formatted with categoryId and
     * pageNumber; any other value starts no request.
     */
    private void fetchSortProducts() {

        switch (selectedSort) {
            case 0:
                // Price Low to High
                if (!getArguments().getBoolean("mainCat")) {
                    new SubCategoryProductListTask().execute(String.format(AllAPIList.subCategoryProductListPriceL2H, categoryId, pageNumber));
                } else {
                    new SubCategoryProductListTask().execute(String.format(AllAPIList.categoryProductListPriceL2H, categoryId, pageNumber));
                }
                break;
            case 1:
                // Price High to Low
                if (!getArguments().getBoolean("mainCat")) {
                    new SubCategoryProductListTask().execute(String.format(AllAPIList.subCategoryProductListPriceH2L, categoryId, pageNumber));
                } else {
                    new SubCategoryProductListTask().execute(String.format(AllAPIList.categoryProductListPriceH2L, categoryId, pageNumber));
                }
                break;
            case 2:
                // Popular
                if (!getArguments().getBoolean("mainCat")) {
                    new SubCategoryProductListTask().execute(String.format(AllAPIList.subCategoryProductListPopularProducts, categoryId, pageNumber));
                } else {
                    new SubCategoryProductListTask().execute(String.format(AllAPIList.categoryProductListPopularProducts, categoryId, pageNumber));
                }
                break;
            case 3:
                // Latest
                if (!getArguments().getBoolean("mainCat")) {
                    new SubCategoryProductListTask().execute(String.format(AllAPIList.subCategoryProductListLatestProducts, categoryId, pageNumber));
                } else {
                    new SubCategoryProductListTask().execute(String.format(AllAPIList.categoryProductListLatestProducts, categoryId, pageNumber));
                }
                break;
            case 4:
                // Top rating
                if (!getArguments().getBoolean("mainCat")) {
                    new SubCategoryProductListTask().execute(String.format(AllAPIList.subCategoryProductListTopRatingProducts, categoryId, pageNumber));
                } else {
                    new SubCategoryProductListTask().execute(String.format(AllAPIList.categoryProductListTopRatingProducts, categoryId, pageNumber));
                }
                break;
        }

    }

    /**
     * Every load goes through here: a filter wins over a sort, and a sort wins over the plain
     * list.
     */
    private void fetchProducts() {

        if (isFilterApplied) {
            fetchFilterProducts();
        } else {
            if (selectedSort != -1) {
                fetchSortProducts();
            } else {
                if (!getArguments().getBoolean("mainCat")) {
                    new SubCategoryProductListTask().execute(String.format(AllAPIList.subCategoryProductList, categoryId, pageNumber));
                } else {
                    new SubCategoryProductListTask().execute(String.format(AllAPIList.categoryProductList, categoryId, pageNumber));
                }

            }
        }

        // The indicator dots follow the current state at each fetch.
        showHideSortFilterIndicator();
    }

    private void showHideSortFilterIndicator() {
        if (isFilterApplied) {
            filterAppliedDot.setVisibility(View.VISIBLE);
        } else {
            filterAppliedDot.setVisibility(View.GONE);
        }
        if (selectedSort != -1) {
            sortAppliedDot.setVisibility(View.VISIBLE);
        } else {
            sortAppliedDot.setVisibility(View.GONE);
        }
    }

    private void fetchFilterProducts() {
        // Only the category and page go in the URL; the filter values are posted as the body by
        // the task.
        new SubCategoryProductListTask().execute(String.format(AllAPIList.APPLY_FILTER_URL, categoryId, pageNumber));
    }

    @Override
    public void onResume() {
        super.onResume();
        // ChildCategory's onResume, which runs first, puts its own title back.
        getActivity().setTitle(title);
        // Records the screen name, with the category title, each time the fragment resumes.
        RandomIDGeneration.recordActivity("Product List - Sub Category-" + title, getContext());
    }

    /**
     * Reads pageNumber at call time to choose which loader to hide, mirroring showLoading.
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

    private List<Products> productsList;
    /**
     * The most recently started task, kept so a later page-1 load can cancel it.
     */
    private SubCategoryProductListTask loadingTask;

    /**
     * Loads one page. doInBackground fills only its own page list, and onPostExecute merges that
     * list on the main thread, so productsList is never touched from the background.
     */
    private class SubCategoryProductListTask extends AsyncTask<String, Void, Void> {
        private final List<Products> page = new ArrayList<>();
        /**
         * Set by any exception during the request or parsing; a failed page adds no rows.
         */
        private boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A load from page 1 (refresh, sort or filter) replaces the one still running: that
            // one's rows are dropped and its bottom progress bar goes.
            if (pageNumber == 1 && loadingTask != null) {
                loadingTask.cancel(false);
                progressBar.setVisibility(View.GONE);
            }
            // Recorded before showing the loader, so the next page-1 load can find and cancel this
            // task.
            loadingTask = this;
            showLoading();
        }

        @Override
        protected Void doInBackground(String... urlString) {
            String res;
            JSONParserPost jsonParserPost = new JSONParserPost();
            try {
                if (isFilterApplied) {
                    // A form body built from each list's toString, which gives a bracketed,
                    // comma-separated form, e.g. a list of 3 and 7 becomes "[3, 7]" before URL
                    // encoding.
                    String data = URLEncoder.encode("city_id", "UTF-8") + "="
                            + URLEncoder.encode(cityIdList.toString(), "UTF-8") + "&"
                            + URLEncoder.encode("brand", "UTF-8") + "="
                            + URLEncoder.encode(brandList.toString(), "UTF-8") + "&"
                            + URLEncoder.encode("price_range", "UTF-8") + "="
                            + URLEncoder.encode(priceRangeList.toString(), "UTF-8");

                    res = jsonParserPost.makeServiceCall(getContext(), urlString[0], data);

                } else {
                    res = jsonParserPost.makeServiceCall(getContext(), urlString[0]);
                }
                // Any network or JSON failure is caught below, and the page counts as failed.
                JSONObject jsonObject = new JSONObject(res);
                // A response without a "data" array throws here and makes the page count as
                // failed.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // An empty page is the end of the list, unless a newer load has replaced this one.
                if (jsonArray.length() == 0 && !isCancelled()) {
                    isNoMoreItems = true;
                }
                for (int counter = 0; counter < jsonArray.length(); counter++) {
                    JSONObject product = jsonArray.getJSONObject(counter);
                    String id = product.getString("product_id");
                    String title = product.getString("title");
                    String sale_price = product.getString("sale_price");
                    String unit = product.getString("unit");
                    String offerPrice = product.getString("offer_price");
                    String currentStock = product.getString("current_stock");

                    JSONArray imagePathArray = product.getJSONArray("image");
                    String image = "";
                    // A product with no images gets an empty image path instead of failing the
                    // page.
                    if (imagePathArray.length() > 0) {
                        image = imagePathArray.getJSONObject(0).getString("path");
                    }

                    page.add(new Products(id, title, sale_price, unit, offerPrice, currentStock, image));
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
                // On failure the rows already shown stay as they were.
                productsList.addAll(page);
            }
            // An empty list after the merge shows the empty label and stops further paging.
            if (productsList.size() <= 0) {
                emptyLabel.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                isNoMoreItems = true;
            } else {
                // Later pages only notify the existing adapter. Page 1 builds a new adapter over
                // the same productsList with stable ids.
                if (pageNumber > 1) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new ProductsRecyclerViewAdapter(getContext(), productsList, RecyclerView.VERTICAL);
                    adapter.setHasStableIds(true);
                    recyclerView.setAdapter(adapter);
                }
                // The sort and filter bar is shown only once some products have loaded.
                sortFilterLayout.setVisibility(View.VISIBLE);
                emptyLabel.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            hideLoading();
            if (failed && getContext() != null) { // not when the list has already been closed
                // The failed page is asked for again at the next scroll to the bottom.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                Toast.makeText(getContext(), "Failed to fetch products. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILTER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean isClearFilter = data.getBooleanExtra(FilterActivity.EXTRA_IS_CLEARED, false);
                // The flag is set before fetchProducts so the filter URL and POST body are used.
                isFilterApplied = !isClearFilter;
                productsList.clear();
                pageNumber = 1;
                isNoMoreItems = false;
                if (isClearFilter) {
                    cityIdList = new ArrayList<>();
                    priceRangeList = new ArrayList<>();
                    brandList = new ArrayList<>();
                } else {
                    cityIdList = data.getStringArrayListExtra(FilterActivity.EXTRA_CITY_LIST);
                    priceRangeList = data.getStringArrayListExtra(FilterActivity.EXTRA_PRICE_LIST);
                    brandList = data.getStringArrayListExtra(FilterActivity.EXTRA_BRAND_LIST);
                }
                fetchProducts();
            }
        }
    }

}
