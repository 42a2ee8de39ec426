/*
 * Shows one order in full: onCreate reads orderId and orderCode from the launching intent and
 * starts LoadAllOrderItems, which posts to a seller or buyer order-detail endpoint and fills the
 * item list, totals, status and address views from the response's "data" object. The delivery
 * status shown then sets the label of a single action button. Sellers step an order through
 * pending, confirmed, fulfilled and delivered, while buyers may cancel early. A click runs
 * UpdateOrderStatus, CancelOrderTask or the fulfil dialog, and a successful change reloads the
 * order, which rebuilds the views and the Return menu item from the server's reply.
 */
package com.mirivex.shop.android.my_account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.snackbar.Snackbar;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.helper.CheckNetwork;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.helper.RandomIDGeneration;
import com.mirivex.shop.android.ui.NestedListView;
import com.mirivex.shop.android.utils.DateUtils;
import com.mirivex.shop.android.utils.Logger;
import com.mirivex.shop.android.utils.UserUtils;
import com.mirivex.shop.android.your_return.ReturnDetailActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail extends AppCompatActivity {
    private static final String TAG = OrderDetail.class.getSimpleName();
    /**
     * Line items from the latest load, shared by reference with the adapter and the fulfil dialog;
     * a reload clears and refills this same list. It is allocated only when a connection was
     * available in onCreate.
     */
    private List<ProductDetailModel> arrayList;
    private NestedListView listView;
    private OrderDetailAdapter adapter;
    private TextView textViewOrderId, textViewOrderDate, textViewVat, textViewShipping,
            textViewSubTotal,textViewWallet, textViewGrandTotal, textViewPaymentMode,
            textViewPaymentStatus, textViewDeliveryDate, textViewDeliveryStatus,
            textViewVatText, textViewName, textViewEmail, textViewAddress,
            textViewCity, textViewState, textViewCountry, textViewPinCode, textViewMobile;
    private Button orderStatusButton;
    /**
     * orderCode is only shown in the order id label, while orderId goes into every request URL and
     * is parsed as an int for the return screen.
     */
    String orderCode = "", orderId = "";
    private CircularProgressView bar;
    private LinearLayout mainHolder;
    Toolbar toolbar;
    /**
     * Taken from "return_status" in a response; it stays null until a response carries that key,
     * and keeps its earlier value if a later response lacks it.
     */
    private String returnStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        toolbar = findViewById(R.id.order_detail_toolbar);
        toolbar.setTitle("Order Detail");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Views are bound and the load started only when online; otherwise the fields stay unbound
        // and the snackbar's RETRY calls recreate(), which runs onCreate again.
        if (CheckNetwork.isInternetAvailable(this)){
            arrayList = new ArrayList<>();
            listView = findViewById(R.id.singleorder_listview);
            bar = findViewById(R.id.singleorderview_progressbar);
            bar.setColor(getResources().getColor(R.color.green));
            mainHolder = findViewById(R.id.singleorderview_mainholder);
            // Hidden until a load produces at least one line item.
            mainHolder.setVisibility(View.GONE);
            textViewOrderId = findViewById(R.id.orderid);
            textViewOrderDate = findViewById(R.id.ordered_date);
            textViewVat = findViewById(R.id.vat);
            textViewShipping = findViewById(R.id.shipping);
            textViewSubTotal = findViewById(R.id.order_sub_total);
            textViewWallet = findViewById(R.id.order_wallet);
            textViewGrandTotal = findViewById(R.id.grand_total);
            textViewPaymentMode = findViewById(R.id.payment_mode);
            textViewPaymentStatus = findViewById(R.id.payment_status);
            textViewDeliveryDate = findViewById(R.id.delivery_date);
            textViewDeliveryStatus = findViewById(R.id.delivery_status);
            textViewVatText = findViewById(R.id.vat_text);
            textViewName = findViewById(R.id.deliveryaddress_name);
            textViewEmail = findViewById(R.id.deliveryaddress_emailid);
            textViewAddress = findViewById(R.id.deliveraddress_full);
            textViewCity = findViewById(R.id.deliveraddress_city);
            textViewState = findViewById(R.id.deliveraddress_state);
            textViewCountry = findViewById(R.id.deliveraddress_country);
            textViewPinCode = findViewById(R.id.deliveraddress_pin_code);
            textViewMobile = findViewById(R.id.deliveraddress_mobile);
            orderStatusButton = findViewById(R.id.order_status_button);
            // Both extras are read from the launching intent; orderId feeds the API calls,
            // orderCode only the display.
            orderId = getIntent().getExtras().getString("orderId");
            orderCode=getIntent().getExtras().getString("orderCode");
            new LoadAllOrderItems().execute(orderId);
            // The button's current label, set by the showHide methods, picks the action, compared
            // trimmed and case-insensitively. For example, a pending order labelled "Confirmed"
            // sends status=Confirmed, "Fulfilled" opens the fulfil dialog, "Delivered" sends
            // status=Delivered, and "Cancel" cancels the order.
            orderStatusButton.setOnClickListener(v -> {
                final String text = orderStatusButton.getText().toString().trim();
                if (text.equalsIgnoreCase("confirmed")) {
                    new UpdateOrderStatus().execute(orderId, text);
                } else if (text.equalsIgnoreCase("fulfilled")) {
                    // The cast holds because arrayList is created as an ArrayList; the callback
                    // reloads the order once the dialog reports back.
                    FulfilledOrderStatusDialogFragment.showFulfilledStatusDilalogFragment(getSupportFragmentManager(), orderId, (ArrayList<ProductDetailModel>) arrayList, () -> new LoadAllOrderItems().execute(orderId));
                } else if (text.equalsIgnoreCase("delivered")) {
                    new UpdateOrderStatus().execute(orderId, text);
                } else if (text.equalsIgnoreCase("cancel")) {
                    new CancelOrderTask().execute();
                }
            });
        } else {
            // The bar stays until the user taps RETRY, since it is indefinite.
            Snackbar snackbar = Snackbar
                    .make(getWindow().getDecorView().getRootView(), "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", view -> recreate());
            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
        // The visit is recorded whether or not the screen could load.
        RandomIDGeneration.recordActivity("Order Detail", getApplicationContext());

    }

    /**
     * Maps the status shown to the seller's next step: pending gives "Confirmed", confirmed gives
     * "Fulfilled", and fulfilled gives "Delivered". Any other or empty status hides the button. It
     * reads the text view, so it must run after the load has set the delivery status.
     */
    private void showHideOrderStatusButtonForSeller() {
        final String s = textViewDeliveryStatus.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {
            if (s.equalsIgnoreCase("pending")) {
                orderStatusButton.setText("Confirmed");
                orderStatusButton.setVisibility(View.VISIBLE);
            } else if (s.equalsIgnoreCase("confirmed")) {
                orderStatusButton.setText("Fulfilled");
                orderStatusButton.setVisibility(View.VISIBLE);
            } else if (s.equalsIgnoreCase("fulfilled")) {
                orderStatusButton.setText("Delivered");
                orderStatusButton.setVisibility(View.VISIBLE);
            } else {
                orderStatusButton.setVisibility(View.GONE);
            }
        } else {
            orderStatusButton.setVisibility(View.GONE);
        }
    }

    /**
     * A buyer gets "Cancel" only while the status is pending, confirmed or ready to ship; every
     * other or empty status hides the button.
     */
    private void showHideOrderStatusButtonForBuyer() {
                final String s = textViewDeliveryStatus.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    if (s.equalsIgnoreCase("pending") || s.equalsIgnoreCase("confirmed")|| s.equalsIgnoreCase("ready to ship")) {
                        orderStatusButton.setText("Cancel");
                        orderStatusButton.setVisibility(View.VISIBLE);
                    } else {
                        orderStatusButton.setVisibility(View.GONE);
                    }
                } else {
                    orderStatusButton.setVisibility(View.GONE);
                }

    }

    /**
     * The fulfil dialog asks for the storage permission through this activity, so the answer
     * arrives here and is handed on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog is looked up by a tag equal to its class's simple name; when no such fragment
        // is attached, the result is dropped.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(FulfilledOrderStatusDialogFragment.class.getSimpleName());
        if (dialog != null) {
            dialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen from another one records the visit again.
        RandomIDGeneration.recordActivity("Order Detail", getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.order_detail_menu, menu);

        MenuItem item = menu.findItem(R.id.action_return);
        // The menu item uses a custom action view, whose button would not trigger menu selection
        // on its own, so its click is forwarded below.
        TextView btnReturn = item.getActionView().findViewById(R.id.return_button);

        // views are not bound when the screen was opened without a connection
        final String s = textViewDeliveryStatus != null ? textViewDeliveryStatus.getText().toString().trim() : "";
        // Return appears only when returnStatus is "no" and the order shows "delivered". On the
        // first build, before any response, it is hidden; invalidateOptionsMenu after each load
        // reruns this check.
        if(!TextUtils.isEmpty(returnStatus) && returnStatus.equalsIgnoreCase("no") && !TextUtils.isEmpty(s) && s.equalsIgnoreCase("delivered")){
            item.setVisible(true);
        }else{
            item.setVisible(false);
        }
        btnReturn.setOnClickListener(v -> onOptionsItemSelected(item));
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if(id == R.id.action_return){
            try{
                // parseInt throws on a non-numeric or missing orderId, and any such failure ends
                // in the toast rather than a crash.
                ReturnDetailActivity.openReturnDetailActivity(this, Integer.parseInt(orderId), true);
            }catch (Exception e){
                Toast.makeText(this, "Oops!! Some error occurred.", Toast.LENGTH_SHORT).show();
            }
        }else if (id == android.R.id.home){
            // The toolbar's up arrow behaves like the back button.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the order in the background and binds it on the UI thread; the background step
     * returns the raw response body, or an empty string when the request failed.
     */
    private class LoadAllOrderItems extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            final String orderId = params[0];
            InputStream is;
            URL url;
            StringBuilder result = new StringBuilder("");
            try {
                SharedPreferences shared = getSharedPreferences("login_shared", Context.MODE_PRIVATE);
                if (shared != null) {
                    new JSONObject(shared.getString("login_shared_result", ""));
                }
            } catch (NullPointerException | JSONException e) {
                e.printStackTrace();
            }

            // The endpoint depends on the user type. A seller's URL is ORDER_DETAIL_URL with
            // orderId appended, while a buyer's comes from formatting myOrdersDetailAPI with
            // orderId, so that constant needs a format placeholder.
            String orderDetailUrl = UserUtils.getUserType(OrderDetail.this).equalsIgnoreCase("seller") ?
                    AllAPIList.ORDER_DETAIL_URL + orderId : String.format(Locale.getDefault(), AllAPIList.myOrdersDetailAPI, orderId);
            HttpURLConnection connection = null;
            try {

                url = new URL(orderDetailUrl);
                // passing data
                connection = (HttpURLConnection) url.openConnection();
                // The request is a POST with one URL-encoded form field named "key"; output must
                // be enabled before the body can be written.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                        os, "UTF-8"));
                String data = URLEncoder.encode("key", "UTF-8") + "="
                        + URLEncoder.encode("A123456789", "UTF-8");

                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
                // On an HTTP error status, getInputStream throws, so the error body is read
                // instead and a server error message still reaches onPostExecute. Only when there
                // is no error body is the exception rethrown, which leaves the result empty.
                try {
                    is = connection.getInputStream();
                } catch (Exception ex){
                    is = connection.getErrorStream();
                    if (is == null) throw ex;
                }
                BufferedReader rd = new BufferedReader(new InputStreamReader(is,
                        "UTF-8"));
                String line;
                // Lines are joined with "\n", which the JSON parser accepts as whitespace.
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                    result.append("\n");
                }
                rd.close();
                connection.disconnect();
                is.close();
            } catch (MalformedURLException e) {
                System.out.println("Mal Formed");
            } catch (final IOException e) {
                System.out.println("");
            } finally {
                // Disconnects on every path, including after an exception part-way through the
                // exchange.
                if (connection != null) connection.disconnect();
            }
            // An empty result makes the JSON parse below throw, so the views keep whatever they
            // showed before.
            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Logger.DebugLog(TAG, "RESPONSE : " + result);
            JSONObject resultObject;
            String date;
            try {
                // Expects {"data": {...}}. Each getString throws on a missing key, which stops
                // binding at that field: views after it keep their old text, but items already
                // collected are still shown below.
                resultObject = new JSONObject(result);
                JSONObject dataObject = resultObject.getJSONObject("data");
                JSONArray productArray = dataObject.getJSONArray("product_details");
                JSONArray imageArray = dataObject.getJSONArray("image");
                // The list is cleared only when the new array has items, so an empty
                // "product_details" keeps the previous items.
                if (productArray != null && productArray.length() > 0) {
                    arrayList.clear();
                    for (int i = 0; i < productArray.length(); i++) {
                        JSONObject jsonObject = productArray.getJSONObject(i);
                        ProductDetailModel model = new ProductDetailModel();
                        model.setId(jsonObject.getString("product_id"));
                        model.setQuantity(jsonObject.getString("quantity"));
                        model.setPrice(jsonObject.getString("unit_price"));
                        model.setName(jsonObject.getString("title"));
                        model.setSetSize(jsonObject.getString("set_size"));
                        // Images are matched by inventory_id, not product_id.
                        model.setImage(getProductImage(imageArray, jsonObject.getString("inventory_id")));
                        arrayList.add(model);
                    }
                }
                // Reformats the sale time from the pattern yyyy-MM-dd HH:mm:ss to MMM dd yyyy,
                // keeping only the short month name, day and year.
                date = DateUtils.parseDate(dataObject.getString("sale_datetime"),"yyyy-MM-dd HH:mm:ss","MMM dd yyyy");
                textViewOrderDate.setText(date);
                textViewOrderId.setText(orderCode);
                // %% prints a literal percent sign, so a taxrate of "5" shows as "Tax @ 5 %".
                textViewVatText.setText(String.format("Tax @ %s %%",dataObject.getString("taxrate")));
                textViewVat.setText(String.format("%s %s", getResources().getString(R.string.rs), dataObject.getString("taxes")));
                textViewShipping.setText(String.format("%s %s", getResources().getString(R.string.rs), dataObject.getString("shipping_rate")));
                textViewSubTotal.setText(String.format("%s %s", getResources().getString(R.string.rs), dataObject.getString("total")));
                // The wallet amount is shown with a leading minus, as a deduction from the total.
                textViewWallet.setText(String.format(" - %s %s",getResources().getString(R.string.rs), dataObject.getString("wallet_amount_use")));
                textViewGrandTotal.setText(String.format("%s %s", getResources().getString(R.string.rs), dataObject.getString("grand_total")));
                textViewPaymentMode.setText(dataObject.getString("payment_type"));
                textViewPaymentStatus.setText(dataObject.getString("payment_status"));
                textViewDeliveryDate.setText(dataObject.getString("delivery_date"));
                textViewDeliveryStatus.setText(dataObject.getString("delivery_status"));
                if(dataObject.has("return_status")){
                    returnStatus=dataObject.getString("return_status");
                }
                // Rebuilds the menu so onCreateOptionsMenu re-checks the Return item against the
                // new returnStatus and delivery status.
                invalidateOptionsMenu();
                // The action button is refreshed only after the delivery status text has been set.
                if (UserUtils.getUserType(OrderDetail.this).equalsIgnoreCase("seller")) {
                    showHideOrderStatusButtonForSeller();
                } else {
                    showHideOrderStatusButtonForBuyer();
                }
                // The whole shipping_address string goes into the name view; the other address
                // views are not filled here.
                textViewName.setText(dataObject.getString("shipping_address"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A fresh adapter is built on every successful load, but over the same list object.
            if (arrayList.size() > 0) {
                adapter = new OrderDetailAdapter(OrderDetail.this, arrayList);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                mainHolder.setVisibility(View.VISIBLE);
            }
            // Hides the progress bar whether the load succeeded or not.
            if (bar.isShown()) {
                bar.setVisibility(View.GONE);
            }
        }

        /**
         * Scans the images for the first entry whose "Inventory_id" (capital I) matches
         * inventoryId case-insensitively and returns its "path". If no entry matches, or any entry
         * fails to parse, it returns "", and the adapter then gets only the base URL.
         */
        private String getProductImage(JSONArray imageArray, String inventoryId) {
            String image = "";
            try {
                if (imageArray != null && imageArray.length() > 0) {
                    for (int i = 0; i < imageArray.length(); i++) {
                        if (imageArray.getJSONObject(i).getString("Inventory_id").equalsIgnoreCase(inventoryId)) {
                            image = imageArray.getJSONObject(i).getString("path");
                            break;
                        }
                    }
                }
            } catch (Exception ignore) {
            }
            return image;
        }
    }

    /**
     * Params are [0] orderId and [1] the new status text. It posts status=<text> to
     * ORDER_STATUS_UPDATE_URL plus the order id, so clicking "Delivered" sends status=Delivered.
     */
    @SuppressLint("StaticFieldLeak")
    private class UpdateOrderStatus extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            JSONParserPost parser = new JSONParserPost();
            String data = "";
            String result = "";
            try {
                data = URLEncoder.encode("status", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8");
                result = parser.makeServiceCall(OrderDetail.this, AllAPIList.ORDER_STATUS_UPDATE_URL + params[0], data);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // An encoding failure returns "", which makes onPostExecute fall into its failure
            // toast.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject resultObject = new JSONObject(result);
                // The server's message is shown on both success and failure, but only "success"
                // triggers a reload.
                String status = resultObject.getString("status");
                Toast.makeText(OrderDetail.this, resultObject.getString("message"), Toast.LENGTH_SHORT).show();
                if (status.equalsIgnoreCase("success")) {
                    new LoadAllOrderItems().execute(orderId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(OrderDetail.this, "Failed to update status. Please try again.", Toast.LENGTH_SHORT).show();
            }
            bar.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the current order by calling CANCEL_ORDER_API plus orderId with no request body. Its
     * reply is handled like a status update: show the message, then reload on "success".
     */
    @SuppressLint("StaticFieldLeak")
    private class CancelOrderTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            JSONParserPost parser = new JSONParserPost();
            return parser.makeServiceCall(OrderDetail.this, AllAPIList.CANCEL_ORDER_API+orderId);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject resultObject = new JSONObject(result);
                String status = resultObject.getString("status");
                Toast.makeText(OrderDetail.this, resultObject.getString("message"), Toast.LENGTH_SHORT).show();
                if (status.equalsIgnoreCase("success")) {
                    new LoadAllOrderItems().execute(orderId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(OrderDetail.this, "Failed to cancel order. Please try again.", Toast.LENGTH_SHORT).show();
            }
            bar.setVisibility(View.GONE);
        }
    }
}
