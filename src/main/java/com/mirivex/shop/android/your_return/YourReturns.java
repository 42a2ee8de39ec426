/*
 * Lists the customer's return requests. onCreate binds the views with ButterKnife, sets up the
 * adapter and pull-to-refresh, and then runs GetMyReturnsTask with the refresh spinner showing.
 * Each run builds a new list from the server's data array. A non-empty list goes to the adapter;
 * an empty one hides the list and shows the empty label. The spinner is turned off at the end of
 * onPostExecute.
 */
package com.mirivex.shop.android.your_return;

import android.annotation.SuppressLint;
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

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.ReturnAdapter;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.helper.RandomIDGeneration;
import com.mirivex.shop.android.models.ReturnModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's return requests (api/myreturns). A row opens the return's detail; pull to refresh
 * loads them again.
 */
public class YourReturns extends AppCompatActivity {

    /**
     * These fields are package-visible and not final so that ButterKnife.bind can assign them;
     * they are null until bind runs in onCreate.
     */
    @BindView(R.id.your_return_toolbar)
    Toolbar toolbar;
    @BindView(R.id.return_list_view)
    ListView listView;
    @BindView(R.id.empty_returns_label)
    TextView emptyLabel;
    @BindView(R.id.return_swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filled once at bind time from the string resource.
     */
    @BindString(R.string.no_return_request_made)
    String noReturnString;

    private ReturnAdapter returnAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_returns);
        // This has to come after setContentView, because bind looks the ids up in the content that
        // was just set.
        ButterKnife.bind(this);

        toolbar.setTitle("My Returns");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        returnAdapter = new ReturnAdapter(this);
        listView.setAdapter(returnAdapter);
        // Each pull starts its own task; when two runs overlap, the one that finishes last decides
        // what the list shows.
        swipeRefreshLayout.setOnRefreshListener(() -> new GetMyReturnsTask().execute());

        // The spinner is turned on by hand for the first load, because setRefreshing does not fire
        // the refresh listener.
        swipeRefreshLayout.setRefreshing(true);
        new GetMyReturnsTask().execute();
        RandomIDGeneration.recordActivity("My Returns", getApplicationContext());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Recorded again when the user comes back from another activity, as in onCreate.
        RandomIDGeneration.recordActivity("My Returns", getApplicationContext());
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
     * No returns, or an answer that does not parse, shows the "no return request" label instead of
     * the list.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetMyReturnsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            return new JSONParserPost().makeServiceCall(YourReturns.this, AllAPIList.MY_RETURNS_URL);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The list is new for each run, so a non-success reply, or one that fails before any
            // row is parsed, ends up empty and takes the empty-label branch.
            List<ReturnModel> returnModelList = new ArrayList<>();
            try {
                JSONObject resultObject = new JSONObject(result);
                if (resultObject.getString("status").equalsIgnoreCase("success")) {
                    // When a JSONException comes partway through the array, the rows parsed before
                    // it are kept, and they are still shown if there are any.
                    JSONArray dataArray = resultObject.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject returnObject = dataArray.getJSONObject(i);
                        ReturnModel returnModel = new ReturnModel();
                        returnModel.setReturnId(returnObject.getInt("return_id"));
                        returnModel.setOrderId(returnObject.getInt("order_id"));
                        returnModel.setSalesCode(returnObject.getString("sale_code"));
                        returnModel.setPaymentType(returnObject.getString("payment_type"));
                        returnModel.setSaleDateTime(returnObject.getString("sale_datetime"));
                        returnModel.setStatus(returnObject.getString("status"));
                        // getDouble also takes numeric text, so "120.5" and 120.5 both parse; any
                        // other value throws JSONException.
                        returnModel.setReturnPrice(returnObject.getDouble("return_amount"));
                        returnModelList.add(returnModel);
                    }
                } else {
                    // On a non-success status the server's message is shown, and the empty label
                    // follows, because the list stays empty.
                    Toast.makeText(YourReturns.this, resultObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // swapData runs only for a non-empty list, so an empty reply keeps the adapter's old
            // rows behind the hidden list view.
            if (returnModelList.isEmpty()) {
                listView.setVisibility(View.GONE);
                emptyLabel.setText(noReturnString);
                emptyLabel.setVisibility(View.VISIBLE);
            } else {
                returnAdapter.swapData(returnModelList);
                emptyLabel.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            // This clears both the first load's spinner and the one started by a pull.
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
