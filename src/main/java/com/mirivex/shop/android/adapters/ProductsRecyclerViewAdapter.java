/*
 * Lists Products in a RecyclerView, with each row a FeaturedProductsViewHolder bound to its
 * product. The orientation given to the constructor fixes which row layout every holder is
 * inflated from, so one adapter instance uses a single layout throughout.
 */
package com.mirivex.shop.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.models.Products;
import com.mirivex.shop.android.view_holders.FeaturedProductsViewHolder;

import java.util.List;

public class ProductsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Products> productsList;

    private int orientation;

    public ProductsRecyclerViewAdapter(Context context, List<Products> productsList, int orientation) {
        this.context = context;
        this.productsList = productsList;
        this.orientation = orientation;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View itemView = null;
        // RecyclerView.HORIZONTAL picks the horizontal row layout. Any other
        // value picks item_product.
        if (orientation == RecyclerView.HORIZONTAL) {
            itemView = layoutInflater.inflate(R.layout.products_custom_row_horizontal_layout, parent, false);
        } else {
            itemView = layoutInflater.inflate(R.layout.item_product, parent, false);
        }
        // Both layouts go to the same holder type, along with the adapter's stored context.
        return new FeaturedProductsViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast below holds because onCreateViewHolder creates only FeaturedProductsViewHolder
        // instances.
        Products products = productsList.get(position);
        ((FeaturedProductsViewHolder) holder).bindData(products);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return productsList != null ? productsList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes whenever it moves to another
        // index.
        return position;
    }
}
