/*
 * Binds one featured brand row in a RecyclerView: a title, an optional subtitle, a brand image, a
 * view-all button that opens a search for the title, and up to three product tiles. The
 * constructor binds the annotated views and resources. bindData fills the header and passes the
 * product list to loadProducts. loadProducts sets each tile's visibility from the list size and
 * calls setUpData to fill the name, price, image and wish-list tint of each tile that has a
 * product. A click on a filled tile opens product detail for that product's id. Because holders
 * are reused, each bind recomputes every tile's visibility from the current list.
 */
package com.mirivex.shop.android.view_holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirivex.shop.android.helper.RupeeTextView;
import com.mirivex.shop.android.main.SearchResultActivity;
import com.mirivex.shop.android.models.FeaturedProductsDataModel;
import com.mirivex.shop.android.models.Products;
import com.mirivex.shop.android.product_detail.ProductDetail;
import com.mirivex.shop.android.utils.ImageUtils;
import com.mirivex.shop.android.utils.RestUtils;
import com.mirivex.shop.android.wish_list.WishListDB;

import java.util.List;

public class FeaturedBrandsViewHolder extends RecyclerView.ViewHolder {

    @BindView(com.mirivex.shop.android.R.id.featured_brand_row_root_layout)
    LinearLayout viewLayout;
    @BindView(com.mirivex.shop.android.R.id.featured_brand_row_image_view)
    ImageView imageView;
    @BindView(com.mirivex.shop.android.R.id.featured_brand_row_title_label)
    TextView titleLabel;
    @BindView(com.mirivex.shop.android.R.id.featured_brand_row_subtitle_label)
    TextView subTitleLabel;
    @BindView(com.mirivex.shop.android.R.id.featured_brand_view_all_button)
    TextView viewAllButton;
    @BindView(com.mirivex.shop.android.R.id.brands_left_product_layout)
    LinearLayout leftProductLayout;
    @BindView(com.mirivex.shop.android.R.id.brands_right_top_product_layout)
    LinearLayout rightTopProductLayout;
    @BindView(com.mirivex.shop.android.R.id.brands_right_bottom_product_layout)
    LinearLayout rightBottomProductLayout;
    /**
     * Read as a pixel size from the dimension resource; loadProducts scales it to size the left
     * tile's image.
     */
    @BindDimen(com.mirivex.shop.android.R.dimen.product_image_height)
    int productHeight;
    /**
     * Format pattern applied to the sale price in setUpData before the slash and unit are
     * appended.
     */
    @BindString(com.mirivex.shop.android.R.string.rs_format)
    String rsFormat;

    /**
     * Kept for image loading, wish-list lookups and for opening activities from the click
     * listeners.
     */
    private Context context;

    public FeaturedBrandsViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // ButterKnife finds the matching _ViewBinding class and runs it, which fills every
        // annotated view and resource field before bindData can use them.
        ButterKnife.bind(this, itemView);
    }

    public void bindData(FeaturedProductsDataModel model) {

        titleLabel.setText(model.getTitle());

        // A null or empty subtitle hides the label with GONE so it takes no space. Otherwise the
        // text is set and the label is made visible again, because a reused holder may have hidden
        // it on an earlier bind.
        if (!TextUtils.isEmpty(model.getSubTitle())) {
            subTitleLabel.setText(model.getSubTitle());
            subTitleLabel.setVisibility(View.VISIBLE);
        } else {
            subTitleLabel.setVisibility(View.GONE);
        }

        // The brand image URL is used as given, whereas product images in setUpData get the REST
        // image base URL prepended.
        ImageUtils.loadImageUrl(context, imageView, com.mirivex.shop.android.R.drawable.icon_placeholder, model.getImage());

        loadProducts(model.getProductsList());

        // The lambda captures this bind's model, so a reused holder searches for the latest title
        // rather than an older one.
        viewAllButton.setOnClickListener(view -> SearchResultActivity.openSearchActivity(context, model.getTitle()));
    }

    /**
     * Each tile is filled on its own by index. One product fills only the left tile, and two also
     * fill the right top. Tiles past the list size are hidden, and products after index 2 are
     * not shown.
     */
    private void loadProducts(final List<Products> productsList) {

        // INVISIBLE keeps an empty tile's space, so the three-tile grid keeps its shape. For
        // example, a list of 2 shows the left and right top tiles and leaves the right bottom
        // blank. The list must not be null, because size() is called on it directly.
        leftProductLayout.setVisibility(productsList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        rightTopProductLayout.setVisibility(productsList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        rightBottomProductLayout.setVisibility(productsList.size() > 2 ? View.VISIBLE : View.INVISIBLE);

        if (productsList.size() > 0) {

            // All three tile layouts use the same child ids, so each lookup is scoped to its
            // tile's layout rather than to the whole row.
            ImageView imgProduct = leftProductLayout.findViewById(com.mirivex.shop.android.R.id.product_row_image_view);
            ImageView imgWishList = leftProductLayout.findViewById(com.mirivex.shop.android.R.id.product_row_wish_list_image_view);
            TextView labelProductName = leftProductLayout.findViewById(com.mirivex.shop.android.R.id.row_product_name_label);
            RupeeTextView labelProductPrice = leftProductLayout.findViewById(com.mirivex.shop.android.R.id.row_product_price_label);

            ViewGroup.LayoutParams layoutParams = imgProduct.getLayoutParams();
            // The height is 4.5 times the product dimension plus the name and price label heights.
            // For example, 100 px with labels of 40 and 30 px gives 450 + 70 = 520 px. The label
            // heights are whatever the last layout pass measured.
            layoutParams.height = (int) (productHeight * 4.5 + (labelProductName.getHeight() + labelProductPrice.getHeight()));

            setUpData(labelProductName, labelProductPrice, imgProduct, imgWishList, productsList.get(0));

            // Only the left tile gets center-crop, which fills its resized image area.
            imgProduct.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The listener reads the product by its fixed index at click time, from the list
            // passed in by this bind.
            leftProductLayout.setOnClickListener(view -> ProductDetail.openProductDetailActivity(context, productsList.get(0).getProductId()));
        }

        if (productsList.size() > 1) {

            ImageView imgProduct = rightTopProductLayout.findViewById(com.mirivex.shop.android.R.id.product_row_image_view);
            ImageView imgWishList = rightTopProductLayout.findViewById(com.mirivex.shop.android.R.id.product_row_wish_list_image_view);
            TextView labelProductName = rightTopProductLayout.findViewById(com.mirivex.shop.android.R.id.row_product_name_label);
            RupeeTextView labelProductPrice = rightTopProductLayout.findViewById(com.mirivex.shop.android.R.id.row_product_price_label);

            setUpData(labelProductName, labelProductPrice, imgProduct, imgWishList, productsList.get(1));

            rightTopProductLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductDetail.openProductDetailActivity(context, productsList.get(1).getProductId());
                }
            });
        }

        if (productsList.size() > 2) {

            ImageView imgProduct = rightBottomProductLayout.findViewById(com.mirivex.shop.android.R.id.product_row_image_view);
            ImageView imgWishList = rightBottomProductLayout.findViewById(com.mirivex.shop.android.R.id.product_row_wish_list_image_view);
            TextView labelProductName = rightBottomProductLayout.findViewById(com.mirivex.shop.android.R.id.row_product_name_label);
            RupeeTextView labelProductPrice = rightBottomProductLayout.findViewById(com.mirivex.shop.android.R.id.row_product_price_label);

            setUpData(labelProductName, labelProductPrice, imgProduct, imgWishList, productsList.get(2));

            rightBottomProductLayout.setOnClickListener(view -> ProductDetail.openProductDetailActivity(context, productsList.get(2).getProductId()));
        }

    }

    /**
     * Fills one tile from a product. The price reads as the formatted sale price, a slash and the
     * unit; for example, unit "kg" makes the text end in "/kg". The image URL is the REST image
     * base URL plus the product's image path.
     */
    private void setUpData(TextView labelProductName, RupeeTextView labelProductPrice, ImageView imgProduct, ImageView imgWishList, Products product) {

        labelProductName.setText(product.getTitle());
        labelProductPrice.setText(String.format(rsFormat, product.getSalePrice()) + "/" + product.getUnit());

        ImageUtils.loadImageUrl(context, imgProduct, com.mirivex.shop.android.R.drawable.icon_placeholder, RestUtils.getImageBaseUrl() + product.getImagePath());

        // Both states use this same filled heart drawable; only the tint applied below changes.
        imgWishList.setImageResource(com.mirivex.shop.android.R.drawable.ic_like_fill_red_color); // Setting default image
        // A product found by id in the wish-list store is tinted red, and any other product dark
        // grey. A new WishListDB is created for each tile on each bind.
        if (new WishListDB(context).findOne(product.getProductId()) != null) {
            ImageUtils.changeImageColor(imgWishList, context, com.mirivex.shop.android.R.color.red);
        } else {
            ImageUtils.changeImageColor(imgWishList, context, com.mirivex.shop.android.R.color.dark_grey);
        }
    }
}
