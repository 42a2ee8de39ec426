/*
 * Shows a mixed list of SuperCategoryModel and SubCategoryModel items as labelled rows, with an
 * image only for super-categories that have one. In multiple-select mode a row also shows a check
 * mark when its position is set in selectedPositions. The caller drives selection through
 * checkCheckBox and removeSelection and reads it back with getSelectedPositions. Data arrives only
 * through swapData, which copies items into the adapter's own list.
 */
package com.mirivex.shop.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.models.SubCategoryModel;
import com.mirivex.shop.android.models.SuperCategoryModel;
import com.mirivex.shop.android.utils.ImageUtils;
import com.mirivex.shop.android.utils.RestUtils;

import java.util.ArrayList;

public class MasterCategoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Raw-typed because it holds both model kinds, and bindData tells them apart with instanceof.
     * It starts empty, so no rows show until swapData receives data.
     */
    private ArrayList masterCategoryList = new ArrayList();
    /**
     * Maps adapter position to selected. Positions rather than items are stored, and swapData
     * leaves this array alone, so marks stay on the same indices after new data arrives.
     */
    private SparseBooleanArray selectedPositions;
    /**
     * Fixed at construction. When false, bindData never touches the check image, so it keeps
     * whatever visibility the row already has.
     */
    private boolean isMultipleSelect;

    public MasterCategoryRecyclerAdapter(Context context, boolean isMultipleSelect) {
        this.context = context;
        selectedPositions = new SparseBooleanArray();
        this.isMultipleSelect = isMultipleSelect;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_master_category, parent, false);
        return new MasterCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MasterCategoryViewHolder viewHolder = (MasterCategoryViewHolder) holder;
        viewHolder.bindData(masterCategoryList.get(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return masterCategoryList != null ? masterCategoryList.size() : 0;
    }

    public void swapData(ArrayList dataList) {
        // A null or empty list is ignored and the old rows stay, so swapData cannot empty the
        // list.
        if (dataList != null && dataList.size() > 0) {
            // Items are copied into the existing list, so later changes to dataList do not reach
            // the adapter.
            masterCategoryList.clear();
            masterCategoryList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void removeSelection() {
        // A new array replaces the old one, so an array obtained earlier from getSelectedPositions keeps
        // its old entries.
        selectedPositions = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * false removes the key, so getSelectedPositions holds only selected positions. Only that row is
     * redrawn.
     */
    public void checkCheckBox(int position, boolean value) {
        if (value) {
            selectedPositions.put(position, true);
        } else {
            selectedPositions.delete(position);
        }
        notifyItemChanged(position);
    }

    /*
     * Return the positions of the selected items*/
    public SparseBooleanArray getSelectedPositions() {
        return selectedPositions;
    }


    public class MasterCategoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_master_category_label)
        TextView categoryLabel;

        @BindView(R.id.item_master_category_image)
        ImageView imageView;

        @BindView(R.id.item_master_check_image)
        ImageView checkImage;

        public MasterCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(Object data) {

            // An item of neither type leaves the label and image as the reused row last had them.
            if (data instanceof SuperCategoryModel) {
                categoryLabel.setText(((SuperCategoryModel) data).getCategoryName());

                // The image path is relative and is appended to RestUtils.getBaseUrl(). A null or
                // empty path hides the image instead of loading anything.
                if (!TextUtils.isEmpty(((SuperCategoryModel) data).getImage())) {
                    imageView.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageUrl(context,
                            imageView,
                            R.drawable.icon_placeholder,
                            RestUtils.getBaseUrl() + ((SuperCategoryModel) data).getImage());

                } else {
                    imageView.setVisibility(View.GONE);
                }

            } else if (data instanceof SubCategoryModel) {
                categoryLabel.setText(((SubCategoryModel) data).getSubCategoryName());
                // Sub-categories never show an image, which also hides one left visible by a
                // reused row.
                imageView.setVisibility(View.GONE);
            }

            // SparseBooleanArray.get returns false for a missing key, so unselected rows need no
            // entry.
            if (isMultipleSelect) {
                if (selectedPositions.get(getAdapterPosition())) {
                    checkImage.setVisibility(View.VISIBLE);
                } else {
                    checkImage.setVisibility(View.GONE);
                }
            }
        }
    }
}
