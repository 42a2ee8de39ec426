/*
 * Holds shared string keys and labels, a version number and four integer category levels, all as
 * public static members read by other classes.
 */
package com.mirivex.shop.android.values;

public class Constants {

    public static final String MY_SHARED_PREF_FCM_TOKEN = "fcm_token";
    public static final String fcm_token_key = "token_key";

    public static final String all_categories = "All Categories";
    public static final String currentCategoryId = "Category_Id";
    public static final String productDetail = "Product Detail";

    public static final String banners = "banners";
    public static final String bannersLink = "banners_link";
    public static final String bannerImages = "bannerImages";
    public static final String LOGIN_SHARED = "login_shared";
    public static final String LOGIN_SHARED_key="login_shared_key";
    public static final String LOGIN_SHARED_result="login_shared_result";
    /**
     * Unlike the other members this is not final, so any class can change it at runtime and later
     * readers see the new value.
     */
    public  static  int version =11;
    /**
     * The four category levels take the values 1 to 4 in the order they are declared here.
     */
    public static final int SUPER_CATEGORY = 1;
    public static final int PARENT_CATEGORY = 2;
    public static final int SUB_CATEGORY = 3;
    public static final int CHILD_CATEGORY = 4;
}
