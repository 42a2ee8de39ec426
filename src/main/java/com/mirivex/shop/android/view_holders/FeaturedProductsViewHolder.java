/*
 * Binds one product cell: its name, its price with unit, an image loaded from the REST image base
 * URL, a wish-list heart tinted by whether the product is stored, and a row click that opens
 * product detail. The actual price label is hidden on every bind.
 */
package com.mirivex.shop.android.view_holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.helper.RupeeTextView;
import com.mirivex.shop.android.models.Products;
import com.mirivex.shop.android.product_detail.ProductDetail;
import com.mirivex.shop.android.utils.ImageUtils;
import com.mirivex.shop.android.utils.RestUtils;
import com.mirivex.shop.android.wish_list.WishListDB;

public class FeaturedProductsViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.product_row_image_view)
    ImageView productImageView;
    @BindView(R.id.product_row_wish_list_image_view)
    ImageView wishListProduct;
    @BindView(R.id.row_product_name_label)
    TextView productNameLabel;
    @BindView(R.id.row_product_price_label)
    RupeeTextView priceLabel;
    @BindView(R.id.row_product_actual_price_label)
    TextView actualPriceLabel;
    @BindString(R.string.rs_format)
    String rsFormat;

    private Context context;

    public FeaturedProductsViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);
    }

    public void bindData(Products model) {

        productNameLabel.setText(model.getTitle());
        // The price text is the rs_format pattern applied to the sale price, followed by a slash
        // and the unit; for example, unit "pc" makes the text end in "/pc".
        priceLabel.setText(String.format(rsFormat, model.getSalePrice()) + "/" + model.getUnit());
        // Set to GONE on each bind, so this holder never shows the actual price.
        actualPriceLabel.setVisibility(View.GONE);

        ImageUtils.loadImageUrl(context, productImageView, R.drawable.icon_placeholder, RestUtils.getImageBaseUrl() + model.getImagePath());

        wishListProduct.setImageResource(R.drawable.ic_like_fill_red_color); // Setting default image
        // Stored products get a red tint and all others dark grey. Because both branches set a
        // tint, each bind replaces any tint left by the product previously shown in this holder.
        if (new WishListDB(context).findOne(model.getProductId()) != null) {
            ImageUtils.changeImageColor(wishListProduct, context, R.color.red);
        } else {
            ImageUtils.changeImageColor(wishListProduct, context, R.color.dark_grey);
        }

        // Registered on the whole row; the listener captures this bind's model, so it opens the
        // current product.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductDetail.openProductDetailActivity(context, model.getProductId());
            }
        });
    }
}
