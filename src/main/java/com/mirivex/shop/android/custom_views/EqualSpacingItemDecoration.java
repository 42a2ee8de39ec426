/*
 * Gives every RecyclerView item equal offsets on every side, and adds the trailing-edge gap only
 * to the last item or last row, so neighbours share a single gap. getItemOffsets picks a mode and
 * then fills outRect for it. The mode is either the one fixed at construction or, with -1, the one
 * resolveDisplayMode reads from the layout manager.
 */
package com.mirivex.shop.android.custom_views;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same spacing around every item and between items, for a horizontal or vertical list or
 * a grid. Without a mode the layout manager decides.
 */
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int GRID = 2;

    private final int spacing;
    /**
     * -1 means the mode is picked on each call from the layout manager; otherwise it is
     * HORIZONTAL, VERTICAL or GRID.
     */
    private final int displayMode;

    public EqualSpacingItemDecoration(int spacing) {
        this(spacing, -1);
    }

    public EqualSpacingItemDecoration(int spacing, int displayMode) {
        this.spacing = spacing;
        this.displayMode = displayMode;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        int itemCount = state.getItemCount();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // An item without an adapter position, or a RecyclerView with no layout manager, gets no
        // offsets.
        if (position == RecyclerView.NO_POSITION || layoutManager == null) {
            return;
        }
        int mode = displayMode != -1 ? displayMode : resolveDisplayMode(layoutManager);

        if (mode == HORIZONTAL) {
            outRect.left = spacing;
            outRect.right = position == itemCount - 1 ? spacing : 0;
            outRect.top = spacing;
            outRect.bottom = spacing;
        } else if (mode == VERTICAL) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.top = spacing;
            outRect.bottom = position == itemCount - 1 ? spacing : 0;
        } else if (mode == GRID && layoutManager instanceof GridLayoutManager) {
            int cols = ((GridLayoutManager) layoutManager).getSpanCount();
            // Rows are rounded up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, so position 6,
            // in row 2, gets the bottom gap.
            int rows = (itemCount + cols - 1) / cols;
            outRect.left = spacing;
            outRect.right = position % cols == cols - 1 ? spacing : 0;
            outRect.top = spacing;
            outRect.bottom = position / cols == rows - 1 ? spacing : 0;
        }
    }

    private int resolveDisplayMode(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) return GRID;
        if (layoutManager.canScrollHorizontally()) return HORIZONTAL;
        return VERTICAL;
    }
}
