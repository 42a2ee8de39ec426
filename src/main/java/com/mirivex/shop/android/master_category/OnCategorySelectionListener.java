package com.mirivex.shop.android.master_category;

public interface OnCategorySelectionListener {
    /**
     * categories arrives as one String, with listCount passed beside it.
     */
    public void onCategorySelected(int listCount, String categories);
}
