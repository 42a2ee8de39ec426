package com.mirivex.shop.android.interfaces;

import com.mirivex.shop.android.helper.ProductShareType;

/**
 * Told when a feed row's share button is tapped and the share app is installed. position is the
 * row's adapter position (RecyclerView.NO_POSITION while the row is not laid out).
 */
public interface OnProductShareListener {

    void onShareClick(int position, ProductShareType type);
}
