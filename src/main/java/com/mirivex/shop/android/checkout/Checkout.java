/*
 * Runs the order-review screen: it reads the cart and the saved delivery address from local
 * databases, shows the items and totals, and places the order under the payment option the user
 * picks. onCreate builds the shared order payload jObj and starts GetBalance, which, together with
 * the wallet checkbox, decides the wallet amount held in contribution. The place-order button
 * opens a three-choice dialog. The bank-transfer and cash choices run PlaceOrderTask directly. The
 * online choice calls startPayment, whose Razorpay result reaches onPaymentSuccess, then
 * SavePaymentInfo confirms the payment and runs PlaceOrderTask. The fields that this chain shares
 * are set only on onCreate's online branch.
 */
package com.mirivex.shop.android.checkout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.razorpay.Payment;
import com.razorpay.PaymentResultListener;
import com.razorpay.RazorpayClient;
import com.razorpay.RazorpayException;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.helper.CheckNetwork;
import com.mirivex.shop.android.helper.RandomIDGeneration;
import com.mirivex.shop.android.main.MainActivity;
import com.mirivex.shop.android.my_account.AddressModel;
import com.mirivex.shop.android.my_account.OrderDetailAdapter;
import com.mirivex.shop.android.my_account.ProductDetailModel;
import com.mirivex.shop.android.product_detail.CartDatabase;
import com.mirivex.shop.android.product_detail.ImagePOJO;
import com.mirivex.shop.android.product_detail.ProductDetailPOJO;
import com.mirivex.shop.android.shipping_address.DeliveryAddressDatabase;
import com.mirivex.shop.android.ui.NestedListView;
import com.mirivex.shop.android.utils.AppUtils;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the Razorpay PaymentResultListener, so the checkout opened in startPayment
 * reports back through onPaymentSuccess or onPaymentError on this same instance.
 */
public class Checkout extends AppCompatActivity implements PaymentResultListener {
    private static final String TAG = "Checkout";
    private TextView textViewWalletContribution;
    private CheckBox checkBoxIsChecked;
    private AddressModel addressModels;
    private ProgressDialog progressDialog;
    AlertDialog alertDialog1;
    /**
     * The index of each label is the item number that the dialog's switch receives: 0 is the
     * online path, 1 sends payment type "7" and 2 sends "6". Reordering these labels changes which
     * path each label triggers.
     */
    CharSequence[] values = {" Online Payment ", " Bank Transfer ", " Cash on Delivery "};
    /**
     * Holds one {product_id, quantity} object per cart row. It is built once in onCreate and sent
     * unchanged as the "data" field of every order request, so later cart changes on this screen
     * are not reflected in it.
     */
    JSONArray jObj = null;
    /**
     * Created only on onCreate's online branch. The dialog, the checkbox listener and every task
     * read totals from it, and PlaceOrderTask clears the cart through it after a successful order.
     */
    CartDatabase database = null;
    /**
     * shippingRate comes from the launching intent and is copied into shippingFee. grandTotal is
     * recomputed by the dialog each time a payment choice is made.
     */
    private double shippingFee, grandTotal, shippingRate;
    /**
     * Wallet amount as a string, sent as balance_use with every order. It is "0" whenever the
     * wallet checkbox is unticked.
     */
    String contribution = "0";
    /**
     * Raw balance string from the wallet response. The default "0" means ticking the box before
     * GetBalance finishes gives a contribution of 0.
     */
    private String walletBalance = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        // Prepares the Razorpay checkout ahead of time so the later startPayment call can open it.
        com.razorpay.Checkout.preload(getApplicationContext());

        final Toolbar toolbar = findViewById(R.id.checkout_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("Order Review");
        Intent shippingIntent = getIntent();
        // Falls back to 0.0 when the launching intent carries no shipping_rate extra.
        shippingRate = shippingIntent.getDoubleExtra("shipping_rate", 0.0);
        // Every field that later code depends on is assigned only inside this branch. When
        // offline, only the retry snackbar is shown.
        if (CheckNetwork.isInternetAvailable(Checkout.this)) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("please wait...");
            // The dialog cannot be dismissed by the user, so it stays until
            // showProgressDialog(false) runs at the end of a task.
            progressDialog.setCancelable(false);
            TextView placeOrderButton = findViewById(R.id.checkout_place_order), vatText = findViewById(R.id.checkout_vat),
                    shippingText = findViewById(R.id.checkout_shipping), grandTotalText = findViewById(R.id.checkout_grand_total),
                    subTotalText = findViewById(R.id.checkout_sub_total);
            NestedListView orderListView = findViewById(R.id.checkout_singleorder_listview);
            LinearLayout orderHolder = findViewById(R.id.checkout_singleorderview_mainholder);
            TextView deliveryName = findViewById(R.id.checkout_deliveryaddress_name),
                    emailId = findViewById(R.id.checkout_deliveryaddress_emailid),
                    fullAddress = findViewById(R.id.checkout_deliveraddress_full),
                    city = findViewById(R.id.checkout_deliveraddress_city),
                    state = findViewById(R.id.checkout_deliveraddress_state),
                    country = findViewById(R.id.checkout_deliveraddress_country),
                    pinCode = findViewById(R.id.checkout_deliveraddress_pin_code),
                    mobileNo = findViewById(R.id.checkout_deliveraddress_mobile);

            textViewWalletContribution = findViewById(R.id.checkout_wallet_contribution);
            checkBoxIsChecked = findViewById(R.id.checkout_is_wallet);

            database = new CartDatabase(getApplicationContext());
            // Each cart row produces one JSON entry in jObj and one display model in allProducts.
            final List<ProductDetailPOJO> productDetailPOJOList = database.findCart();
            List<ProductDetailModel> allProducts = new ArrayList<>();
            allProducts.clear();
            jObj = new JSONArray();
            JSONObject jsonObject;
            for (ProductDetailPOJO productDetailPOJO : productDetailPOJOList) {
                // A failure inside this block skips only the remaining steps for that row. Because
                // the JSON entry is added first, a row whose image list is empty still reaches
                // jObj but is left out of the displayed list.
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("product_id", productDetailPOJO.getProductId());
                    jsonObject.put("quantity", productDetailPOJO.getQuantity());
                    jObj.put(jsonObject);
                    ProductDetailModel productDetailModel = new ProductDetailModel();
                    productDetailModel.setId(String.valueOf(productDetailPOJO.getProductId()));
                    productDetailModel.setQuantity(String.valueOf(productDetailPOJO.getQuantity()));
                    productDetailModel.setSetSize(productDetailPOJO.getSetSize());
                    productDetailModel.setPrice(String.valueOf(productDetailPOJO.getSetPrice()));
                    productDetailModel.setName(productDetailPOJO.getTitle());
                    // Display tax is 5% of the line amount and is not rounded; for example, a set
                    // price of 200 with quantity 3 gives 600 * 0.05 = 30.0.
                    productDetailModel.setTax(String.valueOf(productDetailPOJO.getSetPrice() * productDetailPOJO.getQuantity() * 0.05));
                    List<ImagePOJO> imagePOJOList = productDetailPOJO.getImagePOJOS();
                    productDetailModel.setImage(imagePOJOList.get(0).getImageUrl());
                    // The line subtotal is rounded to two decimals by round(); for example, 7.126
                    // * 1 becomes 7.13.
                    productDetailModel.setSubTotal(String.valueOf(round(productDetailPOJO.getSetPrice() * productDetailPOJO.getQuantity())));
                    allProducts.add(productDetailModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DeliveryAddressDatabase deliveryAddressDatabase = new DeliveryAddressDatabase(getApplicationContext());
            // This one address feeds the labels below, the payment prefill in startPayment, and
            // the address_id sent with every order.
            addressModels = deliveryAddressDatabase.findAddress();
            deliveryName.setText(addressModels.getName());
            fullAddress.setText(addressModels.getAddress());
            city.setText(addressModels.getCity());
            state.setText(addressModels.getState());
            country.setText(addressModels.getCountry());
            pinCode.setText(addressModels.getPinCode());
            emailId.setText(addressModels.getEmail());
            mobileNo.setText(addressModels.getMobile());
            shippingFee = shippingRate;
            // These labels take their figures from the cart database, not from allProducts. The
            // grand total shown adds shippingFee without rounding; for example, 1000.0 + 50.0 is
            // shown as 1050.0.
            vatText.setText(String.format("%s %s", getResources().getString(R.string.rs), round(database.getTax())));
            shippingText.setText(String.format("%s %s", getResources().getString(R.string.rs), shippingFee));
            grandTotalText.setText(String.format("%s %s", getResources().getString(R.string.rs), database.getGrandTotal() + shippingFee));
            subTotalText.setText(String.format("%s %s", getResources().getString(R.string.rs), database.getSubTotal()));
            // The item list stays hidden for an empty cart, and the place-order button is
            // disabled, so the payment dialog cannot open without items.
            orderHolder.setVisibility(View.GONE);
            if (productDetailPOJOList.size() > 0) {
                OrderDetailAdapter orderDetailAdapter = new OrderDetailAdapter(Checkout.this, allProducts);
                orderListView.setAdapter(orderDetailAdapter);
                orderDetailAdapter.notifyDataSetChanged();
                orderHolder.setVisibility(View.VISIBLE);
                placeOrderButton.setEnabled(true);
            } else {
                placeOrderButton.setEnabled(false);
            }
            placeOrderButton.setOnClickListener(view -> createAlertDialogWithRadioButtonGroup());
            RandomIDGeneration.recordActivity("Checkout Page", getApplicationContext());
            // Fills walletBalance and the contribution label asynchronously, and shows the
            // progress dialog while it runs.
            new GetBalance().execute();
            // Caps the wallet use at 10% of the grand total plus shipping. For example, 1000 + 50
            // gives a cap of 105: a balance of 80 gives contribution "80", and a balance of 300
            // gives "105.0".
            checkBoxIsChecked.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    if (Double.parseDouble(walletBalance) <= (database.getGrandTotal() + shippingFee) * 0.1) {
                        contribution = walletBalance;
                    } else {
                        // Rounds the cap to two decimals by scaling by 100; for example, 10% of
                        // 1234.56 is 123.456, which becomes 12345.6, then 12346, then 123.46.
                        double value = (double) Math.round(((database.getGrandTotal() + shippingFee) * 0.1) * 100) / 100;
                        contribution = value + "";
                    }
                } else {
                    contribution = "0";
                }
            });
        } else {
            // The retry action recreates the activity, so onCreate runs the connectivity check
            // again.
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", view -> recreate());
            snackbar.setActionTextColor(Color.RED);
            View snackbarView = snackbar.getView();
            TextView tv = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            tv.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    /**
     * Rounds half up to two decimals by scaling by 100, rounding to a long and scaling back; for
     * example, 7.126 becomes 712.6, then 713, then 7.13.
     */
    private double round(double value) {
        long factor = (long) Math.pow(10, 2);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onCreate does not run when the user returns to a stopped activity, so the visit is
        // recorded here again.
        RandomIDGeneration.recordActivity("Checkout Page", getApplicationContext());
    }

    /**
     * Passing -1 leaves no option preselected. Tapping an option acts immediately, with no confirm
     * button, and the dialog then closes.
     */
    private void createAlertDialogWithRadioButtonGroup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Checkout.this);
        builder.setTitle("Select Your Choice");
        builder.setSingleChoiceItems(
                values, -1,
                (dialog, item) -> {
                    switch (item) {
                        case 0:
                            // Razorpay takes the amount in the smallest currency unit. With the
                            // wallet, the amount is (1050 - 105) * 100 rounded up, which gives
                            // "94500"; without it, 1050 * 100 is rounded to the nearest whole
                            // number, which gives "105000".
                            if (checkBoxIsChecked.isChecked()) {
                                grandTotal = database.getGrandTotal() + shippingFee - Double.parseDouble(contribution);
                                String answer = String.valueOf((long) Math.ceil((grandTotal) * 100));
                                startPayment(answer, addressModels.getEmail(), addressModels.getMobile());
                            } else {
                                grandTotal = database.getGrandTotal() + shippingFee;
                                String total = String.valueOf(Math.round(grandTotal * 100));
                                startPayment(total, addressModels.getEmail(), addressModels.getMobile());
                            }
                            break;
                        case 1:
                            grandTotal = database.getGrandTotal() + shippingFee;
                            // Bank transfer skips the payment gateway and sends payment type "7"
                            // with an empty payment id. The current contribution still goes out as
                            // balance_use.
                            new PlaceOrderTask().execute(jObj.toString(), addressModels.getAddressId(), "7", "");
                            break;
                        case 2:
                            grandTotal = database.getGrandTotal() + shippingFee;
                            // Cash on delivery follows the same path as bank transfer but sends
                            // payment type "6".
                            new PlaceOrderTask().execute(jObj.toString(), addressModels.getAddressId(), "6", "");
                            break;
                    }
                    // Runs after every choice, so a second tap cannot start a second payment or
                    // order.
                    alertDialog1.dismiss();
                });
        alertDialog1 = builder.create();
        alertDialog1.show();
    }

    /**
     * Posts the stored customer id to the wallet balance API and returns the raw response body, or
     * an empty string when any step fails.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetBalance extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONObject loginObject = null;
            URL url = null;
            HttpURLConnection conn = null;
            String data;
            String line;
            BufferedReader br;
            StringBuilder response = new StringBuilder("");
            String data_url = AllAPIList.walletBalanceAPI;
            try {
                // The stored login result is a JSON string. The empty default makes the JSONObject
                // constructor throw, which leaves loginObject null; requireNonNull below then
                // throws, that exception is caught, and the response stays empty.
                SharedPreferences sharedPreferences = getSharedPreferences("login_shared",
                        Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    String loginResult = sharedPreferences.getString("login_shared_result", "");
                    loginObject = new JSONObject(loginResult);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                url = new URL(data_url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // Builds a form-encoded body with each name and value URL-encoded in UTF-8, giving
                // key=...&customer_id=....
                data = URLEncoder.encode("key", "UTF-8") + "=" +
                        URLEncoder.encode("API_KEY_PLACEHOLDER", "UTF-8");
                data += "&" + URLEncoder.encode("customer_id", "UTF-8") + "=" +
                        URLEncoder.encode(Objects.requireNonNull(loginObject).getString("id"), "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
                InputStream iss;
                // getInputStream throws on an error HTTP status. Reading the error stream instead
                // lets the server's error body still reach onPostExecute, and the exception is
                // rethrown only when there is no body at all.
                try {
                    iss = conn.getInputStream();
                } catch (Exception e) {
                    iss = conn.getErrorStream();
                    if (iss == null) throw e;
                }
                br = new BufferedReader(new InputStreamReader(iss, "UTF-8"));
                while ((line = br.readLine()) != null) {
                    response.append(line).append("\n");
                }
                br.close();
                conn.disconnect();
                iss.close();
            } catch (MalformedURLException e) {
                System.out.println("Mal Formed");
            } catch (IOException e) {
                System.out.println();
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            } finally {
                // Closes the connection even when an exception skipped the disconnect call above.
                if (conn != null) conn.disconnect();
            }
            return response.toString();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // An empty or non-JSON response throws here. walletBalance then stays "0", the
                // label is left unchanged, and the progress dialog is still dismissed below.
                JSONObject jsonObject = new JSONObject(response);
                walletBalance = jsonObject.getString("Balance_use");
                // Applies the same 10% cap as the checkbox listener, so the label shows the most
                // the wallet can cover.
                if (Double.parseDouble(walletBalance) <= (database.getGrandTotal() + shippingFee) * 0.1) {
                    contribution = walletBalance;
                } else {
                    double value = (double) Math.round(((database.getGrandTotal() + shippingFee) * 0.1) * 100) / 100;
                    contribution = value + "";
                }
                textViewWalletContribution
                        .setText(String.format(Locale.getDefault(), " %s  %s", getResources().getString(R.string.rs), contribution));
                // The label always shows the available amount, but contribution is reset to "0"
                // unless the box is already ticked, so no wallet use is sent by default.
                if (!checkBoxIsChecked.isChecked()) contribution = "0";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showProgressDialog(false);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class PlaceOrderTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);

        }

        @Override
        protected String doInBackground(String... strings) {
            String json = strings[0];
            String address_id = strings[1];
            String payment_type = strings[2];
            String payment_id = strings[3];
            // Logs the outgoing order payload and address id for debugging.
            Log.d("product_details", json);
            Log.d("Address ID", address_id);
            JSONObject loginObject = null;
            URL url = null;
            HttpURLConnection conn = null;
            String data;
            String line;
            BufferedReader br;
            StringBuilder response = new StringBuilder("");
            String data_url = AllAPIList.placeOrder;
            try {
                SharedPreferences sharedPreferences = getSharedPreferences("login_shared",
                        Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    String loginResult = sharedPreferences.getString("login_shared_result", "");
                    loginObject = new JSONObject(loginResult);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                url = new URL(data_url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                data = URLEncoder.encode("key", "UTF-8") + "=" +
                        URLEncoder.encode("API_KEY_PLACEHOLDER", "UTF-8");
                data += "&" + URLEncoder.encode("customer_id", "UTF-8") + "=" +
                        URLEncoder.encode(Objects.requireNonNull(loginObject).getString("id"), "UTF-8");
                data += "&" + URLEncoder.encode("data", "UTF-8") + "=" +
                        URLEncoder.encode(json, "UTF-8");
                data += "&" + URLEncoder.encode("payment_type_id", "UTF-8") + "=" +
                        URLEncoder.encode(payment_type, "UTF-8");
                // contribution is read from the field when the task runs on the background thread,
                // so it reflects the checkbox state at that moment.
                data += "&" + URLEncoder.encode("balance_use", "UTF-8") + "=" +
                        URLEncoder.encode(contribution, "UTF-8");
                data += "&" + URLEncoder.encode("address_id", "UTF-8") + "=" +
                        URLEncoder.encode(address_id, "UTF-8");
                data += "&" + URLEncoder.encode("payment_id", "UTF-8") + "=" +
                        URLEncoder.encode(payment_id, "UTF-8");
                Logger.DebugLog(TAG, "PLACE ORDER: "+data_url);
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
                // Uses the same error-stream fallback as GetBalance, so a server failure message
                // can still be shown in a toast.
                InputStream iss;
                try {
                    iss = conn.getInputStream();
                } catch (Exception e) {
                    iss = conn.getErrorStream();
                    if (iss == null) throw e;
                }
                br = new BufferedReader(new InputStreamReader(iss, "UTF-8"));
                while ((line = br.readLine()) != null) {
                    response.append(line).append("\n");
                }
                br.close();
                conn.disconnect();
                iss.close();
            } catch (MalformedURLException e) {
                System.out.println("Mal Formed");
            } catch (IOException e) {
                System.out.println();
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }
            return response.toString();
        }

        @Override
        protected void onPostExecute(String response) {
            Logger.DebugLog(TAG, "PLACE ORDER REPONSE : "+response);
            super.onPostExecute(response);
            // The progress dialog is dismissed before the response is parsed, so it closes even
            // when parsing fails.
            showProgressDialog(false);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The status is compared without regard to case. On success the cart is cleared
                // and MainActivity opens with the order_list extra, and the task-clearing flags
                // keep Back from returning to this screen.
                if (jsonObject.getString("Status").equalsIgnoreCase("success")) {
                    Toast.makeText(Checkout.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    database.deleteAllCart();
                    Intent intent = new Intent(Checkout.this, MainActivity.class);
                    intent.putExtra("order_list", "order_list");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    Toast.makeText(Checkout.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(Checkout.this, "Oops!! Failed to submit order. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Passing true shows the dialog if it is hidden, and false hides it if it is showing. Both
     * cases do nothing when the dialog was never created on the offline path.
     */
    private void showProgressDialog(boolean check) {
        if (!check) {
            if (progressDialog != null)
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
        }
        if (check) {
            if (progressDialog != null)
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SavePaymentInfo extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            Payment payment = null;
            try {
                RazorpayClient razorpayClient = new RazorpayClient(AppUtils.getRazorPayKey(Checkout.this), AppUtils.getRazorPaySecret(Checkout.this));
                // A RazorpayException from this fetch returns null, which onPostExecute turns into
                // a failure toast without placing the order.
                payment = razorpayClient.Payments.fetch(strings[0]);
                Log.d("Payment", payment.toString());
            } catch (RazorpayException e) {
                e.printStackTrace();
                return null;
            }
            // Turns a null fetch result into an exception instead of returning the id.
            Objects.requireNonNull(payment);
            return strings[0];
        }

        @Override
        protected void onPostExecute(String paymentId) {
            super.onPostExecute(paymentId);
            // No progress dialog is shown in onPreExecute; this call only closes one that is still
            // open.
            showProgressDialog(false);
            if (paymentId == null) {
                Toast.makeText(Checkout.this, "Oops!! Failed to confirm the payment, so the order was not placed.", Toast.LENGTH_LONG).show();
                return;
            }
            Log.d("Payemt Tsting", jObj.toString());
            // Places the order with payment type "8" and the confirmed gateway payment id, reusing
            // the payload built in onCreate.
            new PlaceOrderTask().execute(jObj.toString(), addressModels.getAddressId(), "8", paymentId);
        }
    }


    @SuppressWarnings("unused")
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            Toast.makeText(getApplicationContext(), "Payment Successful: " + razorpayPaymentID, Toast.LENGTH_SHORT).show();
            new SavePaymentInfo().execute(razorpayPaymentID);
        } catch (Exception e) {
            Log.e("razorpayPaymentID", "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * The name of the function has to be
     * onPaymentError
     * Wrap your code in try catch, as shown, to ensure that this method runs correctly
     */
    @SuppressWarnings("unused")
    @Override
    public void onPaymentError(int code, String response) {
        try {
            // Only shows a toast, so no order is placed and the cart is kept for another attempt.
            Toast.makeText(this, "Payment failed: " + code + " " + response, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("Exception Payment", "Exception in onPaymentError", e);
        }
    }

    /**
     * total must already be a whole-number string in the smallest currency unit, as built by the
     * dialog; the currency is fixed to INR. The email and contact from the saved address prefill
     * the checkout form, and the result comes back through the listener callbacks.
     */
    public void startPayment(String total, String email, String number) {
        Log.d("total", total);
        final Activity activity = this;

        final com.razorpay.Checkout co = new com.razorpay.Checkout();
        co.setImage(AppUtils.getLauncherIcon(this));
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Simpel");
            options.put("description", "This order Place Using Android APP");
            options.put("currency", "INR");
            options.put("amount", total);
            JSONObject preFill = new JSONObject();
            preFill.put("email", email);
            preFill.put("contact", number);
            options.put("prefill", preFill);
            JSONObject theme = new JSONObject();
            theme.put("color", "#f17c3a");
            options.put("theme", theme);
            // Opens the Razorpay checkout over this activity. Any exception while building the
            // options or opening the checkout shows an error toast, and no payment starts.
            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }
}
