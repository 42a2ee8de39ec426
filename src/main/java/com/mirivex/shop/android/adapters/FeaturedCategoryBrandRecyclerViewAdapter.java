/*
 * Shows featured entries in a RecyclerView with two row layouts. An entry with a non-empty image
 * gets the brand layout and FeaturedBrandsViewHolder, and any other entry gets the category layout
 * and FeaturedCategoryViewHolder. getItemViewType picks the type, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder passes the entry to that holder's bindData.
 */
package com.mirivex.shop.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.models.FeaturedProductsDataModel;
import com.mirivex.shop.android.view_holders.FeaturedBrandsViewHolder;
import com.mirivex.shop.android.view_holders.FeaturedCategoryViewHolder;

import java.util.List;

public class FeaturedCategoryBrandRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FeaturedProductsDataModel> featuredProductsDataModelList;
    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder.
     */
    private static final int CATEGORY_TYPE = 0;
    private static final int BRAND_TYPE = 1;

    public FeaturedCategoryBrandRecyclerViewAdapter(Context context, List<FeaturedProductsDataModel> featuredProductsDataModelList) {
        this.context = context;
        this.featuredProductsDataModelList = featuredProductsDataModelList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        // Any type other than BRAND_TYPE gets the category layout.
        if (viewType == BRAND_TYPE) {
            view = inflater.inflate(R.layout.featured_brands_custom_row_layout, viewGroup, false);
            return new FeaturedBrandsViewHolder(context, view);
        } else {
            view = inflater.inflate(R.layout.featured_category_custom_row_layout, viewGroup, false);
            return new FeaturedCategoryViewHolder(context, view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        FeaturedProductsDataModel featuredProductsDataModel = featuredProductsDataModelList.get(position);
        // Binding dispatches on the holder's class; a holder of neither class is left unbound.
        if (viewHolder instanceof FeaturedCategoryViewHolder) {
            ((FeaturedCategoryViewHolder) viewHolder).bindData(featuredProductsDataModel);
        } else if (viewHolder instanceof FeaturedBrandsViewHolder) {
            ((FeaturedBrandsViewHolder) viewHolder).bindData(featuredProductsDataModel);
        }
    }

    @Override
    public int getItemCount() {
        // With a null list the count is 0, so no row is ever typed or bound.
        return featuredProductsDataModelList != null ? featuredProductsDataModelList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an image of null or "" gives CATEGORY_TYPE, and any other image string gives
        // BRAND_TYPE.
        if (!TextUtils.isEmpty(featuredProductsDataModelList.get(position).getImage())) {
            return BRAND_TYPE;
        } else {
            return CATEGORY_TYPE;
        }
    }
}
