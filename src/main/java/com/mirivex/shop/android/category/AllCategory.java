/*
 * Shows the top-level shop categories, fetched from the category API on a background task, and on
 * a tap swaps a ChildCategory fragment into the list frame. onCreate sets up the toolbar and, only
 * when the network check passes, builds the list, jumps straight to a passed category's children
 * if an "id" extra is present, and starts PopulateList; otherwise it shows a snackbar whose retry
 * recreates the activity. Hardware back and toolbar home both go through onBack, which removes a
 * fragment tagged "last" first, then the "list_items" child fragment, and only then falls back to
 * the default back behaviour. The cart badge count comes from the local cart database and lives in
 * static fields that onCreateOptionsMenu fills and onRestart refreshes.
 */
package com.mirivex.shop.android.category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.cart.CartListActivity;
import com.mirivex.shop.android.child_category.ChildCategory;
import com.mirivex.shop.android.helper.CheckNetwork;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.helper.RandomIDGeneration;
import com.mirivex.shop.android.main.SearchActivity;
import com.mirivex.shop.android.models.CategoryModel;
import com.mirivex.shop.android.product.ProductListFragment;
import com.mirivex.shop.android.product_detail.CartDatabase;
import com.mirivex.shop.android.utils.Logger;
import com.mirivex.shop.android.utils.RestUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCategory extends AppCompatActivity {

    /**
     * Static so the static setCategoryTitle can reach it; it holds the toolbar of whichever
     * instance last ran onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    static Toolbar toolbar;
    /**
     * Shared count written by onCreateOptionsMenu and onRestart and read by the cart icon's click
     * listener at click time, so a refresh in onRestart also changes what a later tap does.
     */
    public static int cartCount;
    /**
     * Assigned only in onCreateOptionsMenu, so onRestart's badge update relies on the menu having
     * been created; before that it is null and the update fails inside onRestart's catch.
     */
    @SuppressLint("StaticFieldLeak")
    private static TextView cartCountText;
    private static final String TAG = AllCategory.class.getSimpleName();

    private FragmentManager fragmentManager;
    /**
     * Same list instance is handed to the adapter, filled by PopulateList off the main thread, and
     * indexed by the row click handler using the clicked position.
     */
    private List<CategoryModel> categoryPOJOS;
    private ListView categoryListView;
    private CategoryAdapter adapter;
    private String title;

    /**
     * Opens all category activity
     *
     * @param context:    current activity context
     * @param id:         id of clicked items
     * @param title:      title of clicked item
     * @param parentCat: passed as the "mainCat" extra
     */
    public static void openAllCategoryActivity(Context context, String id, String title, boolean parentCat) {
        // An "id" extra makes onCreate open that category's children directly instead of waiting
        // on the full list.
        Logger.DebugLog(TAG, "All Category : " + id + " - " + title + " - " + parentCat);
        Intent intent = new Intent(context, AllCategory.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("mainCat", parentCat);
        context.startActivity(intent);
    }

    /**
     * Precondition: an AllCategory must have run onCreate, since toolbar is only set there.
     */
    public static void setCategoryTitle(String categoryTitle) {

        toolbar.setTitle(categoryTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set view to layout
        setContentView(R.layout.activity_all_category);

        toolbar = findViewById(R.id.category_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("All Categories");

        //get fragment
        fragmentManager = getSupportFragmentManager();

        //check internet connection
        if (CheckNetwork.isInternetAvailable(this)) {
            // The list, list view and background fetch exist only on this online path; offline,
            // onBack never finds a child fragment, so it never touches the adapter.
            categoryPOJOS = new ArrayList<>();

            //init views from layout
            categoryListView = findViewById(R.id.all_category_list_view);

            //populate list view
            categoryListView.setOnItemClickListener((parent, view, position, id) -> {

                //UPDATE SELECTED COLOR
                adapter.setSelected(position);
                // Redraws the rows so getView repaints the new selection in the accent colour and
                // the rest in grey.
                adapter.notifyDataSetChanged();

                //FRAGMENT TRANSACTION
                showChildCategory(categoryPOJOS.get(position).getID(), categoryPOJOS.get(position).getTitle(), R.anim.right_enter);
            });

            // opened from a home category tile: land on that category's subcategories, with an
            // adapter for onBack to deselect until PopulateList has shown the list
            if (savedInstanceState == null && getIntent().getStringExtra("id") != null) {
                adapter = new CategoryAdapter(this, categoryPOJOS, "parent");
                // Enter animation 0 shows the child list without animation; the placeholder
                // adapter above holds the same still-empty list and is later replaced in
                // onPostExecute.
                showChildCategory(getIntent().getStringExtra("id"), getIntent().getStringExtra("title"), 0);
            }

            //performing background task
            new PopulateList().execute();
        } else {
            //internet is not available, showing snackbar with retry button
            final Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "No internet connection!"
                    , Snackbar.LENGTH_INDEFINITE).setAction("RETRY", v -> recreate());
            snackbar.setActionTextColor(Color.RED);
            View snackbarView = snackbar.getView();
            TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }

        //log activities
        RandomIDGeneration.recordActivity("All Category", getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item returns true, so unhandled ids are also reported as consumed; the cart item
        // reacts through its own action view listener instead.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBack();
                break;

            case R.id.action_search:
                SearchActivity.openSearchActivity(AllCategory.this);
                break;
        }

        return true;
    }

    /**
     * Shows a category's subcategories in the list frame, tagged "list_items".
     */
    private void showChildCategory(String id, String categoryTitle, int enterAnimation) {
        // replace keeps at most one child fragment in the frame under the "list_items" tag, which
        // onBack looks up; the transaction is not put on the back stack, so back navigation is
        // handled by onBack, not the fragment manager.
        title = categoryTitle;
        Fragment fragment = new ChildCategory();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        // Only an enter animation is set; the outgoing fragment leaves with exit resource 0, that
        // is without animation.
        fragmentManager.beginTransaction().setCustomAnimations(enterAnimation, 0)
                .replace(R.id.list_frame, fragment, "list_items").commit();
    }

    @Override
    protected void onRestart() {
        try {
            //обновить значок корзины при возврате к этой активности
            SharedPreferences loginpreferences = getSharedPreferences("login_shared", MODE_PRIVATE);
            if (loginpreferences != null) {

                // With no stored login the default empty string makes the JSONObject constructor
                // throw JSONException, which the catch below absorbs, leaving the badge as it was.
                JSONObject jsonObject = new JSONObject(loginpreferences.getString("login_shared_result", ""));
                String userType = jsonObject.getString("type");
                // Only retailer accounts get their badge refreshed here; any other type leaves
                // cartCount and the badge unchanged.
                if (userType.equalsIgnoreCase("retailer")) {
                    //local database
                    CartDatabase cartDatabase = new CartDatabase(getApplicationContext());
                    cartCount = cartDatabase.getCartCount();

                    // Example: a count of 3 shows the badge with text "3"; a count of 0 hides it
                    // instead of showing "0".
                    if (cartCount == 0) {
                        //visibility of cart count textview
                        cartCountText.setVisibility(View.GONE);
                    } else {
                        cartCountText.setVisibility(View.VISIBLE);
                        cartCountText.setText(String.format(Locale.getDefault(), "%d", cartCount));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RandomIDGeneration.recordActivity("All Category", getApplicationContext());
        super.onRestart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflating menu xml file
        getMenuInflater().inflate(R.menu.main, menu);

        //shopping cart layout and items
        try {
            //local cart database
            CartDatabase cartDatabase = new CartDatabase(getApplicationContext());
            cartCount = cartDatabase.getCartCount();

            final MenuItem menuCartItem = menu.findItem(R.id.cart);
            // The cart menu item's action view must be a RelativeLayout holding img_view and the
            // count text; if the cast or lookups fail, the catch leaves the menu without badge or
            // click handling.
            RelativeLayout cartActionView = (RelativeLayout) MenuItemCompat.getActionView(menuCartItem);
            ImageView imageView = cartActionView.findViewById(R.id.img_view);

            cartCountText = cartActionView.findViewById(R.id.actionbar_notifcation_textview);
            // The text is set even for zero, so only visibility changes between empty and
            // non-empty.
            cartCountText.setText(String.format(Locale.getDefault(), "%d", cartCount));

            if (cartCount == 0) {
                //visibility of cart count textview
                cartCountText.setVisibility(View.GONE);
            }

            //click event on cart item
            imageView.setOnClickListener(v -> {
                // Reads the static count when tapped, so it follows the latest value from
                // onRestart rather than the value at menu creation.
                if (cartCount == 0) {
                    Toast.makeText(AllCategory.this, "Cart is Empty", Toast.LENGTH_LONG).show();
                } else {
                    startActivity(new Intent(AllCategory.this, CartListActivity.class));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onCreateOptionsMenu(menu);
    }

    //custom back press
    @SuppressLint("NewApi")
    void onBack() {

        // Both lookups return null when no fragment with that tag is attached, which is how the
        // three branches below tell the navigation depth.
        ChildCategory category = (ChildCategory) fragmentManager
                .findFragmentByTag("list_items");
        ProductListFragment productListFragment = (ProductListFragment) fragmentManager
                .findFragmentByTag("last");

        if (productListFragment != null) {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.bottom_down, R.anim.bottom_down)
                    .remove(productListFragment).commit();
            try {
                // The product list can be present without a child fragment; then category is null
                // and the NullPointerException is caught, leaving the toolbar title unchanged.
                setToolbarTitle(category.childTitle());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (category != null) {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.right_out, R.anim.right_out)
                    .remove(category).commit();
            setToolbarTitle("All Categories");

            //UPDATE SELECTED COLOR
            adapter.setSelected(-1);
            adapter.notifyDataSetChanged();

        } else {
            // No fragment is left to remove, so the default back behaviour runs.
            super.onBackPressed();
        }
    }

    private void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to every fragment currently attached, whether or not it issued the
        // request.
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class PopulateList extends AsyncTask<Void, Void, Void> {
        /**
         * Looked up when the task object is created, on the main thread inside onCreate, before
         * execute runs.
         */
        ProgressBar bar = findViewById(R.id.all_categories_progress);
        /**
         * Set on the background thread and read in onPostExecute, which the AsyncTask contract
         * runs after doInBackground returns.
         */
        boolean failed;

        @Override
        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                JSONParserPost jsonParserPost = new JSONParserPost();
                String url = AllAPIList.categoryAPI;
                String response = jsonParserPost.makeServiceCall(AllCategory.this, url);
                JSONObject jsonObject = new JSONObject(response);
                // The "data" field is read as a string and re-parsed as an array, so the response
                // must hold a JSON array (or its text) under that key.
                String data = jsonObject.getString("data");
                JSONArray categoryArray = new JSONArray(data);

                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject categoryObject = categoryArray.getJSONObject(i);
                    final String id = categoryObject.getString("id");
                    final String name = categoryObject.getString("name");
                    // The relative image link is appended directly to the base URL, with no
                    // separator added between them.
                    final String image = RestUtils.getBaseUrl() + categoryObject.getString("image_link");

                    CategoryModel category = new CategoryModel(id, name, image);
                    // Items are appended one at a time, so when a later element fails to parse,
                    // the ones already added stay and are still shown alongside the failure toast.
                    categoryPOJOS.add(category);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                failed = true;
            } catch (RuntimeException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            // A fresh adapter replaces the placeholder made in onCreate, so a selection set on the
            // placeholder is dropped and no row starts highlighted.
            adapter = new CategoryAdapter(AllCategory.this,categoryPOJOS,"parent");
            categoryListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            if (bar.isShown()) {
                bar.setVisibility(View.GONE);
            }
            if (failed) {
                Toast.makeText(AllCategory.this, "Failed to fetch category. Please try again.", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(dummy);
        }
    }

}
