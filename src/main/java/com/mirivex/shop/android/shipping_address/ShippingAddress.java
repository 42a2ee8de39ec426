/*
 * Activity that lists the signed-in user's saved addresses and leads on to delivery checkout.
 * onCreate checks connectivity: online, it sets up the list, the add button and Next; offline, it
 * shows a snackbar whose RETRY recreates the activity. Each onStart after an online setup runs
 * LoadPreviousAddress, which POSTs the user id taken from the stored login JSON, parses the
 * reply's "data" array into PreviousAddressPOJO objects and hands a copy to a new
 * RecyclerAdapterForPreviousAddress. Next goes on only when DeliveryAddressDatabase holds an
 * address, which the adapter stores when it binds the default row.
 */
package com.mirivex.shop.android.shipping_address;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.checkout.DeliveryActivity;
import com.mirivex.shop.android.helper.CheckNetwork;
import com.mirivex.shop.android.helper.MyTextView;
import com.mirivex.shop.android.helper.RandomIDGeneration;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingAddress extends AppCompatActivity {

    LinearLayoutManager linearLayoutManager;
    /**
     * This list is cleared and refilled on each load, and the adapter receives a copy, so removals
     * inside the adapter do not change it.
     */
    List<PreviousAddressPOJO> previousAddressPOJOS = new ArrayList<>();
    private FloatingActionButton floatingActionButton;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private MyTextView myTextViewNext;


    private static final String TAG = "ShippingAddress";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_address);

        Toolbar toolbar = findViewById(R.id.address_toolbar);

        toolbar.setTitle("Shipping Address");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // progressDialog is assigned only in this branch, and onStart relies on that to skip
        // loading when the device was offline at creation.
        if (CheckNetwork.isInternetAvailable(ShippingAddress.this)) //returns true if internet available
        {

            progressDialog = new ProgressDialog(this);

            recyclerView = findViewById(R.id.recycler_view_for_order_previous_address);
            floatingActionButton = findViewById(R.id.add_new_address);
            myTextViewNext = findViewById(R.id.shipping_address_next);

            linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);

            floatingActionButton.setOnClickListener(view -> {

                JSONObject jsonObject = null;
                try {
                    // The login reply is stored as a JSON string. The empty default makes
                    // JSONObject throw, and the exception is caught, so jsonObject stays null.
                    SharedPreferences sharedPreferences = getSharedPreferences("login_shared", MODE_PRIVATE);
                    if (sharedPreferences != null) {
                        String loginResult = sharedPreferences.getString("login_shared_result", "");
                        jsonObject = new JSONObject(loginResult);
                    }

                } catch (NullPointerException | JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(ShippingAddress.this, EditAddress.class);
                intent.putExtra("new_address", true);

                // With no login data, getString on null throws NullPointerException, which is
                // caught, and EditAddress opens without a userId extra.
                try {
                    intent.putExtra("userId", jsonObject.getString("id"));
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }

                startActivity(intent);

            });

            myTextViewNext.setOnClickListener(view -> {

                DeliveryAddressDatabase deliveryAddressDatabase = new DeliveryAddressDatabase(getApplicationContext());

                // A non-null result means a default address was saved, which the adapter does
                // while binding the default row.
                if (deliveryAddressDatabase.findAddress() != null) {
                    DeliveryActivity.openDeliveryActivity(ShippingAddress.this);
                } else {
                    Toast.makeText(ShippingAddress.this, "Please make one address default.", Toast.LENGTH_LONG).show();
                }
            });

        } else {
            // The snackbar stays until acted on, and RETRY reruns onCreate, which checks the
            // connection again.
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", view -> recreate());
            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }

        // The visit is recorded whether or not a connection was found.
        RandomIDGeneration.recordActivity("Shipping Address", getApplicationContext());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onCreate does not run again when the user returns to a stopped activity, so the visit is
        // recorded here as well.
        RandomIDGeneration.recordActivity("Shipping Address", getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The views are only set up when onCreate found a connection
        if (progressDialog != null) {
            // This runs on every start, so returning from EditAddress reloads the list with the
            // latest server data.
            new LoadPreviousAddress().execute();
        }
    }


    public class LoadPreviousAddress extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Cleared on the main thread before the request, so the reply is not appended to the
            // previous load's entries.
            previousAddressPOJOS.clear();

            progressDialog.setTitle("Please Wait..");
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            StringBuilder result = new StringBuilder("");

            String address = AllAPIList.allAddress;

            JSONObject jsonObject = null;
            try {
                SharedPreferences sharedPreferences = getSharedPreferences("login_shared", MODE_PRIVATE);
                if (sharedPreferences != null) {
                    String loginResult = sharedPreferences.getString("login_shared_result", "");
                    jsonObject = new JSONObject(loginResult);
                }
            } catch (NullPointerException | JSONException e) {
                e.printStackTrace();
            }

            HttpURLConnection conn = null;
            try {

                URL url = new URL(address);

                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);

                OutputStream os = conn.getOutputStream();

                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                // If the login JSON was missing, jsonObject is null and the NullPointerException
                // is caught below, leaving the result empty.
                String data = URLEncoder.encode("key", "UTF-8") + "="
                        + URLEncoder.encode("YOUR_API_KEY", "UTF-8") + "&"
                        + URLEncoder.encode("customer_id", "UTF-8") + "="
                        + URLEncoder.encode(jsonObject.getString("id"), "UTF-8");

                Logger.DebugLog(TAG, "Shipping Address : " + url);

                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                os.close();

                InputStream is;

                // The error stream replaces the input stream on an error status; if it is null,
                // the reader throws NullPointerException, which the first catch below handles.
                try {
                    is = conn.getInputStream();
                } catch (Exception e) {
                    is = conn.getErrorStream();
                }

                BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                String line;

                while ((line = in.readLine()) != null) {
                    result.append(line);
                    result.append("\n");
                }

                in.close();
                conn.disconnect();
                is.close();

            } catch (NullPointerException | MalformedURLException e) {
                System.out.println("Mal Formed");
            } catch (IOException e) {
                System.out.println();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }

            // An empty reply becomes null, which the parsing step in onPostExecute rejects,
            // leading to the error toast.
            if (result.length() > 0) {
                return result.toString();
            } else {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            try {
                Logger.DebugLog(TAG, "Shipping Address : " + result);

                //Extract data.
                JSONObject jsonObject = new JSONObject(result);

                // The reply must be an object with a "data" array, and every element needs all
                // twelve keys; one missing key throws JSONException, which aborts the whole list
                // and leaves the adapter unset.
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject c = jsonArray.getJSONObject(i);

                    PreviousAddressPOJO previousAddressPOJO = new PreviousAddressPOJO();

                    previousAddressPOJO.setId(c.getString("id"));
                    previousAddressPOJO.setUserId(c.getString("user_id"));
                    previousAddressPOJO.setName(c.getString("name"));
                    previousAddressPOJO.setEmail(c.getString("email"));
                    previousAddressPOJO.setAddress(c.getString("address"));
                    previousAddressPOJO.setState(c.getString("state"));
                    previousAddressPOJO.setCity(c.getString("city"));
                    previousAddressPOJO.setCountry(c.getString("country"));
                    previousAddressPOJO.setPinCode(c.getString("pincode"));
                    previousAddressPOJO.setMobile(c.getString("mobile"));
                    previousAddressPOJO.setDefaultAddress(c.getString("default_address"));
                    // The address type is read from the "default_type" key.
                    previousAddressPOJO.setAddressType(c.getString("default_type"));

                    previousAddressPOJOS.add(previousAddressPOJO);

                }

                // A copy is passed because the adapter removes rows from the list it is given.
                RecyclerAdapterForPreviousAddress recyclerAdapterForPreviousAddress = new RecyclerAdapterForPreviousAddress(new ArrayList<>(previousAddressPOJOS), ShippingAddress.this /* Context */);
                recyclerView.setAdapter(recyclerAdapterForPreviousAddress);

            } catch (JSONException | NullPointerException err) {
                err.printStackTrace();
                Toast.makeText(ShippingAddress.this, "Oops!! Some error occurred. Please try again.", Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed whether or not parsing succeeded.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // android.R.id.home is the toolbar's up arrow, enabled in onCreate.
        if (menuItem.getItemId() == android.R.id.home) {

            finish(); // close this activity and return to preview activity (if there is any)

        }
        return super.onOptionsItemSelected(menuItem);
    }
}
