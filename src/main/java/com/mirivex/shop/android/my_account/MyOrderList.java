/*
 * Shows the signed-in user's order history as a list, with pull-to-refresh and an empty-state
 * layout. onCreateView inflates the layout, init wires the views and listeners, and fetchOrderList
 * reads the user id from the stored login JSON and starts a GetMyOrdersTask. The task clears the
 * shared arrayList on the UI thread, POSTs the key and customer id in the background, then parses
 * the reply's "data" array into OrdersModel rows back on the UI thread. Finally it shows either
 * the list or the empty-orders layout. The adapter holds the same arrayList instance, so each load
 * empties and refills that one list rather than replacing it.
 */
package com.mirivex.shop.android.my_account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.api.AllAPIList;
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

public class MyOrderList extends Fragment {

    private MyOrdersAdapter adapter;
    private Button orderNow;
    private RecyclerView recyclerView;
    private LinearLayout empty_orders;
    private View view;
    /**
     * Static, so it is shared by every instance of this fragment; each init call points it at the
     * progress view of the most recently inflated layout.
     */
    private static CircularProgressView bar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The list that backs the adapter; it is only cleared and appended to, never reassigned, which
     * keeps the adapter's reference valid across reloads.
     */
    private List<OrdersModel> arrayList = new ArrayList<>();
    /**
     * The latest load, kept so that fetchOrderList can cancel it before starting another.
     */
    private GetMyOrdersTask getMyOrdersTask;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Stored in a field because init finds every child view through it, so init must run after
        // this line.
        view = inflater.inflate(R.layout.fragment_my_order_list, container, false);
        init();
        // Runs on every view creation, so the list reloads each time the fragment's view is
        // rebuilt.
        fetchOrderList();
        return view;
    }

    private void fetchOrderList() {
        // If there is no activity, no stored login, no "id" key or unparseable JSON, the exception
        // is printed and the fetch still runs with this empty id.
        String userId = "";
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences("login_shared", Context.MODE_PRIVATE);
            if (prefs != null) {
                // The stored value defaults to "" when absent, and new JSONObject("") throws
                // JSONException, which the catch below absorbs.
                JSONObject userJson = new JSONObject(prefs.getString("login_shared_result", ""));
                userId = userJson.getString("id");
            }
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
        }

        // A load still running is cancelled, so its rows are not added to the new load's.
        if (getMyOrdersTask != null) getMyOrdersTask.cancel(false);
        getMyOrdersTask = new GetMyOrdersTask(getActivity());
        getMyOrdersTask.execute(userId);
    }

    /**
     * This is where we record that the activity has come into the foreground
     */
    @Override
    public void onResume() {
        super.onResume();
        RandomIDGeneration.recordActivity("My Order List", getContext());
    }

    void init() {
        swipeRefreshLayout = view.findViewById(R.id.order_history_swipe_refresh_layout);
        // The refresh spinner cycles through these four colours.
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.red, R.color.textColor, R.color.green);

        empty_orders = view.findViewById(R.id.empty_order_layout);
        bar = view.findViewById(R.id.myorders_progressview);
        bar.setColor(getActivity().getResources().getColor(R.color.indigo));

        orderNow = view.findViewById(R.id.order_now);

        recyclerView = view.findViewById(R.id.myorders_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Both are hidden until the first load finishes; onPostExecute makes exactly one of them
        // visible.
        empty_orders.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        /*
         *
         * Onclick functionality for buttons
         *
         * */

        orderNow.setOnClickListener((v -> {
            // The empty-state button simply leaves this screen.
            getActivity().onBackPressed();
        }));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner running; onPostExecute turns it off when the load completes.
                swipeRefreshLayout.setRefreshing(true);
                fetchOrderList();
            }
        });
    }

    /**
     * An AsyncTask runs only once, so fetchOrderList builds a new instance for every load. Its
     * onPreExecute and onPostExecute run on the UI thread and touch this fragment's fields
     * directly.
     */
    private class GetMyOrdersTask extends AsyncTask<String, Void, String> {

        Context context;

        GetMyOrdersTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar.setVisibility(View.VISIBLE);
            // Runs on the UI thread before each fetch. Any adapter built earlier holds this same
            // list instance, so clearing here empties it too, and it is told so.
            arrayList.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
        }


        @Override
        protected String doInBackground(String... args) {

            String key, customer_id, login_customer_id;
            InputStream inputStream;
            HttpURLConnection connection = null;
            StringBuilder sb = new StringBuilder("");

            // The user id passed to execute by fetchOrderList.
            login_customer_id = args[0];

            try {
                URL orderListURL = new URL(AllAPIList.myOrdersListAPI);
                connection = (HttpURLConnection) orderListURL.openConnection();
                connection.setRequestMethod("POST");

                // Needed before getOutputStream so that the form body can be written.
                connection.setDoOutput(true);
                connection.setDoInput(true);
                OutputStream outputStream = connection.getOutputStream();

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Builds a form-urlencoded body with each name and value encoded separately; for
                // id 42 the body ends "&customer_id=42".
                key = URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode("API_KEY_PLACEHOLDER", "UTF-8");
                customer_id = URLEncoder.encode("customer_id", "UTF-8") + "=" + URLEncoder.encode(login_customer_id, "UTF-8");

                Logger.DebugLog("MyOrderList", "OrderList: " + orderListURL + " - " + customer_id);

                writer.write(key + "&" + customer_id);
                writer.flush();
                writer.close();
                outputStream.close();

                try {
                    // read the response, or the error stream if the request failed
                    inputStream = connection.getInputStream();
                } catch (Exception e) {
                    // The error body is read instead, so a server error reply still reaches
                    // onPostExecute; if there is none, the exception is rethrown to the handlers
                    // below.
                    inputStream = connection.getErrorStream();
                    if (inputStream == null) throw e;
                }

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;

                // Each line gets a "\n" appended, so the result keeps line breaks even after the
                // last line.
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                    sb.append("\n");
                }

                bufferedReader.close();
                connection.disconnect();
                inputStream.close();

            } catch (MalformedURLException e) {
                System.out.println("Mal Formed");
            } catch (IOException e) {
                System.out.println();
            } finally {
                if (connection != null) connection.disconnect();
            }

            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                Logger.DebugLog("MyOrderList", "Order List: " + result);

                // Expects an object with a "data" array; a missing key or a non-object reply
                // throws before any row is added.
                JSONArray parentArray = new JSONObject(result).getJSONArray("data");

                for (int i = 0; i < parentArray.length(); i++) {

                    JSONObject finalObject = parentArray.getJSONObject(i);

                    OrdersModel orderListResult = new OrdersModel();

                    // All seven keys are read with getString, so one missing key stops the loop,
                    // keeping only the rows added before it.
                    orderListResult.setSaleId(finalObject.getString("order_id"));
                    orderListResult.setSaleCode(finalObject.getString("sale_code"));
                    orderListResult.setPaymentType(finalObject.getString("payment_type"));
                    orderListResult.setPaymentStatus(finalObject.getString("payment_status"));
                    orderListResult.setGrandTotal(finalObject.getString("grand_total"));
                    orderListResult.setSaleDatetime(finalObject.getString("sale_datetime"));
                    orderListResult.setDeliveryStatus(finalObject.getString("delivery_status"));

                    arrayList.add(orderListResult);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Zero rows covers both an empty "data" array and any failed fetch or parse.
            if (arrayList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                empty_orders.setVisibility(View.VISIBLE);
            } else {
                adapter = null;
                // A new adapter over the same arrayList is attached on each non-empty load.
                adapter = new MyOrdersAdapter(getActivity(), arrayList);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                empty_orders.setVisibility(View.GONE);
            }

            // isShown is true only if the bar and all its ancestors are visible.
            if (bar.isShown()) {
                bar.setVisibility(View.GONE);
            }

            // Ends the refresh indicator whether this load came from a swipe or from onCreateView.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
