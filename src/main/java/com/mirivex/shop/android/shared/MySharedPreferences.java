/*
 * Writes string arrays into one private preferences file chosen by name. Writes go through a
 * single editor opened in the constructor, and each method commits synchronously after its writes.
 */
package com.mirivex.shop.android.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {
    public static final String IS_BUYER_MASTER_CATEGORY_SELECTED = "is_buyer_master_category_selected";

    private Context context;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    public MySharedPreferences(Context context,String key){
        this.context=context;
        preferences=context.getSharedPreferences(key,Context.MODE_PRIVATE);
        editor=preferences.edit();
    }

    public void addBannersImages(String[] bannerImages){
        // Readers can use the count under "SIZE" as the bound. When a shorter array is stored,
        // keys past the new length keep their old values because nothing removes them.
        editor.putInt("SIZE",bannerImages.length);
        for(int i=0;i<bannerImages.length;i++){
            editor.putString("bannerImages"+i,bannerImages[i]);
        }
        editor.commit();
    }

    public void addBannerButtonLink(String[] bannerButtonLinkName){
        for(int i=0;i<bannerButtonLinkName.length;i++){
            editor.putString("banners_link"+i,bannerButtonLinkName[i]);
        }
        editor.commit();
    }
}
