/*
 * Binds one feed row: a main title, a title and a subtitle, a background color from the model, a
 * horizontal list of the feed's products, and WhatsApp and Facebook share buttons. The share
 * buttons are shown only when the product list has items. On a share click, the holder checks
 * whether the target app is installed. If it is, the row position and share type go to the
 * listener passed to bindData; if not, the store page for that app's package is opened. The nested
 * list is reconfigured on every bind because holders are reused.
 */
package com.mirivex.shop.android.view_holders;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.ProductsRecyclerViewAdapter;
import com.mirivex.shop.android.custom_views.EqualSpacingItemDecoration;
import com.mirivex.shop.android.helper.ProductShareType;
import com.mirivex.shop.android.helper.RupeeTextView;
import com.mirivex.shop.android.interfaces.OnProductShareListener;
import com.mirivex.shop.android.models.FeedProductModel;
import com.mirivex.shop.android.utils.DeviceUtils;
import com.mirivex.shop.android.utils.ImageUtils;

public class FeedViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.custom_product_row_root_layout)
    LinearLayout viewLayout;
    @BindView(R.id.custom_product_row_title_label)
    RupeeTextView titleLabel;
    @BindView(R.id.custom_product_row_product_count_label)
    TextView productCountLabel;
    @BindView(R.id.custom_product_row_product_label)
    TextView productLabel;
    @BindView(R.id.custom_product_row_product_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.custom_product_row_share_facebook_button)
    ImageView shareFacebookButton;

    /**
     * These package names come from string resources and are used both for the install check and
     * for the store page.
     */
    @BindString(R.string.facebook_package_name)
    String facebookPackageName;
    @BindString(R.string.whatsapp_package_name)
    String whatsAppPackageName;

    @BindView(R.id.custom_product_row_share_whatsapp_button)
    ImageView shareWhatsappButton;
    private Context context;

    public FeedViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);
    }

    public void bindData(FeedProductModel model, OnProductShareListener productShareListener) {

        titleLabel.setText(model.getFeedMainTitle());
        productLabel.setText(model.getFeedTitle());
        productCountLabel.setText(model.getFeedSubTitle());
        // Color.parseColor throws IllegalArgumentException if the color code cannot be parsed.
        viewLayout.setBackgroundColor(Color.parseColor(model.getColorCode()));

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);
        if (recyclerView.getItemDecorationCount() == 0) // a recycled row keeps its decoration
            recyclerView.addItemDecoration(new EqualSpacingItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.horizontal_recycler_item_divider)));

        ProductsRecyclerViewAdapter adapter = new ProductsRecyclerViewAdapter(context, model.getProductsList(), RecyclerView.HORIZONTAL);
        // Stable ids are set before setAdapter, because an adapter refuses this change once it has
        // observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // A null or empty list hides both share buttons. Otherwise both are shown, each with a
        // circle background tinted in its app's color.
        if (model.getProductsList() != null && model.getProductsList().size() > 0) {
            shareWhatsappButton.setVisibility(View.VISIBLE);
            shareFacebookButton.setVisibility(View.VISIBLE);
            shareWhatsappButton.setBackground(ImageUtils.changeShapeColor(context, R.drawable.circle_bg, R.color.whatsapp_color));
            shareFacebookButton.setBackground(ImageUtils.changeShapeColor(context, R.drawable.circle_bg, R.color.facebook_color));
        } else {
            shareWhatsappButton.setVisibility(View.GONE);
            shareFacebookButton.setVisibility(View.GONE);
        }

        // Listeners are set even when the buttons are hidden; a GONE button receives no clicks.
        shareWhatsappButton.setOnClickListener(view -> {

            if (DeviceUtils.isAppInstalled(context, whatsAppPackageName)) {
                if (productShareListener != null) {
                    // The position is read at click time and can be RecyclerView.NO_POSITION while
                    // the adapter has pending updates.
                    productShareListener.onShareClick(getAdapterPosition(), ProductShareType.WHATSAPP);
                } else {
                    // With no listener there is nothing to share through, so the user gets a long
                    // toast instead.
                    Toast.makeText(context, "Oops!! Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                }
            } else {
                // When the app is missing, the user is sent to its store page instead of sharing.
                DeviceUtils.openPlayStore(context, whatsAppPackageName);
            }
        });

        // Follows the same flow as the WhatsApp button, using the Facebook package name and share
        // type.
        shareFacebookButton.setOnClickListener(view -> {
            if (DeviceUtils.isAppInstalled(context, facebookPackageName)) {
                if (productShareListener != null) {
                    productShareListener.onShareClick(getAdapterPosition(), ProductShareType.FACEBOOK);
                } else {
                    Toast.makeText(context, "Oops!! Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                }
            } else {
                DeviceUtils.openPlayStore(context, facebookPackageName);
            }
        });

    }


}
