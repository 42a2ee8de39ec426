/*
 * Lists the subcategories of the category whose id and title arrive in the fragment arguments.
 * onCreateView starts PopulateList, which fetches the subcategory JSON on a worker thread and
 * fills subCategoryPOJOList. Back on the UI thread it binds that list to the ListView through
 * SubCategoryAdapter in "child" mode. Tapping a row adds a ProductListFragment tagged "last" over
 * list_frame and feeds its product grid's touches into the gesture detector. A right fling then
 * removes that product list and restores this fragment's title in AllCategory.
 */
package com.mirivex.shop.android.child_category;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.category.AllCategory;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.helper.RandomIDGeneration;
import com.mirivex.shop.android.models.CategoryModel;
import com.mirivex.shop.android.product.ProductListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildCategory extends Fragment {

    /**
     * Fling limits in pixels and pixels per second. A right swipe must move more than 120
     * horizontally, stray no more than 250 vertically and travel faster than 200.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private ListView listView;
    private TextView emptyLabel;
    private List<CategoryModel> subCategoryPOJOList;
    private String title, categoryId;
    private FragmentManager fragmentManager;
    private View rootView;
    private GestureDetector gestureDetector;
    private View.OnTouchListener gestureListener;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_child_category, container, false);
        listView = rootView.findViewById(R.id.right_slider_list);
        // A fresh list for each created view, so a recreated view starts empty until the fetch
        // refills it.
        subCategoryPOJOList = new ArrayList<>();
        emptyLabel = rootView.findViewById(R.id.label_empty_child_category);

        fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();

        // Position i indexes subCategoryPOJOList directly, which matches the rows because the
        // adapter is built on that same list.
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            String title = subCategoryPOJOList.get(i).getTitle();
            Fragment productList = new ProductListFragment();
            Bundle args = new Bundle();
            args.putString("id", subCategoryPOJOList.get(i).getID());
            args.putString("title", title);
            // add rather than replace keeps this fragment underneath. The "last" tag is how the
            // fling handler later finds the product list.
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.bottom_up, R.anim.right_out)
                    .add(R.id.list_frame, productList, "last")
                    .commit();

            // Arguments are attached before executePendingTransactions runs the add, so the
            // product list has its id and title when it is created.
            productList.setArguments(args);

            // The swipe watches the grid's touches without taking them from the grid.
            fragmentManager.executePendingTransactions();
            // getView is non-null here only because executePendingTransactions has already created
            // the product list's view.
            RecyclerView grid = productList.getView().findViewById(R.id.sub_category_product_list_recycler_view);
            grid.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    gestureListener.onTouch(rv, e);
                    // Returning false leaves every touch to the grid's own scrolling and clicks.
                    return false;
                }
            });
        });

        // The fragment must be created with arguments; without them requireNonNull throws.
        categoryId = Objects.requireNonNull(getArguments()).getString("id");
        title = getArguments().getString("title");

        gestureDetector = new GestureDetector(getActivity(), new MyGestureDetector());
        // Every touch goes to the detector. Its onDown returns true, so it keeps tracking the
        // gesture through to onFling.
        gestureListener = (v, event) -> gestureDetector.onTouchEvent(event);

        new PopulateList().execute();

        return rootView;
    }

    /**
     * Returns the title from the arguments, which stays null until onCreateView has run.
     */
    public String childTitle() {
        return title;
    }

    @Override

    public void onResume() {
        // Each time the fragment resumes, the shared header shows this subcategory's title and the
        // visit is recorded.
        AllCategory.setCategoryTitle(title);
        RandomIDGeneration.recordActivity("Sub Category-" + title, getContext());
        super.onResume();
    }

    @SuppressLint("StaticFieldLeak")
    private class PopulateList extends AsyncTask<Void, Void, Void> {
        /**
         * This initialiser runs when the task is constructed, which happens after rootView has
         * been inflated.
         */
        ProgressBar progressBar = rootView.findViewById(R.id.child_categories_progress);
        /**
         * Set on the worker thread and read in onPostExecute; AsyncTask makes writes from
         * doInBackground visible there.
         */
        boolean failed;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONParserPost jsonParserPost = new JSONParserPost();
                String json = jsonParserPost.makeServiceCall(getContext(),
                        String.format(Locale.getDefault(), AllAPIList.subCategoryAPI, categoryId));

                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject eachData = jsonArray.getJSONObject(i);

                    CategoryModel subCategory = new CategoryModel(
                            eachData.getString("subCategroy_id"),
                            eachData.getString("name"), eachData.getString("images"));

                    subCategoryPOJOList.add(subCategory);
                }
            } catch (JSONException | RuntimeException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs even after a failure, so any items parsed before the error are still shown, or
            // the empty label if there are none.
            populateChildCategory();
            if (progressBar.isShown())
                progressBar.setVisibility(View.GONE);
            if (failed && getContext() != null) // not when the screen has already been left
                Toast.makeText(getContext(), "Failed to fetch category. Please try again.", Toast.LENGTH_SHORT).show();

            super.onPostExecute(result);
        }
    }

    /**
     * Called on the UI thread once the fetch ends. A non-empty list gets a new "child" adapter and
     * hides the empty label; an empty or null list shows the label.
     */
    private void populateChildCategory() {
        if (subCategoryPOJOList != null && subCategoryPOJOList.size() > 0) {

            SubCategoryAdapter adapter = new SubCategoryAdapter(getActivity(),
                    subCategoryPOJOList, "child");
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            emptyLabel.setVisibility(View.GONE);
        } else
            emptyLabel.setVisibility(View.VISIBLE);
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // GestureDetector delivers onFling only if onDown returned true for that gesture.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;

                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    Log.d("asdsa", "left");
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    Log.d("asdsa", "right");

                    // a right swipe closes the visible product list
                    Fragment productList = Objects.requireNonNull(getActivity())
                            .getSupportFragmentManager().findFragmentByTag("last");
                    if (productList != null) {
                        Log.d("asdsa", "not null");

                        // Only a product list that is currently visible is removed, animating out
                        // with right_out, and the header title then reverts to this fragment's
                        // title.
                        if (productList.isVisible()) {
                            Log.d("asdsa", "visible");
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(0, R.anim.right_out)
                                    .remove(productList)
                                    .commit();
                            AllCategory.setCategoryTitle(title);
                        }

                    }
                }
            } catch (Exception e) {
            }
            return false;
        }

    }
}
