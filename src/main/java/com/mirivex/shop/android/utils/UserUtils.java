/*
 * Reads and updates the logged-in user's data in the private "login_shared" preferences file.
 * There, "login_shared_result" holds a JSON object, and a separate boolean records whether the
 * buyer master category selection is done. Each getter parses that JSON afresh and returns a
 * default when anything fails, while updateCity writes the JSON back with new city fields.
 */
package com.mirivex.shop.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirivex.shop.android.models.CityModel;

import org.json.JSONObject;

public class UserUtils {


    /**
     * Returns "" when no login JSON is stored, because new JSONObject("") throws and the empty
     * catch keeps the starting value. A missing "type" key ends the same way.
     */
    public static String getUserType(Context context) {
        String type = "";
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("login_shared", Context.MODE_PRIVATE);
            String result = sharedPreferences.getString("login_shared_result", "");
            JSONObject data = new JSONObject(result);
            type = data.getString("type");
        } catch (Exception e) {

        }
        return type;
    }

    /**
     * The result comes only from the stored flag, which stays false until
     * updateMasterCategorySelection runs.
     */
    public static boolean isMasterSelectionDone(Context context, String TYPE) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("login_shared", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("is_buyer_master_category_selected", false);
    }

    public static String getShopId(Context context) {
        String shopId = "";
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("login_shared", Context.MODE_PRIVATE);
            String result = sharedPreferences.getString("login_shared_result", "");
            JSONObject data = new JSONObject(result);
            shopId = data.getString("shop_id");
        } catch (Exception e) {

        }
        return shopId;
    }

    /**
     * The id is read from the "id" key, and getString also turns a numeric value into text, so 42
     * becomes "42".
     */
    public static String getUserId(Context context) {
        String userId = "";
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("login_shared", Context.MODE_PRIVATE);
            String result = sharedPreferences.getString("login_shared_result", "");
            JSONObject data = new JSONObject(result);
            userId = data.getString("id");
        } catch (Exception e) {

        }
        return userId;
    }

    public static String getCityName(Context context) {
        String cityName = "";
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("login_shared", Context.MODE_PRIVATE);
            String result = sharedPreferences.getString("login_shared_result", "");
            JSONObject data = new JSONObject(result);
            cityName = data.getString("city_name");
        } catch (Exception e) {

        }
        return cityName;
    }

    /**
     * Returns 0 when the JSON or its "city_id" key is missing or not numeric. getLong also accepts
     * a numeric string such as "7".
     */
    public static Long getCityId(Context context) {
        Long cityId = 0L;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("login_shared", Context.MODE_PRIVATE);
            String result = sharedPreferences.getString("login_shared_result", "");
            JSONObject data = new JSONObject(result);
            cityId = data.getLong("city_id");
        } catch (Exception e) {

        }
        return cityId;
    }

    /**
     * Unlike the getters, this method does not swallow failures. With no stored login JSON,
     * parsing "" throws and is rethrown as IllegalStateException, so a city can be stored only
     * after login data exists.
     */
    public static void updateCity(Context context, CityModel cityModel) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("login_shared", Context.MODE_PRIVATE);
            String result = sharedPreferences.getString("login_shared_result", "");
            JSONObject data = new JSONObject(result);
            // The city keys are overwritten and every other field is kept, because the whole
            // object is written back.
            data.put("city_id", cityModel.getCityId());
            data.put("city_name", cityModel.getCityName());

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("login_shared_result", data.toString());
            // apply writes to disk in the background, but getCityId and getCityName see the new
            // values right away, since the in-memory preferences update at once.
            editor.apply();

        } catch (Exception e) {
            throw new IllegalStateException("The city could not be stored", e);
        }
    }

    /**
     * Nothing in this class ever sets the flag back to false.
     */
    public static void updateMasterCategorySelection(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("login_shared", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("is_buyer_master_category_selected", true).apply();
    }
}
