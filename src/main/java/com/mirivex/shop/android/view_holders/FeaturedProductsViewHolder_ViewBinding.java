/*
 * Connects a FeaturedProductsViewHolder to its row layout. The constructor assigns five views by
 * id and reads the price format string. unbind clears the view fields once and throws on any later
 * call.
 */
package com.mirivex.shop.android.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.helper.RupeeTextView;

public class FeaturedProductsViewHolder_ViewBinding implements Unbinder {
    private FeaturedProductsViewHolder target;

    @UiThread
    public FeaturedProductsViewHolder_ViewBinding(FeaturedProductsViewHolder target, View source) {
        this.target = target;

        target.productImageView = Utils.findRequiredViewAsType(source, R.id.product_row_image_view, "field 'productImageView'", ImageView.class);
        target.wishListProduct = Utils.findRequiredViewAsType(source, R.id.product_row_wish_list_image_view, "field 'wishListProduct'", ImageView.class);
        target.productNameLabel = Utils.findRequiredViewAsType(source, R.id.row_product_name_label, "field 'productNameLabel'", TextView.class);
        // The view at this id must be a RupeeTextView; a plain TextView there fails the type check
        // and throws IllegalStateException.
        target.priceLabel = Utils.findRequiredViewAsType(source, R.id.row_product_price_label, "field 'priceLabel'", RupeeTextView.class);
        target.actualPriceLabel = Utils.findRequiredViewAsType(source, R.id.row_product_actual_price_label, "field 'actualPriceLabel'", TextView.class);

        target.rsFormat = source.getContext().getResources().getString(R.string.rs_format);

    }

    @CallSuper
    @Override
    public void unbind() {
        FeaturedProductsViewHolder target = this.target;
        // A repeated unbind throws, since target is already null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the views are cleared; rsFormat keeps its value on the holder.
        target.productImageView = null;
        target.wishListProduct = null;
        target.productNameLabel = null;
        target.priceLabel = null;
        target.actualPriceLabel = null;

    }
}
