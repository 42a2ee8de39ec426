/*
 * Wires a FeedViewHolder to its row layout. The constructor looks up each required view under
 * source, assigns it to the holder's fields, and then reads two package-name strings from the
 * source's resources. unbind later clears those view fields, and it can run only once per binding.
 */
package com.mirivex.shop.android.view_holders;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.helper.RupeeTextView;

/**
 * Binds FeedViewHolder's views and package-name strings. unbind releases the views.
 */
public class FeedViewHolder_ViewBinding implements Unbinder {
    private FeedViewHolder target;

    @UiThread
    public FeedViewHolder_ViewBinding(FeedViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing under source or the view is not of
        // the given class, and the quoted field name goes into that error message; a renamed id in
        // the layout fails here, at bind time.
        target.viewLayout = Utils.findRequiredViewAsType(source, R.id.custom_product_row_root_layout, "field 'viewLayout'", LinearLayout.class);
        target.titleLabel = Utils.findRequiredViewAsType(source, R.id.custom_product_row_title_label, "field 'titleLabel'", RupeeTextView.class);
        target.productCountLabel = Utils.findRequiredViewAsType(source, R.id.custom_product_row_product_count_label, "field 'productCountLabel'", TextView.class);
        target.productLabel = Utils.findRequiredViewAsType(source, R.id.custom_product_row_product_label, "field 'productLabel'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.custom_product_row_product_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.shareFacebookButton = Utils.findRequiredViewAsType(source, R.id.custom_product_row_share_facebook_button, "field 'shareFacebookButton'", ImageView.class);
        target.shareWhatsappButton = Utils.findRequiredViewAsType(source, R.id.custom_product_row_share_whatsapp_button, "field 'shareWhatsappButton'", ImageView.class);

        // The strings come from the row view's own context, so they follow that context's
        // resources and configuration.
        Resources res = source.getContext().getResources();
        target.facebookPackageName = res.getString(R.string.facebook_package_name);
        target.whatsAppPackageName = res.getString(R.string.whatsapp_package_name);
    }

    @CallSuper
    @Override
    public void unbind() {
        FeedViewHolder target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the seven view fields are cleared; the two package-name strings set in the
        // constructor stay on the holder.
        target.viewLayout = null;
        target.titleLabel = null;
        target.productCountLabel = null;
        target.productLabel = null;
        target.recyclerView = null;
        target.shareFacebookButton = null;
        target.shareWhatsappButton = null;
    }
}
