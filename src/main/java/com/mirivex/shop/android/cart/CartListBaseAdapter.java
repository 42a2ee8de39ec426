/*
 * Adapts the list of cart products to rows showing image, title, unit price, line total, quantity
 * and size. Each row's close, increase and decrease controls write straight to CartDatabase. They
 * then refresh the shared total in CartListActivity.txtTotal and the row's own text. Deleting
 * reloads the whole list from the database, while quantity changes only rewrite the affected row.
 * Rows reuse recycled views through a tag-attached ViewHolder.
 */
package com.mirivex.shop.android.cart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.product_detail.CartDatabase;
import com.mirivex.shop.android.product_detail.ProductDetailPOJO;
import com.mirivex.shop.android.utils.ImageUtils;

import java.util.List;

public class CartListBaseAdapter extends BaseAdapter {
    private Context context;
    private List<ProductDetailPOJO> beanForCartList;

    /**
     * The list is used as given; it is only replaced through updateResults.
     */
    CartListBaseAdapter(Context context, List<ProductDetailPOJO> beanForCartList) {
        this.context = context;
        this.beanForCartList = beanForCartList;
    }

    /**
     * Rounds to two decimals by scaling by 100, rounding to the nearest whole number and scaling
     * back. For example, 19.999 becomes about 1999.9, rounds to 2000 and returns 20.0.
     */
    private static double round(double value) {
        long scale = (long) Math.pow(10, 2);
        return (double) Math.round(value * scale) / scale;
    }

    /**
     * Swaps in a freshly loaded list and refreshes the rows and the activity's static total; this
     * only works once CartListActivity has set txtTotal.
     */
    private void updateResults(List<ProductDetailPOJO> beanForCartList) {
        this.beanForCartList = beanForCartList;
        notifyDataSetChanged();
        CartListActivity.txtTotal.setText(String.format("%s %s", context.getResources().getString(R.string.rs), new CartDatabase(context).getSubTotal()));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beanForCartList.size();
    }

    @Override
    public Object getItem(int i) {
        return beanForCartList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions serve as ids, so an id is not stable across deletions.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new view gets its children looked up once and stored in its tag; a recycled view
        // reuses that holder.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                // Inflated with no parent, so layout params from the row's root are not applied.
                view = inflater.inflate(R.layout.support_cart_list, null);
            }
            viewHolder = new ViewHolder();

            if (view != null) {
                viewHolder.productImage = view.findViewById(R.id.list_for_cart_image);
                viewHolder.productName = view.findViewById(R.id.list_for_cart_title);
                viewHolder.productQuantity = view.findViewById(R.id.list_for_cart_quantity);
                viewHolder.perUnitCost = view.findViewById(R.id.list_for_cart_per_unit);
                viewHolder.price = view.findViewById(R.id.list_for_cart_price);
                viewHolder.close = view.findViewById(R.id.list_for_cart_close);
                viewHolder.cartIncrease = view.findViewById(R.id.list_for_cart_increase);
                viewHolder.cartDecrease = view.findViewById(R.id.list_for_cart_decrease);
                viewHolder.textViewSize = view.findViewById(R.id.list_for_cart_set_size);

                view.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ProductDetailPOJO pojo = (ProductDetailPOJO) getItem(i);
        double unitPrice = pojo.getSetPrice();
        // Held as a double so the line total is computed in floating point before rounding.
        double qty = pojo.getQuantity();

        // Uses the first image, so every cart product needs at least one image entry.
        ImageUtils.loadImageUrl(context, viewHolder.productImage, R.drawable.icon_placeholder, pojo.getImagePOJOS().get(0).getImageUrl());
        viewHolder.productName.setText(pojo.getTitle());
        // The line total is unit price times quantity, rounded: 99.5 × 3 gives "Total : <rs>
        // 298.5".
        viewHolder.price.setText(String.format("Total : %s %s", context.getResources().getString(R.string.rs), round(unitPrice * qty)));
        viewHolder.perUnitCost.setText(String.format("%s %s", context.getResources().getString(R.string.rs), round(pojo.getSetPrice())));
        viewHolder.productQuantity.setText(String.format("%s", pojo.getQuantity()));
        viewHolder.close.setImageResource(R.drawable.ic_action_name);
        viewHolder.textViewSize.setText(String.format("Size : %s", pojo.getSetSize()));

        viewHolder.close.setOnClickListener(v -> {
            // Deletes by product id and then reloads the whole cart, so the list, row count and
            // total all update together.
            new CartDatabase(context).deleteOneCart(String.valueOf(pojo.getProductId()));
            updateResults(new CartDatabase(context).findCart());
        });

        // Copied into a final local so the lambdas below can update this row's views.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.cartIncrease.setOnClickListener(v -> {
            // Reads the stored record by product id instead of trusting the row's object, so
            // repeated taps keep adding to the saved quantity.
            ProductDetailPOJO product = new CartDatabase(context).findOne(String.valueOf(pojo.getProductId()));
            int count = product.getQuantity() + 1;
            product.setQuantity(count);
            new CartDatabase(context).update(product);
            CartListActivity.txtTotal.setText(String.format("%s %s", context.getResources().getString(R.string.rs), new CartDatabase(context).getSubTotal()));
            finalViewHolder.productQuantity.setText(String.valueOf(count));
            // Multiplies the price from the row's product by the new count, so a quantity of 2 at
            // 150.25 shows 300.5.
            double total = pojo.getSetPrice() * count;
            total = round(total);
            finalViewHolder.price.setText(String.format("Total : %s %s", context.getResources().getString(R.string.rs), total));
        });
        viewHolder.cartDecrease.setOnClickListener(v -> {
            ProductDetailPOJO product = new CartDatabase(context).findOne(String.valueOf(pojo.getProductId()));
            int count = product.getQuantity();

            // Only decrements while the quantity differs from the minimum order quantity. With a
            // minimum of 2 and a count of 3, one tap leaves 2 and further taps do nothing.
            if (count != product.getMinimumOrderQuantity()) {
                count = count - 1;
                product.setQuantity(count);
                new CartDatabase(context).update(product);
                CartListActivity.txtTotal.setText(String.format("%s %s", context.getResources().getString(R.string.rs), new CartDatabase(context).getSubTotal()));
                finalViewHolder.productQuantity.setText(String.format("%s", count));
                double total = pojo.getSetPrice() * count;
                total = round(total);
                finalViewHolder.price.setText(String.format("Total : %s %s", context.getResources().getString(R.string.rs), total));
            }
        });
        return view;
    }

    private class ViewHolder {
        ImageView productImage, close, cartIncrease,
                cartDecrease;
        TextView productName, perUnitCost, price, productQuantity, textViewSize;
    }
}
