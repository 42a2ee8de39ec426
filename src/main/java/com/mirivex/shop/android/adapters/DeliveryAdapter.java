/*
 * Lists delivery options in a ListView, each row with a radio button, carrier name, delivery time
 * and rate, and allows one choice at a time. Tapping a row's radio button stores its position in
 * selectedPosition and redraws the list. Each row is checked only when its position equals that
 * value, and callers read the choice with getSelectedPosition.
 */
package com.mirivex.shop.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.models.DeliveryModel;

import java.util.List;

public class DeliveryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<DeliveryModel> deliveryModelList;
    /**
     * -1 means no option has been chosen, since no row position equals it.
     */
    private int selectedPosition = -1;

    public DeliveryAdapter(Context context, List<DeliveryModel> deliveryModelList) {

        this.context = context;
        this.deliveryModelList = deliveryModelList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return deliveryModelList.size();
    }

    // get single delivery model
    @Override
    public Object getItem(int position) {
        return deliveryModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // initialize all views and custom layout of list view
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        DeliveryViewHolder viewHolder;

        // Rows are recycled: a new row stores a holder in its tag, and a reused row takes its
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.delivery_custom_row_layot, parent, false);
            viewHolder = new DeliveryViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeliveryViewHolder) convertView.getTag();
        }

        DeliveryModel deliveryModel = deliveryModelList.get(position);
        viewHolder.bindData(deliveryModel);

        viewHolder.radioButton.setOnClickListener(v -> DeliveryAdapter.this.setSelectedPosition(position));

        // Set on every bind, so a recycled row does not keep the check it had at its previous
        // position.
        viewHolder.radioButton.setChecked(selectedPosition == position);

        return convertView;
    }

    private class DeliveryViewHolder {
        private RadioButton radioButton;
        private TextView carrierName, deliveryTimeTake, rateLabel;

        DeliveryViewHolder(View v) {
            radioButton = v.findViewById(R.id.delivery_row_radio_button);
            carrierName = v.findViewById(R.id.delivery_row_carrier_name_label);
            deliveryTimeTake = v.findViewById(R.id.delivery_row_time_take_label);
            rateLabel = v.findViewById(R.id.delivery_row_rate_label);
        }

        @SuppressLint("SetTextI18n")
        private void bindData(DeliveryModel dm) {
            carrierName.setText(dm.getCarrierName());
            deliveryTimeTake.setText("Delivery Time: " + dm.getDeliveryTime());
            // Joins the R.string.rs text, the rate and the delivery type with single spaces.
            rateLabel.setText(String.format("%s %s %s", context.getResources().getString(R.string.rs), dm.getRate(), dm.getDeliveryType()));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // Replaces any earlier choice; rebinding the rows leaves only the new position checked.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
