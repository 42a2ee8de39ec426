/*
 * Shows one level of categories in a two-column grid, with the level chosen by its arguments. At
 * the super level it loads the list over the network and passes a tapped item's id to the host
 * through OnCategorySelectionListener. At the parent level it loads the categories under the given
 * id and toggles a checkbox on each tap. On submit it posts the checked ids with the super id and
 * the user id, records the choice and restarts MainActivity. The background tasks fill
 * categoryModelArrayList, whose indexes must match the adapter positions, and showHideViews
 * switches between the grid and a message.
 */
package com.mirivex.shop.android.master_category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.MasterCategoryRecyclerAdapter;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.custom_views.EqualSpacingItemDecoration;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.helper.RecyclerItemClickListener;
import com.mirivex.shop.android.main.MainActivity;
import com.mirivex.shop.android.models.SubCategoryModel;
import com.mirivex.shop.android.models.SuperCategoryModel;
import com.mirivex.shop.android.utils.Logger;
import com.mirivex.shop.android.utils.UserUtils;
import com.mirivex.shop.android.values.Constants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterCategoryFragment extends Fragment {

    private static final String TAG = MasterCategoryFragment.class.getSimpleName();

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_CATEGORY_TYPE = "category_type";
    private static final String ARG_CATEGORY_ID = "category_id";

    // 1: super categories, 2: categories of the selected super category
    private int categoryType;
    /**
     * Id of the super category a parent-level list belongs to, and empty at the top level. Its
     * emptiness is passed to the adapter and decides whether the submit button is shown.
     */
    private String categoryId;

    public String getCategoryId() {
        return categoryId;
    }

    @BindView(R.id.master_category_shimmer_recycler_view)
    ShimmerRecyclerView shimmerRecyclerView;

    @BindView(R.id.master_category_empty_label)
    TextView emptyLabel;

    @BindView(R.id.master_category_submit_button)
    Button submitButton;

    @BindDimen(R.dimen.recycler_view_margin)
    int recyclerViewMargin;

    private Unbinder unbinder;
    private MasterCategoryRecyclerAdapter adapter;
    private Context context;
    private OnCategorySelectionListener onCategorySelectionListener;

    /**
     * Backing list for both levels; adapter positions and the keys of the selection map index
     * directly into it.
     */
    private ArrayList<SuperCategoryModel> categoryModelArrayList = new ArrayList<>();
    private ArrayList<SubCategoryModel> subSubCategoryList = new ArrayList<>();

    /**
     * The framework recreates fragments through this constructor, so state travels in the argument
     * bundle set by newInstance.
     */
    public MasterCategoryFragment() {
        // Required empty public constructor
    }

    public static MasterCategoryFragment newInstance(int categoryType, String categoryId) {
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY_TYPE, categoryType);
        args.putString(ARG_CATEGORY_ID, categoryId);
        MasterCategoryFragment fragment = new MasterCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, categoryType stays 0 and categoryId stays null.
        if (getArguments() != null) {
            categoryType = getArguments().getInt(ARG_CATEGORY_TYPE);
            categoryId = getArguments().getString(ARG_CATEGORY_ID);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // If the host does not implement the interface, the failed cast is swallowed and the
        // listener stays null, so taps at the super level do nothing.
        try {
            onCategorySelectionListener = (OnCategorySelectionListener) context;
        } catch (Exception e) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_master_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The unbinder is kept for onDestroyView, which nulls these view fields.
        unbinder = ButterKnife.bind(this, view);

        // The grid must be set up before any fetch, because the tasks show the shimmer on it and
        // populateCategoryList swaps data into the adapter.
        setUpRecyclerView();

        switch (categoryType) {
            case Constants.SUPER_CATEGORY:
                new FetchSuperCategory().execute();
                break;
            case Constants.PARENT_CATEGORY:
                // A parent-level list needs an id; without one the message is shown and no request
                // is made.
                if (TextUtils.isEmpty(categoryId)) {
                    showHideViews(true, "Invalid category.");
                    return;
                }
                // The id becomes strings[0] in the task's doInBackground.
                new FetchCategoryListCategory().execute(categoryId);
                break;
        }

    }

    @OnClick(R.id.master_category_submit_button)
    void onSubmitClick(View view) {
        if (adapter != null) {
            // The map goes from position to checked state. Unchecking can leave an entry stored as
            // false, so each value is tested below.
            SparseBooleanArray selectedPositions = adapter.getSelectedPositions();
            if (selectedPositions != null && selectedPositions.size() > 0) {
                List<Integer> categoryIds = new ArrayList<>();
                for (int i = 0; i < selectedPositions.size(); i++) {
                    if (selectedPositions.valueAt(i)) {
                        // keyAt gives the adapter position, which is used as an index into
                        // categoryModelArrayList.
                        categoryIds.add(categoryModelArrayList.get(selectedPositions.keyAt(i)).getCategoryId());
                    }
                }
                // List.toString renders the ids as "[3, 7]" when the items at positions 0 and 2
                // have ids 3 and 7. That bracketed text is the exact value sent. If every entry is
                // false, the list is empty and "[]" is still sent.
                Logger.DebugLog(TAG, "Selected ids : " + categoryIds.toString());
                new UpdateSelectedCategory().execute(categoryIds.toString());
            } else
                Toast.makeText(context, "No category selected.", Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(context, "No category selected.", Toast.LENGTH_SHORT).show();
    }


    private void setUpRecyclerView() {
        // Two columns, with the spacing decoration in its grid mode.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        shimmerRecyclerView.setLayoutManager(gridLayoutManager);
        shimmerRecyclerView.setNestedScrollingEnabled(false);
        // The recycler_view_margin dimension is used as the equal spacing between grid cells.
        shimmerRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(recyclerViewMargin, EqualSpacingItemDecoration.GRID));
        // The flag is true only at the parent level, where items are checkable.
        adapter = new MasterCategoryRecyclerAdapter(context, !TextUtils.isEmpty(categoryId));
        shimmerRecyclerView.setAdapter(adapter);

        // Taps are detected by a touch listener on the grid, so it handles placeholder and loaded
        // rows alike.
        shimmerRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, shimmerRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (categoryType) {
                    case Constants.SUPER_CATEGORY:
                        // Taps are ignored until data has loaded into the list.
                        if (categoryModelArrayList.size() > 0) {
                            if (onCategorySelectionListener != null) {
                                // The tapped item's id becomes the categoryId of the next level,
                                // and the host replaces this fragment.
                                onCategorySelectionListener.onCategorySelected(Constants.PARENT_CATEGORY, String.valueOf(categoryModelArrayList.get(position).getCategoryId()));
                            }
                        }
                        break;
                    case Constants.PARENT_CATEGORY:
                        if (categoryModelArrayList.size() > 0) {
                            if (adapter != null) {
                                // A missing key in a SparseBooleanArray reads as false, so the
                                // first tap on an item checks it and the next one unchecks it.
                                if (adapter.getSelectedPositions().get(position))
                                    adapter.checkCheckBox(position, false);
                                else
                                    adapter.checkCheckBox(position, true);
                            }
                        }
                        break;
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    private void updatePreferenceAndOpenMainActivity() {
        // The selection is recorded before MainActivity is launched.
        UserUtils.updateMasterCategorySelection(context);
        Intent intent = new Intent(context, MainActivity.class);
        // These flags clear the existing task, so MainActivity becomes the only activity and Back
        // cannot return to the picker; the host is also finished explicitly.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        ((AppCompatActivity) context).finish();
    }

    private void populateCategoryList() {
        switch (categoryType) {
            case Constants.SUPER_CATEGORY:
            case Constants.PARENT_CATEGORY:
                // Both levels render the same way: a non-empty list fills the grid, and an empty
                // one shows a message.
                if (categoryModelArrayList.size() > 0) {
                    adapter.swapData(categoryModelArrayList);
                    showHideViews(false, "");
                } else {
                    showHideViews(true, "No categories found.");
                }
                break;
        }
    }

    private void showHideViews(boolean show, String message) {
        // The bound views are null after onDestroyView, so a task result arriving later changes
        // nothing.
        if (emptyLabel != null && submitButton != null && shimmerRecyclerView != null) {
            if (show) {
                emptyLabel.setText(message);
                emptyLabel.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                shimmerRecyclerView.setVisibility(View.GONE);
            } else {
                emptyLabel.setVisibility(View.GONE);
                shimmerRecyclerView.setVisibility(View.VISIBLE);
                // The submit button appears only at the parent level, identified by a non-empty
                // categoryId.
                if (!TextUtils.isEmpty(categoryId)) {
                    submitButton.setVisibility(View.VISIBLE);
                } else {
                    submitButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            // Unbinding nulls the view fields that the null checks in showHideViews and the tasks
            // depend on.
            unbinder.unbind();
        }
        super.onDestroyView();
    }


    /**
     * These inner tasks read the fragment's fields, context and views directly, so their callbacks
     * run against whatever state the fragment has by then.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchSuperCategory extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (shimmerRecyclerView != null) {
                // Placeholders show while loading, and onPostExecute hides them after every
                // outcome.
                shimmerRecyclerView.showShimmerAdapter();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                JSONParserPost jsonParserPost = new JSONParserPost();
                // Any failure here, whether from the request or from parsing, returns null, and
                // onPostExecute then shows the generic retry message.
                String responseString = jsonParserPost.makeServiceCall(context, AllAPIList.SUPER_CATEGORY_URL);
                return new JSONObject(responseString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (jsonObject != null) {
                    // A missing key throws, and the catch below turns that into the generic
                    // failure message.
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The list is cleared before filling, so a refetch replaces the data
                        // instead of appending. An empty data array leaves it empty and shows the
                        // server's message.
                        categoryModelArrayList.clear();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                SuperCategoryModel superCategoryModel = new SuperCategoryModel();

                                // At the super level, category_id, category_name and image are all
                                // required. A missing one throws partway through and shows the
                                // failure message.
                                int categoryId = object.getInt("category_id");
                                String categoryName = object.getString("category_name");

                                superCategoryModel.setCategoryId(categoryId);
                                superCategoryModel.setCategoryName(categoryName);
                                String image = object.getString("image");
                                superCategoryModel.setImage(image);

                                categoryModelArrayList.add(superCategoryModel);
                            }

                            populateCategoryList();

                        } else {
                            showHideViews(true, jsonObject.getString("message"));
                        }

                    } else {
                        showHideViews(true, jsonObject.getString("message"));
                    }
                } else {
                    showHideViews(true, "Failed to fetch category. Please try again.");
                }
            } catch (Exception e) {
                showHideViews(true, "Failed to fetch category. Please try again.");
            }
            if (shimmerRecyclerView != null) {
                shimmerRecyclerView.hideShimmerAdapter();
            }
        }
    }


    @SuppressLint("StaticFieldLeak")
    private class FetchCategoryListCategory extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (shimmerRecyclerView != null) {
                shimmerRecyclerView.showShimmerAdapter();
            }
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                // Builds a form body such as "category_id=12".
                String requestData = URLEncoder.encode("category_id", "UTF-8") + "=" + URLEncoder.encode(strings[0], "UTF-8");
                JSONParserPost jsonParserPost = new JSONParserPost();
                String responseString = jsonParserPost.makeServiceCall(context, AllAPIList.CATEGORY_LIST_URL, requestData);
                return new JSONObject(responseString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (jsonObject != null) {
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        categoryModelArrayList.clear();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                SuperCategoryModel superCategoryModel = new SuperCategoryModel();

                                // Parent-level items use sub_category_* keys but are stored as
                                // SuperCategoryModel, so the same list and adapter serve both
                                // levels.
                                int categoryId = object.getInt("sub_category_id");
                                String categoryName = object.getString("sub_category_name");

                                superCategoryModel.setCategoryId(categoryId);
                                superCategoryModel.setCategoryName(categoryName);

                                // The image is optional here, and its path gets the prefix
                                // "image/", so "a.png" becomes "image/a.png".
                                if (object.has("image")) {
                                    JSONObject imageObject = object.getJSONObject("image");
                                    if (imageObject != null) {
                                        String imagePath = imageObject.getString("path");
                                        superCategoryModel.setImage("image/" + imagePath);
                                    }
                                }

                                categoryModelArrayList.add(superCategoryModel);
                            }

                            populateCategoryList();

                        } else {
                            showHideViews(true, jsonObject.getString("message"));
                        }

                    } else {
                        showHideViews(true, jsonObject.getString("message"));
                    }
                } else {
                    showHideViews(true, "Failed to fetch category. Please try again.");
                }
            } catch (Exception e) {
                showHideViews(true, "Failed to fetch category. Please try again.");
            }
            if (shimmerRecyclerView != null) {
                shimmerRecyclerView.hideShimmerAdapter();
            }
        }
    }


    @SuppressLint("StaticFieldLeak")
    private class UpdateSelectedCategory extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                // The body holds three fields. super_cat_id is this fragment's id wrapped in
                // brackets, cat_group_id is the list from onSubmitClick, and seller_id is the
                // user's id. With id "4" and selection "[3, 7]" it becomes
                // super_cat_id=%5B4%5D&cat_group_id=%5B3%2C+7%5D&seller_id=…
                String requestData = URLEncoder.encode("super_cat_id", "UTF-8") + "=" + URLEncoder.encode("[" + categoryId + "]", "UTF-8") + "&"
                        + URLEncoder.encode("cat_group_id", "UTF-8") + "=" + URLEncoder.encode(strings[0], "UTF-8") + "&"
                        + URLEncoder.encode("seller_id", "UTF-8") + "=" + URLEncoder.encode(UserUtils.getUserId(context), "UTF-8");

                JSONParserPost jsonParserPost = new JSONParserPost();
                String responseString = jsonParserPost.makeServiceCall(context, AllAPIList.BUYER_ADD_CATEGORY_URL, requestData);
                return new JSONObject(responseString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (jsonObject != null) {
                    // This response capitalises "Status", and its text may be under "message" or
                    // "Message". A missing "Status" falls to the generic failure toast.
                    String status = jsonObject.getString("Status");
                    String message;
                    if (jsonObject.has("message"))
                        message = jsonObject.getString("message");
                    else
                        message = jsonObject.getString("Message");
                    // The server's message is shown whatever the outcome, but only a success
                    // records the choice and navigates.
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    if (status.equalsIgnoreCase("success")) {
                        updatePreferenceAndOpenMainActivity();
                    }

                } else {
                    Toast.makeText(context, "Failed to update category. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(context, "Failed to update category. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
