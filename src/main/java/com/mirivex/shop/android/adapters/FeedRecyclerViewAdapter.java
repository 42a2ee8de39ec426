/*
 * Feeds a RecyclerView from a list of FeedProductModel items. Each item gets one inflated
 * feed_custom_row_layout row, and FeedViewHolder.bindData receives the row's model together with
 * the share listener. The listener a row gets is whatever the field holds when that row is bound,
 * which is null until setOnProductShareListener is called.
 */
package com.mirivex.shop.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.interfaces.OnProductShareListener;
import com.mirivex.shop.android.models.FeedProductModel;
import com.mirivex.shop.android.view_holders.FeedViewHolder;

import java.util.List;

public class FeedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<FeedProductModel> feedProductModelList;
    private OnProductShareListener productShareListener;

    public FeedRecyclerViewAdapter(Context context, List<FeedProductModel> feedProductModelList) {
        this.context = context;
        this.feedProductModelList = feedProductModelList;
    }

    public void setOnProductShareListener(OnProductShareListener productShareListener) {
        this.productShareListener = productShareListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.feed_custom_row_layout, parent, false);
        // The adapter's stored context goes to the holder. The parent's context is used only to
        // inflate the row.
        return new FeedViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FeedProductModel feedProductModel = feedProductModelList.get(position);
        // Every holder comes from onCreateViewHolder, so this check passes for all rows. A holder
        // of any other type would be left unbound.
        if (holder instanceof FeedViewHolder) {
            ((FeedViewHolder) holder).bindData(feedProductModel, productShareListener);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows. The list is kept by reference, so edits the caller
        // makes to it show only after a notify call.
        return feedProductModelList != null ? feedProductModelList.size() : 0;
    }
}
