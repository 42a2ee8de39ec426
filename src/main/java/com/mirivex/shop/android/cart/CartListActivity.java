/*
 * Lists the cart stored in the local CartDatabase along with its subtotal, using
 * CartListBaseAdapter for the rows. Loading runs in an AsyncTask that reads the cart and builds
 * the adapter in the background, then attaches it and writes the total on the main thread. The
 * same task runs on first load and on every swipe-to-refresh. The pay button opens
 * ShippingAddress, or goes back to MainActivity when the displayed total is zero. Without internet
 * the views are not wired at all; a persistent snackbar offers a retry that recreates the
 * activity.
 */
package com.mirivex.shop.android.cart;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.helper.CheckNetwork;
import com.mirivex.shop.android.helper.RandomIDGeneration;
import com.mirivex.shop.android.main.MainActivity;
import com.mirivex.shop.android.product_detail.CartDatabase;
import com.mirivex.shop.android.product_detail.ProductDetailPOJO;
import com.mirivex.shop.android.shipping_address.ShippingAddress;

import java.util.List;
import java.util.Objects;

public class CartListActivity extends AppCompatActivity {

    private ListView listview;
    private CartListBaseAdapter baseAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Static so CartListBaseAdapter can rewrite the total after quantity or delete changes; it
     * holds the view of the most recently created cart screen.
     */
    @SuppressLint("StaticFieldLeak")
    static
    TextView txtTotal;
    TextView txtConfirmation, textViewEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_list);

        Toolbar toolbar = findViewById(R.id.cart_list_toolbar);
        toolbar.setTitle("Cart List");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // The list, total and buttons are only found and wired on this branch, so the offline path
        // leaves them null.
        if (CheckNetwork.isInternetAvailable(this)) {
            swipeRefreshLayout = findViewById(R.id.cart_swipe_refresh_layout);
            swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.red, R.color.textColor, R.color.green);

            listview = findViewById(R.id.cart_list_list_view);
            txtTotal = findViewById(R.id.cart_list_total2);
            txtConfirmation = findViewById(R.id.cart_list_pay);
            textViewEmpty = findViewById(R.id.cart_list_cart_empty);

            ProgressDialog progressDialog = new ProgressDialog(CartListActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("please wait...");
            progressDialog.setCancelable(false);

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Keeps the spinner visible until LoadingCartData's onPostExecute turns it
                    // off.
                    swipeRefreshLayout.setRefreshing(true);
                    fetchCartData();
                }
            });

            txtConfirmation.setOnClickListener(view -> {
                // Compares the displayed text exactly, so the cart counts as empty only when the
                // subtotal prints as "0.0" after the currency prefix, the same format
                // onPostExecute writes.
                if (txtTotal.getText().toString().equalsIgnoreCase(String.format("%s %s", getResources().getString(R.string.rs), "0.0"))) {
                    Toast.makeText(getApplication(), "Your Cart is Empty", Toast.LENGTH_LONG).show();
                    // An empty cart sends the user to the main screen and closes this one, instead
                    // of moving on to shipping.
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, ShippingAddress.class));
                }
            });

            fetchCartData();
        } else {
            // LENGTH_INDEFINITE keeps the bar until RETRY is tapped; recreate() runs onCreate
            // again, which repeats the network check.
            Snackbar snackbar = Snackbar
                    .make(getWindow().getDecorView().getRootView(), "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", view -> recreate());

            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
        // Recorded whether or not the device is online.
        RandomIDGeneration.recordActivity("Cart List", getApplicationContext());
    }

    private void fetchCartData() {
        // An AsyncTask instance can only be executed once, so each load or refresh creates a new
        // one.
        new LoadingCartData().execute();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen from another activity records the visit again, as onCreate did.
        RandomIDGeneration.recordActivity("Cart List", getApplicationContext());
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadingCartData extends AsyncTask <Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads the cart and builds the adapter off the main thread; the adapter is attached
            // only in onPostExecute.
            List<ProductDetailPOJO> beanForCartList = new CartDatabase(getApplicationContext()).findCart();
            baseAdapter = new CartListBaseAdapter(getApplicationContext(), beanForCartList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            listview.setAdapter(baseAdapter);
            // The subtotal is read from the database again rather than summed from the rows, so it
            // reflects the stored quantities.
            txtTotal.setText(String.format("%s %s", getResources().getString(R.string.rs), new CartDatabase(getApplicationContext()).getSubTotal()));
            // Guards against a null layout, since it is assigned only on the online branch of
            // onCreate.
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id =item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home){
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
