/*
 * Connects a FeaturedBrandsViewHolder to its row layout. The constructor looks up each view by id,
 * assigns it to the holder's package-private fields, and then reads the image height and the price
 * format from resources. unbind releases the view references once and marks the binding as
 * cleared, so a second call fails.
 */
package com.mirivex.shop.android.view_holders;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;

public class FeaturedBrandsViewHolder_ViewBinding implements Unbinder {
    private FeaturedBrandsViewHolder target;

    @UiThread
    public FeaturedBrandsViewHolder_ViewBinding(FeaturedBrandsViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the field in its message, if
        // the id is missing from the layout or the view there has another type.
        target.viewLayout = Utils.findRequiredViewAsType(source, R.id.featured_brand_row_root_layout, "field 'viewLayout'", LinearLayout.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.featured_brand_row_image_view, "field 'imageView'", ImageView.class);
        target.titleLabel = Utils.findRequiredViewAsType(source, R.id.featured_brand_row_title_label, "field 'titleLabel'", TextView.class);
        target.subTitleLabel = Utils.findRequiredViewAsType(source, R.id.featured_brand_row_subtitle_label, "field 'subTitleLabel'", TextView.class);
        target.viewAllButton = Utils.findRequiredViewAsType(source, R.id.featured_brand_view_all_button, "field 'viewAllButton'", TextView.class);
        target.leftProductLayout = Utils.findRequiredViewAsType(source, R.id.brands_left_product_layout, "field 'leftProductLayout'", LinearLayout.class);
        target.rightTopProductLayout = Utils.findRequiredViewAsType(source, R.id.brands_right_top_product_layout, "field 'rightTopProductLayout'", LinearLayout.class);
        target.rightBottomProductLayout = Utils.findRequiredViewAsType(source, R.id.brands_right_bottom_product_layout, "field 'rightBottomProductLayout'", LinearLayout.class);

        Resources resources = source.getContext().getResources();
        // getDimensionPixelSize converts the dimension to whole pixels for the current screen
        // density.
        target.productHeight = resources.getDimensionPixelSize(R.dimen.product_image_height);
        target.rsFormat = resources.getString(R.string.rs_format);

    }

    @CallSuper
    @Override
    public void unbind() {
        FeaturedBrandsViewHolder target = this.target;
        // A second unbind throws, because the first call sets target to null before clearing
        // anything.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are cleared; productHeight and rsFormat keep their values on the
        // holder.
        target.viewLayout = null;
        target.imageView = null;
        target.titleLabel = null;
        target.subTitleLabel = null;
        target.viewAllButton = null;
        target.leftProductLayout = null;
        target.rightTopProductLayout = null;
        target.rightBottomProductLayout = null;

    }
}
