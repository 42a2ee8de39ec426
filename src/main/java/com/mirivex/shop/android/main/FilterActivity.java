/*
 * Shows a category's filters in two lists: a left list of filter groups and a right list of the
 * chosen group's values, or a price panel with minimum and maximum inputs. onCreate reads the
 * caller's category id and prior selections, then FetchFilterList posts the id to the filters
 * endpoint. It rebuilds filterModelList as Price Range, City and Brands, adding each group only
 * when the server sends entries and marking values that match the prior selections. Apply checks
 * the price inputs against the server's bounds and returns selected city ids, brand names and the
 * price pair. Clear returns a cleared flag with null lists, and both finish the activity.
 */
package com.mirivex.shop.android.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.FilterAttributeListAdapter;
import com.mirivex.shop.android.adapters.FilterListAdapter;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.dialogs.ProgressDialogFragment;
import com.mirivex.shop.android.helper.CheckNetwork;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.models.Attributes;
import com.mirivex.shop.android.models.FilterModel;
import com.mirivex.shop.android.utils.KeyboardUtils;
import com.mirivex.shop.android.utils.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a category's filter options and marks the values the caller passed in. It returns the
 * chosen filters through setResult. The "Price Range" filter, at position 0 when the server sends a
 * range, is handled as the price panel.
 */
public class FilterActivity extends AppCompatActivity {

    private static final String TAG = FilterActivity.class.getSimpleName();
    /**
     * The same extra keys carry the prior selections in the launch intent and the new selections
     * in the result intent.
     */
    public static final String EXTRA_CATEGORY_ID = "category_id";
    public static final String EXTRA_CITY_LIST = "city_list";
    public static final String EXTRA_BRAND_LIST = "brand_list";
    public static final String EXTRA_PRICE_LIST = "price_range";
    /**
     * Result-only flag, true when Clear was pressed; in that case the three list extras are null.
     */
    public static final String EXTRA_IS_CLEARED = "is_filter_cleared";

    @BindView(R.id.list_filter_sub_attribute)
    ListView subAttributeListView;
    @BindView(R.id.list_filter_attribute)
    ListView attributeListView;
    @BindView(R.id.clear_button)
    Button clearButton;
    @BindView(R.id.apply_button)
    Button applyButton;
    @BindView(R.id.empty_filters)
    TextView emptyFilterLabel;
    @BindView(R.id.guideline)
    View divider;
    @BindView(R.id.filter_toolbar)
    Toolbar filterToolbar;
    @BindView(R.id.price_range_filter_layout)
    ConstraintLayout priceRangeFilterLayout;
    @BindView(R.id.price_range_minimum_input)
    EditText minimumInput;
    @BindView(R.id.price_range_maximum_input)
    EditText maximumInput;
    @BindString(R.string.no_internet_connection)
    String noInternetConnectionString;

    private String categoryId;
    /**
     * Index into filterModelList of the group shown on the right. It stays -1 until a non-empty
     * list has been loaded, then starts at 0.
     */
    private int selectedFilterPosition = -1;
    private FilterListAdapter adapter;
    /**
     * Rebuilt on each successful fetch and read both by the adapters and by onFilterApplied, which
     * walks it for selected attributes.
     */
    private List<FilterModel> filterModelList = new ArrayList<>();
    /**
     * Server price bounds from the fetch. They stay 0 when no price range arrives, but are then
     * not checked because there is no price panel.
     */
    private int maxPriceRange, minPriceRange;
    /**
     * Prior selections from the launch intent, any of which may be null. The price list is read
     * with the minimum at index 0 and the maximum at index 1.
     */
    private ArrayList<String> cityIdList, brandList, priceRangeList;

    /**
     * Starts the screen for a result, so context must be an AppCompatActivity or the cast throws.
     * The result comes back to that activity under requestCode.
     */
    public static void openFilterActivity(Context context, String categoryId, ArrayList<String> cityIdList,
        ArrayList<String> brandList, ArrayList<String> priceRange, int requestCode) {
        Intent intent = new Intent(context, FilterActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putStringArrayListExtra(EXTRA_CITY_LIST, cityIdList);
        intent.putStringArrayListExtra(EXTRA_BRAND_LIST, brandList);
        intent.putStringArrayListExtra(EXTRA_PRICE_LIST, priceRange);
        ((AppCompatActivity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // Binding must come before setUpToolbar and the fetch, which both use the bound views.
        ButterKnife.bind(this);

        setUpToolbar();

        categoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
        cityIdList = getIntent().getStringArrayListExtra(EXTRA_CITY_LIST);
        brandList = getIntent().getStringArrayListExtra(EXTRA_BRAND_LIST);
        priceRangeList = getIntent().getStringArrayListExtra(EXTRA_PRICE_LIST);

        // Offline, the message replaces the lists and buttons and nothing is fetched; nothing in
        // this class retries later.
        if (CheckNetwork.isInternetAvailable(this)) {
            new FetchFilterList().execute(categoryId);
        } else {
            showHideViews(true, noInternetConnectionString);
        }
    }

    private void setUpToolbar() {
        setSupportActionBar(filterToolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The view binding class calls this for both buttons from its debounced click listeners.
     */
    @OnClick({R.id.clear_button, R.id.apply_button})
    void handleClickEvent(View view) {
        switch (view.getId()) {
            case R.id.clear_button:
                onFilterCleared();
                break;
            case R.id.apply_button:
                onFilterApplied();
                break;
        }
    }

    /**
     * Rebuilds the left adapter and selects the first group, which is Price Range when the server
     * sent one, so the price panel is shown first in that case.
     */
    private void populateFilterAdapter() {
        if (filterModelList != null && filterModelList.size() > 0) {
            adapter = new FilterListAdapter(filterModelList, this);
            attributeListView.setAdapter(adapter);
            selectedFilterPosition = 0;
            onFilterSelected();


            attributeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the group that is already selected is ignored, so the right list is
                    // not rebuilt.
                    if (selectedFilterPosition != position) {
                        selectedFilterPosition = position;
                        adapter.setSelectedFilterPosition(selectedFilterPosition);
                        onFilterSelected();
                    }
                }
            });

            showHideViews(false, "");
        } else {
            // Reached when the server returned success but none of the three groups had entries.
            showHideViews(true, "No filters available.");
        }
    }

    private void onFilterSelected() {
        // The price filter shows the price inputs and every other filter shows its attributes.
        // The keyboard is hidden because the price inputs disappear.
        if (filterModelList.get(selectedFilterPosition).getFilterName().equalsIgnoreCase("price range")) {
            priceRangeFilterLayout.setVisibility(View.VISIBLE);
            subAttributeListView.setVisibility(View.GONE);
        } else {
            KeyboardUtils.hideSoftKeyboard(this);
            priceRangeFilterLayout.setVisibility(View.GONE);
            subAttributeListView.setVisibility(View.VISIBLE);
            populateFilterAttributeAdapter(this.filterModelList.get(selectedFilterPosition).getAttributes());
        }
    }

    /**
     * Builds a fresh adapter for the group's values on each switch. The selection read on apply is
     * the isSelected flag on these same Attributes objects, not state held by the adapter.
     */
    private void populateFilterAttributeAdapter(List<Attributes> attributeslist) {
        if (attributeslist != null && attributeslist.size() > 0) {
            FilterAttributeListAdapter attributeAdapter = new FilterAttributeListAdapter(attributeslist, this);
            subAttributeListView.setAdapter(attributeAdapter);
            subAttributeListView.setVisibility(View.VISIBLE);
        } else {
            subAttributeListView.setVisibility(View.GONE);
            // An empty value list hides the right list and shows a toast instead of the empty
            // label, so both buttons stay visible.
            Toast.makeText(this, "No attributes available.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With show true the message replaces both lists, the divider and both buttons. With false
     * those views are shown again, while the message label's visibility and the price panel are
     * left unchanged.
     */
    public void showHideViews(boolean show, String message) {
        if (show) {
            emptyFilterLabel.setText(message);
            emptyFilterLabel.setVisibility(View.VISIBLE);
            attributeListView.setVisibility(View.GONE);
            subAttributeListView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            applyButton.setVisibility(View.GONE);
        } else {
            attributeListView.setVisibility(View.VISIBLE);
            subAttributeListView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.VISIBLE);
        }
    }

    private LinkedHashSet<Attributes> getPriceRange(int start, int end, int diff, LinkedHashSet<Attributes> priceArrayList) {
        int secondStart = start + diff;
        Attributes rangeAttribute = new Attributes();
        if (end > secondStart) {
            if (priceArrayList.size() == 0) {
                rangeAttribute.setAttributeName("Rs. " + start + " - Rs. " + secondStart);
            } else {
                start++;
                rangeAttribute.setAttributeName("Rs. " + start + " - Rs. " + secondStart);
            }

            priceArrayList.add(rangeAttribute);
            getPriceRange(secondStart, end, diff, priceArrayList);
        } else {
            start++;
            rangeAttribute.setAttributeName("Rs. " + start + " - Rs. " + end);
            priceArrayList.add(rangeAttribute);
        }
        return priceArrayList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow finishes without calling setResult, so the caller gets a
        // cancelled result.
        if (itemId == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the request off the main thread and applies the response on it. As an inner class it
     * reads and writes the activity's fields directly.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchFilterList extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is dismissed at the end of onPostExecute on every path,
            // including after a parse error.
            ProgressDialogFragment.showProgress(getSupportFragmentManager());
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // Builds a form-encoded body, for example categories_id=12 for the id "12". A null
                // id makes encode throw, and the catch turns that into a null result.
                String data = URLEncoder.encode("categories_id", "UTF-8") + "=" + URLEncoder.encode(args[0], "UTF-8");

                String response = new JSONParserPost().makeServiceCall(FilterActivity.this, AllAPIList.GET_FILTERS_URL, data);

                return new JSONObject(response);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Null stands for network, encoding and JSON errors alike, and onPostExecute shows one
            // generic failure message for it.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            try {
                if (result != null) {
                    // A non-success status shows the server's message. getString throws if status
                    // or message is missing, and the outer catch reports that as a failed fetch.
                    String status = result.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        JSONObject data = result.getJSONObject("data");
                        if (data != null) {

                            // Clearing first keeps groups from an earlier fetch from being added
                            // twice.
                            filterModelList.clear();

                            /* Fetch price range */
                            JSONArray priceRanges = data.getJSONArray("price_range");
                            // getJSONArray throws when a key is absent, so a response missing
                            // price_range, city_list or brand ends in the catch instead of
                            // skipping that group. An empty array only skips the group.
                            if (priceRanges != null && priceRanges.length() > 0) {
                                final FilterModel priceRangeFilter = new FilterModel();
                                priceRangeFilter.setFilterName("Price Range");

                                LinkedHashSet<Attributes> rangeAttributeSet = new LinkedHashSet<>();

                                // The price group carries an empty attribute list; it is shown
                                // through the price panel, not the right list.
                                final ArrayList<Attributes> rangeAttributeList = new ArrayList<>();
                                for (int i = 0; i < priceRanges.length(); i++) {
                                    JSONObject priceObject = priceRanges.getJSONObject(i);
                                    // Each entry overwrites both bounds, so with several entries
                                    // the last one's min_price and max_price are the bounds used
                                    // on apply.
                                    maxPriceRange = priceObject.getInt("max_price");
                                    minPriceRange = priceObject.getInt("min_price");

                                    // Prior values from the caller take precedence over the server
                                    // bounds. For example, a prior list ["200", "800"] fills 200
                                    // and 800, while no prior list fills the server's minimum and
                                    // maximum.
                                    if (priceRangeList != null && priceRangeList.size() > 0) {
                                        minimumInput.setText(priceRangeList.get(0));
                                        maximumInput.setText(priceRangeList.get(1));
                                    } else {
                                        maximumInput.setText(String.valueOf(maxPriceRange));
                                        minimumInput.setText(String.valueOf(minPriceRange));
                                    }
                                }

                                // Price Range is added before the other filters so it lands at
                                // position 0, where onFilterApplied looks for it.
                                priceRangeFilter.setAttributes(rangeAttributeList);
                                FilterActivity.this.filterModelList.add(priceRangeFilter);
                            }

                            /* Fetch city list */
                            JSONArray cityArray = data.getJSONArray("city_list");
                            if (cityArray != null && cityArray.length() > 0) {
                                final FilterModel cityFilter = new FilterModel();
                                cityFilter.setFilterName("City");

                                final List<Attributes> cityLists = new ArrayList<>();
                                for (int i = 0; i < cityArray.length(); i++) {
                                    JSONObject cityObject = cityArray.getJSONObject(i);

                                    final String cityId = cityObject.getString("city_id");

                                    final String cityName = cityObject.getString("city_name");

                                    final Attributes city = new Attributes();
                                    city.setId(cityId);
                                    city.setAttributeName(cityName);

                                    // Ids are compared ignoring case. Several matching prior ids
                                    // just set the same flag again.
                                    if (cityIdList != null && cityIdList.size() > 0) {
                                        for (String selectedCityId : cityIdList) {
                                            if (selectedCityId.equalsIgnoreCase(cityId)) {
                                                city.setSelected(true);
                                            }
                                        }
                                    }

                                    cityLists.add(city);
                                }

                                cityFilter.setAttributes(cityLists);
                                FilterActivity.this.filterModelList.add(cityFilter);
                            }

                            /* Fetch brand list */
                            JSONArray brandArray = data.getJSONArray("brand");
                            if (brandArray != null && brandArray.length() > 0) {
                                final FilterModel brandFilter = new FilterModel();
                                brandFilter.setFilterName("Brands");

                                final List<Attributes> brandLists = new ArrayList<>();
                                for (int i = 0; i < brandArray.length(); i++) {
                                    JSONObject brandObject = brandArray.getJSONObject(i);

                                    // Brands have no id here, so they are matched by name and
                                    // later returned by name.
                                    final String brandName = brandObject.getString("brand");

                                    final Attributes brand = new Attributes();
                                    brand.setAttributeName(brandName);

                                    if (brandList != null && brandList.size() > 0) {
                                        for (String selectedBrand : brandList) {
                                            if (selectedBrand.equalsIgnoreCase(brandName)) {
                                                brand.setSelected(true);
                                            }
                                        }
                                    }

                                    brandLists.add(brand);
                                }

                                brandFilter.setAttributes(brandLists);
                                FilterActivity.this.filterModelList.add(brandFilter);
                            }

                            // Called only on success, after all three groups are added, so the
                            // order of positions is settled before the first group is shown.
                            populateFilterAdapter();
                        } else {
                            final String message = result.getString("message");
                            showHideViews(true, message);
                        }
                    } else {
                        final String message = result.getString("message");
                        showHideViews(true, message);
                    }
                } else {
                    showHideViews(true, "Failed to fetch filters. Please try again.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showHideViews(true, "Failed to fetch filters. Please try again.");
            }
            ProgressDialogFragment.dismissProgress(getSupportFragmentManager());
        }
    }

    /**
     * Does nothing when no groups are loaded; showHideViews hides the apply button in that state.
     */
    private void onFilterApplied() {
        if (filterModelList != null && filterModelList.size() > 0) {
            final ArrayList<String> priceRangeList = new ArrayList<>();
            final ArrayList<String> selectedCityList = new ArrayList<>();
            final ArrayList<String> selectedBrandList = new ArrayList<>();

            final String minPrice = minimumInput.getText().toString().trim();
            final String maxPrice = maximumInput.getText().toString().trim();
            // Without a price range from the server there is no price panel: no price is checked or sent.
            final boolean priced = filterModelList.get(0).getFilterName().equalsIgnoreCase("price range");

            // The checks run in order, and the first failure shows a toast and switches to the
            // price panel, leaving the activity open. Example with server bounds 100 and 5000:
            // inputs 50 and 800 stop at the minimum check, and 900 and 800 stop at the
            // min-greater-than-max check. Inputs 200 and 800 pass and are sent as ["200", "800"].
            if (priced && TextUtils.isEmpty(minPrice)) {
                Toast.makeText(this, "Please input minimum price.", Toast.LENGTH_LONG).show();
                goToPriceRangeIfNotSelected();
            } else if (priced && TextUtils.isEmpty(maxPrice)) {
                Toast.makeText(this, "Please input maximum price.", Toast.LENGTH_LONG).show();
                goToPriceRangeIfNotSelected();
            } else if (priced && Integer.parseInt(minPrice) < minPriceRange) {
                Toast.makeText(this, "Minimum price cannot be smaller than actual minimum price.", Toast.LENGTH_LONG).show();
                goToPriceRangeIfNotSelected();
            } else if (priced && Integer.parseInt(maxPrice) > maxPriceRange) {
                Toast.makeText(this, "Maximum price cannot be smaller than actual maximum price.", Toast.LENGTH_LONG).show();
                goToPriceRangeIfNotSelected();
            } else if (priced && Integer.parseInt(minPrice) > Integer.parseInt(maxPrice)) {
                Toast.makeText(this, "Minimum price cannot be greater than maximum price.", Toast.LENGTH_LONG).show();
                goToPriceRangeIfNotSelected();
            } else if (priced && Integer.parseInt(maxPrice) < minPriceRange) {
                Toast.makeText(this, "Maximum price cannot be greater than minimum price.", Toast.LENGTH_LONG).show();
                goToPriceRangeIfNotSelected();
            } else {
                KeyboardUtils.hideSoftKeyboard(this);

                if (priced) {
                    priceRangeList.add(minPrice);
                    priceRangeList.add(maxPrice);
                }

                // Groups are found by name, not position. Cities contribute ids and brands
                // contribute names, both in list order.
                for (FilterModel filterModel : filterModelList) {
                    if (filterModel.getFilterName().equalsIgnoreCase("city")) {
                        final List<Attributes> attributes = filterModel.getAttributes();
                        if (attributes != null && attributes.size() > 0) {
                            for (Attributes attribute : attributes) {
                                if (attribute.isSelected()) {
                                    selectedCityList.add(attribute.getId());
                                }
                            }
                        }
                    }

                    if (filterModel.getFilterName().equalsIgnoreCase("brands")) {
                        final List<Attributes> attributes = filterModel.getAttributes();
                        if (attributes != null && attributes.size() > 0) {
                            for (Attributes attribute : attributes) {
                                if (attribute.isSelected()) {
                                    selectedBrandList.add(attribute.getAttributeName());
                                }
                            }
                        }
                    }
                }

                Logger.DebugLog(TAG, "Filters : " + priceRangeList.toString() + " - " + selectedCityList.toString() + " - " + selectedBrandList.toString());
                // Lists with no selection are sent empty, not null, which sets them apart from the
                // clear result.
                sendDataBackToPreviousActivity(false, selectedCityList, selectedBrandList, priceRangeList);
            }
        }
    }

    /**
     * Called only after a failed price check, where position 0 is the Price Range group. The
     * adapter's highlight moves along with the panel.
     */
    private void goToPriceRangeIfNotSelected() {
        if (selectedFilterPosition != 0) {
            selectedFilterPosition = 0;
            if (adapter != null) {
                adapter.setSelectedFilterPosition(selectedFilterPosition);
            }
            onFilterSelected();
        }
    }

    /**
     * Sends null for all three lists, so the cleared flag is what sets this apart from an apply
     * with nothing selected.
     */
    private void onFilterCleared() {
        sendDataBackToPreviousActivity(true, null, null, null);
    }

    private void sendDataBackToPreviousActivity(boolean isFilterCleared, ArrayList<String> selectedCityList, ArrayList<String> selectedBrandList, ArrayList<String> priceRangeList) {
        final Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_IS_CLEARED, isFilterCleared);
        resultIntent.putStringArrayListExtra(EXTRA_CITY_LIST, selectedCityList);
        resultIntent.putStringArrayListExtra(EXTRA_BRAND_LIST, selectedBrandList);
        resultIntent.putStringArrayListExtra(EXTRA_PRICE_LIST, priceRangeList);
        // RESULT_OK is used for both apply and clear, and finishing right after delivers the
        // intent to the caller.
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
