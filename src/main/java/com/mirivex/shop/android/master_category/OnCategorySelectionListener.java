package com.mirivex.shop.android.master_category;

public interface OnCategorySelectionListener {
    /**
     * categoryId arrives as one String, with categoryType passed beside it.
     */
    public void onCategorySelected(int categoryType, String categoryId);
}
