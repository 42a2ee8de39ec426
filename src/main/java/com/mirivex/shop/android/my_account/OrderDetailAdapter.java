/*
 * Turns each ProductDetailModel into a list row showing quantity, price rounded to two decimals,
 * name, set size, a line total and the product image. Rows are recycled through a view holder kept
 * in each row's tag. The list is held by reference, so the owning activity's in-place changes show
 * up after notifyDataSetChanged.
 */
package com.mirivex.shop.android.my_account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.utils.ImageUtils;
import com.mirivex.shop.android.utils.RestUtils;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * The same list object the caller passed in; it is read on every getView and never copied.
     */
    private List<ProductDetailModel> list;

    public OrderDetailAdapter(Context context, List<ProductDetailModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProductDetailModel getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SingleOrderViewHolder viewHolder;
        View rowView = view;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Rows are inflated only when there is no recycled view to reuse; the holder stored in the
        // tag saves repeating findViewById when a row is recycled.
        if (rowView == null) {
            viewHolder = new SingleOrderViewHolder();
            rowView = inflater.inflate(R.layout.singleorder_customview, viewGroup, false);
            viewHolder.textViewQuantity = rowView.findViewById(R.id.single_order_custom_view_quantity);
            viewHolder.textViewPrice = rowView.findViewById(R.id.single_order_custom_view_price);
            viewHolder.textViewName = rowView.findViewById(R.id.single_order_custom_view_name);
            viewHolder.textViewSize = rowView.findViewById(R.id.single_order_custom_view_size);
            viewHolder.textViewSubTotal = rowView.findViewById(R.id.single_order_custom_view_subtotal);
            viewHolder.productImage = rowView.findViewById(R.id.single_order_custom_view_image);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (SingleOrderViewHolder) rowView.getTag();
        }
        viewHolder.textViewQuantity.setText(String.format("%s (%s)",list.get(i).getQuantity(),"Qty"));
        // The price must parse as a double or getView throws. For example, "4.567" is shown as
        // 4.57.
        viewHolder.textViewPrice.setText(String.format("%s %s",context.getResources().getString(R.string.rs),round(Double.parseDouble(list.get(i).getPrice()))));
        viewHolder.textViewName.setText(String.format("%s",list.get(i).getName()));
        viewHolder.textViewSize.setText("Size: "+list.get(i).getSetSize());
        // A non-empty subtotal from the model is shown as is. Otherwise it is price times
        // quantity, unrounded: "25.5" and "3" give 76.5.
        if(!TextUtils.isEmpty(list.get(i).getSubTotal())){
            viewHolder.textViewSubTotal.setText(String.format("%s %s %s","Total : ",context.getResources().getString(R.string.rs),list.get(i).getSubTotal()));
        }else {
            double subTotal = Double.parseDouble(list.get(i).getPrice()) * Double.parseDouble(list.get(i).getQuantity());
            viewHolder.textViewSubTotal.setText(String.format("%s %s %s","Total : ",context.getResources().getString(R.string.rs),subTotal));

        }
        // The model's image path is appended to the shared image base URL, with icon_placeholder
        // passed as the placeholder.
        ImageUtils.loadImageUrl(context, viewHolder.productImage, R.drawable.icon_placeholder, RestUtils.getImageBaseUrl() + list.get(i).getImage());

        return rowView;
    }

    /**
     * Rounds half up to two places: 4.567 becomes 456.7, Math.round gives 457, and dividing by 100
     * gives 4.57.
     */
    private static double round(double value) {
        double places = Math.pow(10, 2);
        return (double) Math.round(value * places) / places;
    }

    private class SingleOrderViewHolder {
        TextView textViewQuantity, textViewPrice, textViewName, textViewSize, textViewSubTotal;
        ImageView productImage;
    }
}
