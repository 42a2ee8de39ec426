/*
 * Shows a banner pager above a paged list of product rows and shares a row's text to one chosen
 * app. onCreate wires the RecyclerView, starts LoadFeedBanners and the first LoadFeeds, and
 * installs a scroll listener that asks for page pageId + 1 whenever the last row is on screen.
 * LoadFeeds sets isLoading before its request and clears it after. It adds rows and advances
 * pageId only on a non-empty page, and an empty page sets isNoMoreFeeds, which stops all further
 * loads. onShareClick builds plain text from a row and its products and sends it to the chosen
 * app's package.
 */
package com.mirivex.shop.android.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.BannerPagerAdapter;
import com.mirivex.shop.android.adapters.FeedRecyclerViewAdapter;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.helper.BannerType;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.helper.ProductShareType;
import com.mirivex.shop.android.helper.RandomIDGeneration;
import com.mirivex.shop.android.interfaces.OnProductShareListener;
import com.mirivex.shop.android.models.FeedProductModel;
import com.mirivex.shop.android.models.Products;
import com.mirivex.shop.android.utils.RestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The feed: a banner pager over rows of products, each row shareable to WhatsApp or Facebook.
 * Rows come a page at a time; the next page loads when the last row comes into sight.
 */
public class FeedActivity extends AppCompatActivity implements OnProductShareListener {

    @BindView(R.id.feed_toolbar)
    Toolbar toolbar;
    @BindView(R.id.feed_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.feed_view_pager)
    ViewPager viewPager;
    @BindView(R.id.feed_progress_bar)
    ProgressBar feedProgressBar;
    /**
     * Both package names come from string resources; onShareClick aims the share intent at one of
     * them.
     */
    @BindString(R.string.whatsapp_package_name)
    String whatsappPackageName;
    @BindString(R.string.facebook_package_name)
    String facebookPackageName;

    /**
     * The rows shown; pages are only ever appended to it, and onShareClick reads it by adapter
     * position.
     */
    private final List<FeedProductModel> feedProductModelList = new ArrayList<>();
    private FeedRecyclerViewAdapter adapter;
    /** The last page shown. */
    private int pageId = 0;
    /**
     * True from a LoadFeeds onPreExecute until its onPostExecute, so scrolling cannot start a
     * second page request in between.
     */
    private boolean isLoading = false;
    /**
     * Once set it stays set for the life of the activity, so no further page is asked for.
     */
    private boolean isNoMoreFeeds = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedRecyclerViewAdapter(this, feedProductModelList);
        // Set before the first bind: each row takes the listener when it is bound.
        adapter.setOnProductShareListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // The last row is in sight: the next page, unless one is on its way or the feed
                // has ended.
                if (!isLoading && !isNoMoreFeeds && adapter.getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    // execute runs onPreExecute before it returns, so isLoading is already true by
                    // the next scroll callback.
                    new LoadFeeds().execute(pageId + 1);
                }
            }
        });

        new LoadFeedBanners().execute();
        // The first page is 1, since pageId starts at 0 and only a loaded page moves it; with the
        // default serial executor this request runs after the banner request.
        new LoadFeeds().execute(pageId + 1);
        RandomIDGeneration.recordActivity("Feed", getApplicationContext());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RandomIDGeneration.recordActivity("Feed", getApplicationContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the row's share text, followed by one line per product, to the chosen app.
     */
    @Override
    public void onShareClick(int position, ProductShareType type) {
        if (position == RecyclerView.NO_POSITION) {
            // A row that is not laid out has no position to read, so the tap is dropped.
            return;
        }
        FeedProductModel model = feedProductModelList.get(position);
        // For a row with two products the text is the description followed by two lines, each the
        // title, " - ", the sale price formatted with rs_format, "/" and the unit.
        StringBuilder text = new StringBuilder(model.getDescription());
        for (Products products : model.getProductsList()) {
            text.append("\n").append(products.getTitle()).append(" - ")
                    .append(String.format(getString(R.string.rs_format), products.getSalePrice())).append("/").append(products.getUnit());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(type == ProductShareType.WHATSAPP ? whatsappPackageName : facebookPackageName);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        startActivity(intent);
    }

    /**
     * Fills the pager with the feed banners, as full image URLs.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadFeedBanners extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... voids) {
            try {
                JSONParserPost jsonParser = new JSONParserPost();
                // Any failure, from the call itself to a missing data or image key, makes the task
                // return null and hides the pager.
                JSONObject jsonObject = new JSONObject(jsonParser.makeServiceCall(FeedActivity.this, AllAPIList.feedBannerAPI));
                JSONArray data = jsonObject.getJSONArray("data");
                String[] urls = new String[data.length()];
                for (int i = 0; i < data.length(); i++) {
                    // Base URL plus the image path, with spaces escaped: "a b.jpg" becomes
                    // "a%20b.jpg".
                    urls[i] = (RestUtils.getImageBaseUrl() + data.getJSONObject(i).getString("image")).replace(" ", "%20");
                }
                return urls;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] urls) {
            super.onPostExecute(urls);
            // An empty banner list is treated like a failure and hides the pager.
            if (urls != null && urls.length > 0) {
                viewPager.setAdapter(new BannerPagerAdapter(FeedActivity.this, urls, BannerType.FEED_BANNER));
            } else {
                // The pager stays gone for the rest of the activity, since banners are fetched
                // only once.
                viewPager.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the feed page passed to execute. An empty page ends the feed.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadFeeds extends AsyncTask<Integer, Void, List<FeedProductModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread before the request, which the scroll check relies on.
            isLoading = true;
            feedProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<FeedProductModel> doInBackground(Integer... pages) {
            try {
                JSONParserPost jsonParser = new JSONParserPost();
                JSONObject jsonObject = new JSONObject(jsonParser.makeServiceCall(FeedActivity.this,
                        AllAPIList.feedProductsAPI.replace("$page_id", String.valueOf(pages[0]))));
                JSONArray data = jsonObject.getJSONArray("data");
                List<FeedProductModel> feeds = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject feed = data.getJSONObject(i);
                    JSONArray productArray = feed.getJSONArray("products");
                    List<Products> productsList = new ArrayList<>();
                    for (int j = 0; j < productArray.length(); j++) {
                        JSONObject product = productArray.getJSONObject(j);
                        JSONArray imageArray = product.getJSONArray("image");
                        // Only the first image's path is kept; a product with no images gets "".
                        String image = imageArray.length() > 0 ? imageArray.getJSONObject(0).getString("path") : "";
                        // getString throws on a missing key, so one bad product turns the whole
                        // page into a failure.
                        productsList.add(new Products(product.getString("product_id"), product.getString("title"),
                                product.getString("sale_price"), product.getString("unit"), product.getString("offer_price"),
                                product.getString("current_stock"), image));
                    }
                    feeds.add(new FeedProductModel(feed.getString("main_title"), feed.getString("title"),
                            feed.getString("subtitle"), feed.getString("color_code"), feed.getString("description"), productsList));
                }
                return feeds;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<FeedProductModel> feeds) {
            super.onPostExecute(feeds);
            if (feeds == null) {
                // A failed page leaves pageId as it was, so the next time the last row is in view
                // the same page is asked for again.
                Toast.makeText(FeedActivity.this, "Failed to fetch feeds. Please try again.", Toast.LENGTH_SHORT).show();
            } else if (feeds.isEmpty()) {
                // The end of the feed: the scroll listener checks this flag and stops asking.
                isNoMoreFeeds = true;
            } else {
                pageId++;
                int start = feedProductModelList.size();
                feedProductModelList.addAll(feeds);
                // For example, with 10 rows and a page of 5, rows 10 to 14 are announced as
                // inserted.
                adapter.notifyItemRangeInserted(start, feeds.size());
            }
            // Cleared on every path, so a failed load does not block later scrolls.
            isLoading = false;
            feedProgressBar.setVisibility(View.GONE);
        }
    }
}
