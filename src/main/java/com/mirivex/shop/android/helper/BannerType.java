/*
 * Three named banner kinds, with no fields or behavior of their own.
 */
package com.mirivex.shop.android.helper;

public enum BannerType {

    HOME_BANNER,PRODUCT_PAGER,FEED_BANNER
}
