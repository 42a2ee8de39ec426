/*
 * Binds one featured category row: title, optional subtitle, a background color from the model, a
 * two-column grid of the model's products and a view-all button that opens a search for the title.
 * bindData runs each time the holder is reused, so it reconfigures the nested RecyclerView on
 * every bind. It adds the spacing decoration only once, and replaces the adapter each time with
 * one built from the current product list.
 */
package com.mirivex.shop.android.view_holders;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.ProductsRecyclerViewAdapter;
import com.mirivex.shop.android.custom_views.GridItemDecoration;
import com.mirivex.shop.android.main.SearchResultActivity;
import com.mirivex.shop.android.models.FeaturedProductsDataModel;

public class FeaturedCategoryViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.featured_category_row_root_layout)
    RelativeLayout viewLayout;
    @BindView(R.id.featured_category_row_title_label)
    TextView titleLabel;
    @BindView(R.id.featured_category_row_subtitle_label)
    TextView subTitleLabel;
    @BindView(R.id.featured_category_row_product_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.featured_category_view_all_button)
    TextView viewAllButton;
    private Context context;

    public FeaturedCategoryViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);
    }

    public void bindData(FeaturedProductsDataModel model) {

        titleLabel.setText(model.getTitle());

        if (!TextUtils.isEmpty(model.getSubTitle())) {
            subTitleLabel.setText(model.getSubTitle());
            subTitleLabel.setVisibility(View.VISIBLE);
        } else {
            subTitleLabel.setVisibility(View.GONE);
        }

        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
        viewLayout.setBackgroundColor(Color.parseColor(model.getBgColor()));

        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the grid does not scroll on its own inside the outer
        // list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);
        // A reused holder keeps its decorations, so adding one on every bind would stack the
        // spacing. The count check adds it only the first time.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridItemDecoration(2, context.getResources().getDimensionPixelOffset(R.dimen.divider_margin), false));
        }

        ProductsRecyclerViewAdapter adapter = new ProductsRecyclerViewAdapter(context, model.getProductsList(), RecyclerView.VERTICAL);
        // This call must come before setAdapter, because an adapter rejects setHasStableIds once
        // it has observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        viewAllButton.setOnClickListener(view -> SearchResultActivity.openSearchActivity(context, model.getTitle()));
    }
}
