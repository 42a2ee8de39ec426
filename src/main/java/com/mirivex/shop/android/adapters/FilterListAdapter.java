/*
 * Lists FilterModel names in an adapter view and highlights one row, the selected filter, with
 * light_blue_color; every other row gets a transparent background. The selection is only an index
 * held here. setSelectedFilterPosition stores it and redraws every row, so both the old and the
 * new row repaint.
 */
package com.mirivex.shop.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.models.FilterModel;

import java.util.List;

public class FilterListAdapter extends BaseAdapter {

    /**
     * Starts at 0, so the first filter is highlighted before any call. A value outside
     * 0..getCount()-1 highlights no row.
     */
    private int selectedFilterPosition = 0;
    private Context context;
    private List<FilterModel> filterModelList;

    private LayoutInflater layoutInflater;

    public FilterListAdapter(List<FilterModel> filterModelList, Context context){
        this.filterModelList = filterModelList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return filterModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return filterModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedFilterPosition(int selectedFilterPosition){
        this.selectedFilterPosition = selectedFilterPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        FilterViewHolder filterViewHolder;
        if (v == null) {
            v = layoutInflater.inflate(R.layout.item_attribute, parent, false);
            filterViewHolder = new FilterViewHolder(v);
            v.setTag(filterViewHolder);
        } else {
            filterViewHolder = (FilterViewHolder) v.getTag();
        }

        filterViewHolder.bindData(filterModelList.get(position));

        // Both branches set a color because a reused row may still carry the highlight from the
        // position it showed before.
        if (selectedFilterPosition == position) {
            v.setBackgroundColor(context.getResources().getColor(R.color.light_blue_color));
        } else {
            v.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        return v;
    }


    public class FilterViewHolder {
        @BindView(R.id.item_attribute_name)
        TextView attributeName;

        public FilterViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void bindData(FilterModel filterModel) {
            attributeName.setText(filterModel.getFilterName());
        }
    }
}
