/*
 * Lets the customer pick categories from a two-level list and send the choice to the server.
 * onCreate checks the network and starts FetchCategoryListTask, which loads the full tree and the
 * current selection in one background pass, builds the ChangeCategoryExpandableAdapter and ticks
 * what was chosen before. onSaveClick reads the adapter's group and child selections and hands
 * their ids to UpdateCategoryTask, which disables Save while posting and finishes with RESULT_OK
 * on success. showHideViews switches between the list with its Save button and a single message,
 * and it alone shows the empty and error states.
 */
package com.mirivex.shop.android.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.ChangeCategoryExpandableAdapter;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.helper.CheckNetwork;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.helper.RandomIDGeneration;
import com.mirivex.shop.android.models.CategoryModel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The customer's categories: super categories as groups, their categories as children. The
 * current choice is ticked; Save sends the ticked categories of the ticked groups and returns
 * RESULT_OK, so the home reloads its category tiles.
 */
public class ChangeCategoriesActivity extends AppCompatActivity {

    private ExpandableListView listView;
    private ProgressBar progressBar;
    private TextView emptyLabel;
    private Button saveButton;
    /**
     * Null until the first fetch succeeds; onSaveClick checks it, so tapping Save before then just
     * shows the no-selection toast.
     */
    private ChangeCategoryExpandableAdapter adapter;

    /**
     * The context must be an AppCompatActivity, or the cast throws. The caller receives the outcome
     * through requestCode.
     */
    public static void openChangeCategoryActivity(Context context, int requestCode) {
        // The platform hands requestCode back to the caller's onActivityResult, together with
        // RESULT_OK after a successful save.
        Intent intent = new Intent(context, ChangeCategoriesActivity.class);
        ((AppCompatActivity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_categories);
        Toolbar toolbar = findViewById(R.id.change_category_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        listView = findViewById(R.id.change_category_list_view);
        progressBar = findViewById(R.id.change_category_progress_bar);
        emptyLabel = findViewById(R.id.change_category_empty_label);
        saveButton = findViewById(R.id.change_category_save_button);
        saveButton.setOnClickListener(view -> onSaveClick());

        if (CheckNetwork.isInternetAvailable(this)) {
            new FetchCategoryListTask().execute();
        } else {
            // Without a network no fetch starts and nothing retries it; the list and Save stay
            // hidden behind the message until the screen is opened again.
            showHideViews(true, getResources().getString(R.string.no_internet_connection));
        }
        // Logs one visit per creation; onRestart logs returns from a stopped state, which onCreate
        // does not cover.
        RandomIDGeneration.recordActivity("Change Categories", getApplicationContext());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RandomIDGeneration.recordActivity("Change Categories", getApplicationContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen without setting a result, so the caller sees RESULT_CANCELED.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the ticked categories of the ticked groups, e.g. "[1, 2, 5]".
     */
    private void onSaveClick() {
        List<Integer> categoryIds = new ArrayList<>();
        if (adapter != null) {
            // Group ticks are keyed by group index and child ticks by the category's numeric ID,
            // which is why the loop uses i for one and parses getID for the other.
            SparseBooleanArray groupIds = adapter.getSelectedIds(false), childIds = adapter.getSelectedIds(true);
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                // Ticked children under an unticked group are left out.
                if (groupIds.get(i)) {
                    for (CategoryModel child : adapter.getCategoryModelList().get(i).getCategoryModelList()) {
                        // getID must parse as an int, or parseInt throws NumberFormatException.
                        if (childIds.get(Integer.parseInt(child.getID()))) {
                            categoryIds.add(Integer.parseInt(child.getID()));
                        }
                    }
                }
            }
        }
        if (categoryIds.size() > 0) {
            new UpdateCategoryTask().execute(categoryIds.toString());
        } else {
            Toast.makeText(this, "No category selected.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With isEmpty true only the message shows; with false the list and Save show and the label is
     * hidden, keeping its text.
     */
    private void showHideViews(boolean isEmpty, String message) {
        emptyLabel.setText(message);
        emptyLabel.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        saveButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the super categories with their categories, then the customer's current choice.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchCategoryListTask extends AsyncTask<Void, Void, JSONObject[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown here on the main thread and hidden at the end of onPostExecute on every path.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject[] doInBackground(Void... voids) {
            try {
                JSONParserPost jsonParserPost = new JSONParserPost();
                // The two calls run one after the other on the background thread; if either throws
                // or returns something that is not a JSON object, the whole task returns null and
                // the screen shows the failure message.
                JSONObject categories = new JSONObject(jsonParserPost.makeServiceCall(ChangeCategoriesActivity.this, AllAPIList.CATEGORY_LIST_API));
                JSONObject selected = new JSONObject(jsonParserPost.makeServiceCall(ChangeCategoriesActivity.this, AllAPIList.SELECTED_CATEGORY_URL));
                return new JSONObject[]{categories, selected};
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject[] result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    // Only the first answer's status decides whether the list is built; the
                    // selection answer is checked separately below, so a failed selection still
                    // leaves the list shown with nothing ticked.
                    if (result[0].getString("status").equalsIgnoreCase("success")) {
                        List<CategoryModel> groups = new ArrayList<>();
                        JSONArray superArray = result[0].getJSONArray("data");
                        for (int i = 0; i < superArray.length(); i++) {
                            JSONObject superObject = superArray.getJSONObject(i);
                            // Group ids come from category_id and child ids from sub_category_id;
                            // the child ids are what onSaveClick parses and sends.
                            CategoryModel group = new CategoryModel(superObject.getString("category_id"), superObject.getString("category_name"), "");
                            JSONArray categoryArray = superObject.getJSONArray("categories");
                            List<CategoryModel> children = new ArrayList<>();
                            for (int j = 0; j < categoryArray.length(); j++) {
                                JSONObject categoryObject = categoryArray.getJSONObject(j);
                                children.add(new CategoryModel(categoryObject.getString("sub_category_id"), categoryObject.getString("sub_category_name"), ""));
                            }
                            group.setCategoryModelList(children);
                            groups.add(group);
                        }
                        adapter = new ChangeCategoryExpandableAdapter(ChangeCategoriesActivity.this, groups);
                        listView.setAdapter(adapter);
                        // A success with no super categories still lands in the empty state.
                        showHideViews(groups.isEmpty(), "No categories found.");

                        // The current choice: its categories are ticked and its groups open.
                        if (result[1].getString("status").equalsIgnoreCase("success")) {
                            JSONObject selected = result[1].getJSONObject("data");
                            List<String> categoryIds = new ArrayList<>(), superIds = new ArrayList<>();
                            JSONArray categoryArray = selected.getJSONArray("cat_group_id"), superIdArray = selected.getJSONArray("super_cat_id");
                            for (int i = 0; i < categoryArray.length(); i++) categoryIds.add(categoryArray.getString(i));
                            for (int i = 0; i < superIdArray.length(); i++) superIds.add(superIdArray.getString(i));
                            // Children are ticked by id strings; then each group whose category_id
                            // appears in super_cat_id is ticked by its index i.
                            adapter.checkSelectedCategories(categoryIds);
                            for (int i = 0; i < groups.size(); i++) {
                                if (superIds.contains(groups.get(i).getID())) {
                                    adapter.checkCheckBox(adapter.getSelectedIds(false), i, true);
                                }
                            }
                        }
                    } else {
                        // On a non-success status the server's own message is shown in place of
                        // the list.
                        showHideViews(true, result[0].getString("message"));
                    }
                } else {
                    showHideViews(true, "Failed to fetch category. Please try again.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A missing key or wrong type in either answer ends here, even in the selection
                // part after the adapter is set, and hides the list behind the failure message.
                showHideViews(true, "Failed to fetch category. Please try again.");
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the ticked ids as cat_group_id; the answer carries status and message.
     */
    @SuppressLint("StaticFieldLeak")
    private class UpdateCategoryTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Save stays disabled while the request is out, so a second tap cannot send it twice;
            // it is enabled again after the answer.
            saveButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Form-encoded body: "[1, 2, 5]" goes out as cat_group_id=%5B1%2C+2%2C+5%5D.
                String requestData = URLEncoder.encode("cat_group_id", "UTF-8") + "=" + URLEncoder.encode(strings[0], "UTF-8");
                JSONParserPost jsonParserPost = new JSONParserPost();
                return jsonParserPost.makeServiceCall(ChangeCategoriesActivity.this, AllAPIList.UPDATE_CATEGORY, requestData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A null answer from a failed call cannot be parsed, so it too falls into the
                // catch and its failure toast.
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                // The server's message is shown whether or not the status is success.
                Toast.makeText(ChangeCategoriesActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                if (status.equalsIgnoreCase("success")) {
                    // The result must be set before finish for the caller to receive it.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ChangeCategoriesActivity.this, "Failed to update category. Please try again.", Toast.LENGTH_SHORT).show();
            }
            // Runs on every path, including after finish on success.
            saveButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
        }
    }
}
