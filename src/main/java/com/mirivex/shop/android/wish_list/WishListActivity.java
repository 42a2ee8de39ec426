/*
 * Loads the saved wish list from WishListDB, asks the stock service for the current stock of those
 * products and shows the rows through RecyclerAdapterForWishList. onCreate sets up the views only
 * when a network is available; otherwise it shows a retry snackbar that recreates the screen. Each
 * fetch, at start and on pull-to-refresh, reads the database, joins the ids and runs
 * FetchWishListProducts. Its background POST returns the raw body, and its main-thread step parses
 * that body into stockPOJOS and then builds a new adapter or shows the empty label. The product
 * rows come from the database; the response supplies only stock entries.
 */
package com.mirivex.shop.android.wish_list;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.helper.CheckNetwork;
import com.mirivex.shop.android.helper.RandomIDGeneration;
import com.mirivex.shop.android.product_detail.ProductDetailPOJO;
import com.mirivex.shop.android.utils.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RecyclerAdapterForWishList recyclerAdapterForWishList;
    /**
     * Stock entries from the latest fetch, handed to the adapter built from it.
     */
    List<StockPOJO> stockPOJOS;
    /**
     * Products read from the database by the latest fetch; the adapter removes from this same list
     * when a row is moved to the cart or dropped.
     */
    private List<ProductDetailPOJO> productDetailPOJOS;
    private ProgressDialog progressDialog;
    Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyLabel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_list);
        toolbar = findViewById(R.id.wish_list_toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("Wishlist");

        emptyLabel = findViewById(R.id.empty_wish_list_label);

        // Only this branch creates the dialog, the swipe layout and the recycler; when offline
        // they stay null and no fetch runs.
        if (CheckNetwork.isInternetAvailable(WishListActivity.this)) {
            progressDialog = new ProgressDialog(WishListActivity.this);
            progressDialog.setTitle("Please Wait..");
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            swipeRefreshLayout = findViewById(R.id.wishlist_swipe_refresh_layout);
            swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.red, R.color.textColor, R.color.green);
            // RecyclerView Layout stuff
            recyclerView = findViewById(R.id.wish_list_recycler_view);
            // Layout Managers:
            layoutManager = new GridLayoutManager(getApplicationContext(), 1);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setHasFixedSize(true);

            fetchWishlistProducts();

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is turned off again at the end of onPostExecute.
                    swipeRefreshLayout.setRefreshing(true);
                    fetchWishlistProducts();
                }
            });
        } else {
            Snackbar snackbar = Snackbar
                    .make(getWindow().getDecorView().getRootView(), "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", view -> recreate());
            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }

    }

    private void fetchWishlistProducts() {
        productDetailPOJOS = new WishListDB(getApplicationContext()).findWishList();
        // Each id is followed by a comma, e.g. ids 12 and 34 give "12,34,"; an empty wish list
        // sends an empty string.
        StringBuilder productIds = new StringBuilder();
        for (ProductDetailPOJO p : productDetailPOJOS) {
            productIds.append(p.getProductId());
            productIds.append(",");
        }
        new FetchWishListProducts().execute(productIds.toString());
    }

    /**
     * Shows or hides the dialog only when its state differs, and does nothing while the dialog is
     * null.
     */
    private void showProgressDialog(boolean b) {
        if (!b)
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        if (b)
            if (progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
    }

    private class FetchWishListProducts extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
            // A new list for each fetch, so clearing it in the background step does not empty the
            // list an earlier adapter is still reading.
            stockPOJOS = new Stack<>();
        }

        @Override
        protected String doInBackground(String... strings) {
            stockPOJOS.clear();
            StringBuilder sb = new StringBuilder("");
            String stockAPI = AllAPIList.productStockAPI;
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(stockAPI);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // A form-encoded body with two fields: the key and the comma-joined product ids.
                String post_data =
                        URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode("YOUR_API_KEY", "UTF-8") + "&" +
                                URLEncoder.encode("products", "UTF-8") + "=" + URLEncoder.encode(strings[0], "UTF-8");
                // the request body holds the API key, so only the products are logged
                Logger.DebugLog("WishListActivity","Wish List: "+url+" - products="+strings[0]);
                bufferedWriter.write(post_data);

                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = null;
                // On an HTTP error status getInputStream throws, so the error body is read
                // instead; only when there is no error body is the exception rethrown into the
                // IOException catch below.
                try {
                    inputStream = httpURLConnection.getInputStream();
                } catch (Exception e) {
                    inputStream = httpURLConnection.getErrorStream();
                    if (inputStream == null) throw e;
                }
                // The body is decoded as UTF-8 and joined line by line with newlines.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                bufferedReader.close();
                httpURLConnection.disconnect();
                inputStream.close();


            } catch (MalformedURLException e) {
                System.out.println("Mal Formed");

            } catch (IOException e) {
                System.out.println();

            } finally {
                // Releases the connection on every exit path, including the failing ones.
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }

            return sb.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                Logger.DebugLog("WishListActivity","Wish List: "+s);
                stockPOJOS.clear();
                // Expects an object whose "data" array holds entries with "product_id" and
                // "current_stock", both read as strings; a missing key or a body that is not JSON
                // goes to the catch.
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonproduct = jsonArray.getJSONObject(i);
                    stockPOJOS.add(new StockPOJO(jsonproduct.getString("product_id"), jsonproduct.getString("current_stock")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showHideEmptyView(true, "No items in wishlist.");
            }
            Log.d("stockPOJOS", "" + stockPOJOS.toString());
            // The list is shown only when at least one stock entry arrived; database rows alone
            // are not enough.
            if (stockPOJOS != null && stockPOJOS.size() > 0) {

                // A fresh adapter for each fetch, given the application context, the database rows
                // and the new stock entries.
                recyclerAdapterForWishList = new RecyclerAdapterForWishList(getApplicationContext(), productDetailPOJOS, stockPOJOS);
                recyclerView.setAdapter(recyclerAdapterForWishList);
                showHideEmptyView(false, "");
            } else {
                showHideEmptyView(true, "No items in wishlist.");
            }
            showProgressDialog(false);
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs each time the screen comes back after being stopped, passing the screen name.
        RandomIDGeneration.recordActivity("Wish List",getApplicationContext());
    }
    /**
     * Switches between the empty label with the given message and the list; it is only called
     * after a fetch, when both views exist.
     */
    private void showHideEmptyView(boolean shouldShow, String errorMessage) {
        if (shouldShow) {
            emptyLabel.setText(errorMessage);
            emptyLabel.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLabel.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

}
