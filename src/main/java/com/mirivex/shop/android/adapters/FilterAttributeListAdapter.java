/*
 * Backs an adapter view with a list of Attributes, each shown as a CheckBox whose label and
 * checked state come from its model. Rows are reused through the view-holder-in-tag pattern.
 * Tapping a box flips the model's selected flag directly, so the passed-in list itself is the
 * selection state that callers read back.
 */
package com.mirivex.shop.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.models.Attributes;

import java.util.List;

public class FilterAttributeListAdapter extends BaseAdapter {

    private List<Attributes> attributesList;

    private LayoutInflater layoutInflater;
    private Context context;

    public FilterAttributeListAdapter(List<Attributes> attributesList, Context context) {
        this.attributesList = attributesList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return attributesList.size();
    }

    @Override
    public Object getItem(int position) {
        return attributesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever its index does.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        FilterAttributeViewHolder filterViewHolder;
        // A null v means there is no recycled row, so one is inflated and its holder stored in the
        // tag. Otherwise the tag set on that earlier inflation yields the holder.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.item_sub_attribute, parent, false);
            filterViewHolder = new FilterAttributeViewHolder(v);
            v.setTag(filterViewHolder);
        } else {
            filterViewHolder = (FilterAttributeViewHolder) v.getTag();
        }

        filterViewHolder.bindData(attributesList.get(position));

        // Every bind replaces the previous listener, so a reused row toggles the item it shows now
        // rather than the one it showed before.
        filterViewHolder.attributeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the model is flipped here; the CheckBox changes its own checked state on
                // click. The two stay in step without a redraw.
                attributesList.get(position).setSelected(!attributesList.get(position).isSelected());
            }
        });

        return v;
    }


    public class FilterAttributeViewHolder {
        @BindView(R.id.item_sub_attribute_name)
        CheckBox attributeName;

        public FilterAttributeViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void bindData(Attributes attributesModel) {
            attributeName.setText(attributesModel.getAttributeName());
            attributeName.setChecked(attributesModel.isSelected());
        }
    }
}
