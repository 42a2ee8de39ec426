/*
 * Shows the shipping charge for checkout and passes it on to the Checkout screen. On creation it
 * checks for a connection, then a background task POSTs a single form-encoded field to the
 * shipping-details endpoint and reads back the reply, or the error body if the server rejects the
 * request. Back on the UI thread it parses the "data" number into deliveryCharge. The Next button
 * stays disabled from the task's start until that parse succeeds, then sends the charge to
 * Checkout as the EXTRA_SHIPPING_RATE double. A missing connection at startup, or a reply that
 * does not parse, shows a toast and closes the screen.
 */
package com.mirivex.shop.android.checkout;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.DeliveryAdapter;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.helper.CheckNetwork;
import com.mirivex.shop.android.helper.MyTextView;
import com.mirivex.shop.android.models.DeliveryModel;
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
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryActivity extends AppCompatActivity {

    public static final String EXTRA_SHIPPING_RATE = "shipping_rate";
    private static final String TAG = DeliveryActivity.class.getSimpleName();
    public static final String EXTRA_SHIPPING_ID = "shipping_id";

    private DeliveryAdapter adapter;
    private MyTextView nextButton;
    private ListView listView;
    private ProgressBar progressBar;
    private List<DeliveryModel> deliveryModelList = new ArrayList<>();
    /**
     * Written only in onPostExecute from the "data" field and read by the Next button's click
     * handler.
     */
    private double deliveryCharge;
    private TextView deliveryChargeLabel;

    /**
     * Starts the screen with no extras, since everything it shows comes from the network call.
     */
    public static void openDeliveryActivity(Context context) {
        Intent intent = new Intent(context, DeliveryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);
        Toolbar toolbar = findViewById(R.id.delivery_toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just been called, so requireNonNull only fails if the theme
        // provides no action bar at all.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("Select Shipping");

        initViews();
        // finish() does not return early, so the listeners below are still attached even when the
        // screen is closing for lack of a connection.
        if (CheckNetwork.isInternetAvailable(this))
            new LoadShippingTask().execute();
        else {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            finish();
        }

        nextButton.setOnClickListener(v -> {
            Intent checkoutIntent = new Intent(this, Checkout.class);
            // Enabled only once the charge has loaded, so the field's default 0.0 is never sent.
            checkoutIntent.putExtra(EXTRA_SHIPPING_RATE, deliveryCharge);
            startActivity(checkoutIntent);
        });

        // A row is selected only when an adapter exists and deliveryModelList is non-empty;
        // otherwise the generic error toast is shown.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (adapter != null && deliveryModelList.size() > 0)
                adapter.setSelectedPosition(position);
            else
                Toast.makeText(DeliveryActivity.this, "Oops!! Some error occurred. Please try again.", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Must run before the task starts, because onPreExecute and the click listeners use
     * progressBar and nextButton.
     */
    private void initViews() {
        progressBar = findViewById(R.id.delivery_progress_bar);
        listView = findViewById(R.id.delivery_list_view);
        nextButton = findViewById(R.id.delivery_next_button);
        deliveryChargeLabel = findViewById(R.id.delivery_charge_label);
    }


    /**
     * AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
     * worker thread. As an inner class it reads and writes the activity's views and deliveryCharge
     * directly.
     */
    private class LoadShippingTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            nextButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {

            // make a new string builder before run task
            StringBuilder stringBuilder = new StringBuilder("");

            String data;

            // api call link
            String shippingCheckLink = AllAPIList.ShippingDetails;

            URL url;
            HttpURLConnection httpURLConnection = null;
            try {
                url = new URL(shippingCheckLink);
                httpURLConnection = (HttpURLConnection) url
                        .openConnection();
                httpURLConnection.setRequestMethod("POST");
                // setDoOutput(true) is required before getOutputStream can be used to send a
                // request body.
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);

                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "UTF-8"));

                // post data
                data = URLEncoder.encode("key", "UTF-8") + "="
                        + URLEncoder.encode("YOUR_API_KEY", "UTF-8");

                Logger.DebugLog(TAG, "Shipping Address : " + url);

                // The body must be fully written and closed before getInputStream, which is where
                // HttpURLConnection sends the request and waits for the status.
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                InputStream inputStream;

                // get response from the link, or the error body if the request failed
                try {
                    // getInputStream throws for error statuses such as 4xx or 5xx. The error
                    // stream is read instead, so the server's message still reaches onPostExecute.
                    // Only when there is no error body is the exception rethrown into the
                    // IOException catch.
                    inputStream = httpURLConnection.getInputStream();
                } catch (Exception e) {
                    inputStream = httpURLConnection.getErrorStream();
                    if (inputStream == null) throw e;
                }

                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8"));

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }


                // disconnect the connection
                bufferedReader.close();
                httpURLConnection.disconnect();
                inputStream.close();

            } catch (MalformedURLException e) {
                System.out.println("Mal Formed");
            } catch (IOException e) {
                System.out.println();
            } finally {
                // Runs on both success and failure, so the connection is released even when
                // reading throws part way.
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }

            // return the response text
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                Logger.DebugLog(TAG, "Shipping Address : " + s);

                JSONObject jsonObject = new JSONObject(s);
                deliveryCharge = jsonObject.getDouble("data");
                deliveryChargeLabel.setText("Delivery charge will be " + getResources().getString(R.string.rs) + deliveryCharge);
                nextButton.setEnabled(true);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(DeliveryActivity.this, "Oops!! Some error occurred. Please try again.", Toast.LENGTH_SHORT).show();
                finish();
            }
            // Reached on both the success and failure paths, so the spinner is always hidden.
            progressBar.setVisibility(View.GONE);
        }
    }
}
