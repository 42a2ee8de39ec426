/*
 * Shows the product lines of one order's return and, depending on the isOrderDetail extra, either
 * collects return quantities and posts a return request or opens the courier-details dialog.
 * onCreate reads the extras, sets up the toolbar, list adapter and action button, and then starts
 * LoadReturnDetailTask. That task fills returnDetailModelList from the server and passes it to the
 * adapter. submitReturn checks the quantities held in that same list and starts ReturnOrderTask,
 * whose success closes the screen.
 */
package com.mirivex.shop.android.your_return;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.ReturnProductAdapter;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.helper.RandomIDGeneration;
import com.mirivex.shop.android.models.ReturnDetailModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lines of one order's return. Opened from an order (isOrderDetail true) it asks how many of
 * each line go back and submits the request; opened from the returns list it shows the returned
 * lines and takes the courier details.
 */
public class ReturnDetailActivity extends AppCompatActivity {

    /**
     * Extra keys written by openReturnDetailActivity and read in onCreate; if one side is changed
     * alone, the value is lost and the default is used.
     */
    private static final String EXTRA_ORDER_ID = "order_id";
    private static final String EXTRA_IS_ORDER_DETAIL = "is_order_detail";

    private int orderId;
    private boolean isOrderDetail;
    private ReturnProductAdapter adapter;
    private final List<ReturnDetailModel> returnDetailModelList = new ArrayList<>();
    private CircularProgressView progressView;

    /**
     * Opening the screen through this method puts both extras under the keys that onCreate reads.
     */
    public static void openReturnDetailActivity(Context context, int orderId, boolean isOrderDetail) {
        Intent intent = new Intent(context, ReturnDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_IS_ORDER_DETAIL, isOrderDetail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_detail);
        // When the extras are missing, the screen falls back to order 0 and view mode
        // (isOrderDetail false), and 0 is still appended to the detail URL.
        orderId = getIntent().getIntExtra(EXTRA_ORDER_ID, 0);
        isOrderDetail = getIntent().getBooleanExtra(EXTRA_IS_ORDER_DETAIL, false);

        Toolbar toolbar = findViewById(R.id.return_detail_toolbar);
        toolbar.setTitle(isOrderDetail ? "Return Request" : "Return Detail");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressView = findViewById(R.id.return_detail_progress_view);
        ListView listView = findViewById(R.id.return_product_list_view);
        // The adapter starts empty; rows appear only after LoadReturnDetailTask calls swapData.
        adapter = new ReturnProductAdapter(this, isOrderDetail);
        listView.setAdapter(adapter);

        // Request mode submits the return; view mode opens the courier details dialog.
        Button actionButton = findViewById(R.id.return_detail_action_button);
        actionButton.setText(isOrderDetail ? "Submit Return" : "Courier Details");
        actionButton.setOnClickListener(v -> {
            if (isOrderDetail) {
                submitReturn();
            } else {
                // The dialog gets the same orderId the detail was loaded for.
                CourierDetailsDialogFragment.showCourierDialogFragment(getSupportFragmentManager(), orderId);
            }
        });

        // The list is not kept in the saved state, so this load runs on every creation, including
        // after a configuration change.
        new LoadReturnDetailTask().execute();
        // Recorded here and again in onRestart, so coming back to this screen from another
        // activity counts as a new visit.
        RandomIDGeneration.recordActivity("Return Detail", getApplicationContext());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RandomIDGeneration.recordActivity("Return Detail", getApplicationContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The courier dialog asks for the storage permission through this activity, so the answer
     * arrives here and is handed on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog is looked up by its class's simple name, so it has to be shown under that
        // tag; when it is not showing, the result goes no further.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(CourierDetailsDialogFragment.class.getSimpleName());
        if (dialog != null) {
            dialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each line's return quantity may be 0 (not returned) up to the quantity ordered, and at least
     * one line must be returned.
     */
    private void submitReturn() {
        // For example, lines (id 1, qty 3, return 1), (id 5, qty 2, return 0) and (id 10, qty 4,
        // return 2) give product ids [1, 10] and quantities [1, 2]; the line with return 0 is left
        // out.
        List<String> productIds = new ArrayList<>();
        List<String> quantities = new ArrayList<>();
        for (ReturnDetailModel model : returnDetailModelList) {
            // One line over its ordered quantity stops the whole submit, even when earlier lines
            // passed.
            if (model.getReturnQty() > model.getQty()) {
                Toast.makeText(this, "Return qty cannot be more than ordered qty.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (model.getReturnQty() > 0) {
                productIds.add(String.valueOf(model.getProductId()));
                quantities.add(String.valueOf(model.getReturnQty()));
            }
        }
        // The list is also empty when the detail has not loaded yet or when every return quantity
        // is 0.
        if (productIds.isEmpty()) {
            Toast.makeText(this, "Please enter return qty.", Toast.LENGTH_SHORT).show();
            return;
        }
        // List.toString produces the bracketed, comma-and-space form, such as "[1, 10]", which the
        // task sends as plain strings.
        new ReturnOrderTask().execute(productIds.toString(), quantities.toString());
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadReturnDetailTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is hidden at the end of onPostExecute, after the try/catch, so both the
            // success and the JSONException paths hide it.
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            return new JSONParserPost().makeServiceCall(ReturnDetailActivity.this, AllAPIList.RETURN_ORDER_DETAIL_URL + orderId);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A reply that is not JSON, or that lacks status, data, product_details or any
                // field read below, throws JSONException and ends in the failure toast.
                JSONObject resultObject = new JSONObject(result);
                if (resultObject.getString("status").equalsIgnoreCase("success")) {
                    JSONArray productArray = resultObject.getJSONObject("data").getJSONArray("product_details");
                    // The list is cleared just before refilling, so a reload replaces the rows
                    // instead of adding to them; if a later row fails to parse, the list is left
                    // partly filled and swapData is not reached.
                    returnDetailModelList.clear();
                    for (int i = 0; i < productArray.length(); i++) {
                        JSONObject productObject = productArray.getJSONObject(i);
                        ReturnDetailModel model = new ReturnDetailModel();
                        model.setProductId(productObject.getInt("product_id"));
                        model.setProductName(productObject.getString("title"));
                        model.setProductImage(productObject.getString("product_image"));
                        model.setUnitPrice(productObject.getString("unit_price"));
                        model.setQty(productObject.getInt("quantity"));
                        model.setSetSize(productObject.getString("set_size"));
                        // return_quantity gives each line its starting return quantity, which
                        // submitReturn later checks against quantity.
                        model.setReturnQty(productObject.getInt("return_quantity"));
                        returnDetailModelList.add(model);
                    }
                    adapter.swapData(returnDetailModelList);
                } else {
                    // A non-success status shows the server's message and leaves the adapter as it
                    // was.
                    Toast.makeText(ReturnDetailActivity.this, resultObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(ReturnDetailActivity.this, "Failed to load return detail. Please try again.", Toast.LENGTH_SHORT).show();
            }
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Posts order_id with the returned lines' product_id and quantity lists, e.g. "[1, 10]" and
     * "[2, 1]". On success the screen closes.
     */
    @SuppressLint("StaticFieldLeak")
    private class ReturnOrderTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // For example, orderId 42 with "[1, 10]" and "[2, 1]" encodes to
                // order_id=42&product_id=%5B1%2C+10%5D&quantity=%5B2%2C+1%5D.
                String data = URLEncoder.encode("order_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(orderId), "UTF-8")
                        + "&" + URLEncoder.encode("product_id", "UTF-8") + "=" + URLEncoder.encode(params[0], "UTF-8")
                        + "&" + URLEncoder.encode("quantity", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8");
                return new JSONParserPost().makeServiceCall(ReturnDetailActivity.this, AllAPIList.RETURN_ORDER_URL, data);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // After an encoding failure the result is an empty string, which new JSONObject
            // rejects, so the failure toast shows.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // This spinner is hidden before parsing, unlike in the load task, so it also goes away
            // when parsing throws.
            progressView.setVisibility(View.GONE);
            try {
                JSONObject resultObject = new JSONObject(result);
                // The server's message is shown whatever the status, before the screen decides
                // whether to close.
                Toast.makeText(ReturnDetailActivity.this, resultObject.getString("message"), Toast.LENGTH_SHORT).show();
                if (resultObject.getString("status").equalsIgnoreCase("success")) {
                    // The screen closes only on success; on failure the user stays with the
                    // quantities already entered.
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(ReturnDetailActivity.this, "Failed to submit return request. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
