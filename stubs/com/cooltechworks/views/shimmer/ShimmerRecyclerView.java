package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the shimmer list library, which is not served: a RecyclerView that shows grey
 * placeholder rows between showShimmerAdapter() and hideShimmerAdapter(), and its own adapter
 * otherwise. The placeholders have a layout manager of their own, so the list's own one (and the
 * paging that watches it) sees only the real rows.
 */
public class ShimmerRecyclerView extends RecyclerView {

    private static final int PLACEHOLDER_ROWS = 6;

    private Adapter actualAdapter;
    private LayoutManager actualLayoutManager;
    private boolean shimmerShown;
    private final Adapter<ViewHolder> shimmerAdapter = new Adapter<ViewHolder>() {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            int height = (int) (100 * parent.getResources().getDisplayMetrics().density);
            row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            row.setBackgroundColor(Color.LTGRAY);
            return new ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return PLACEHOLDER_ROWS;
        }
    };

    public ShimmerRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ShimmerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void showShimmerAdapter() {
        if (!shimmerShown) actualLayoutManager = getLayoutManager();
        shimmerShown = true;
        super.setLayoutManager(new LinearLayoutManager(getContext()));
        super.setAdapter(shimmerAdapter);
    }

    public void hideShimmerAdapter() {
        shimmerShown = false;
        super.setLayoutManager(actualLayoutManager);
        super.setAdapter(actualAdapter);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        actualLayoutManager = layout;
        if (!shimmerShown) {
            super.setLayoutManager(layout);
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        actualAdapter = adapter;
        if (!shimmerShown) {
            super.setAdapter(adapter);
        }
    }
}
