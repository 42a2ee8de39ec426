/*
 * Picks the first screen at launch from a stored login flag and then closes the splash. Logged-in
 * users go to MainActivity or MasterCategoryActivity. Everyone else goes to LoginOTP. On the
 * logged-in path it also empties the navigation session table and stores one new session row with
 * a fresh random id and a start flag of "true", so each launch begins a new session. The inner
 * LoadBanners task repeats the same routing in onPostExecute. Before that it fetches banner slides
 * and saves their image URLs and button links into two named preference stores.
 */
package com.mirivex.shop.android.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.auth.LoginOTP;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.helper.RandomIDGeneration;
import com.mirivex.shop.android.helper.TransparentProgressDialog;
import com.mirivex.shop.android.main.MainActivity;
import com.mirivex.shop.android.master_category.MasterCategoryActivity;
import com.mirivex.shop.android.shared.MySharedPreferences;
import com.mirivex.shop.android.user_activity_recording.NavigationSessionPOJO;
import com.mirivex.shop.android.user_activity_recording.UserNavigation;
import com.mirivex.shop.android.utils.ImageUtils;
import com.mirivex.shop.android.utils.Logger;
import com.mirivex.shop.android.utils.RestUtils;
import com.mirivex.shop.android.utils.UserUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {
    /**
     * Shared with LoadBanners, which shows it before its request and dismisses it after routing.
     */
    TransparentProgressDialog progressDialog = null;

    /**
     * The cast requires the given context to be an AppCompatActivity. With any other context, the
     * splash is started first and then a ClassCastException is thrown.
     */
    public static void launchSimpelActivity(Context context) {
        // create intent
        Intent intent = new Intent(context, Splash.class);
        context.startActivity(intent);
        ((AppCompatActivity) context).finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressDialog = new TransparentProgressDialog(this, R.drawable.spinner);
        Intent mainIntent;
        ImageUtils.setDrawableImage(this, findViewById(R.id.splash_image), R.drawable.splash_new);
        // "login_shared_key" defaults to false, so a missing or fresh
        // preference file routes to LoginOTP.
        SharedPreferences settings = getSharedPreferences("login_shared", Context.MODE_PRIVATE);
        // Reads every recorded navigation row only to write the list to the debug log under the
        // tag "Testing Analytics".
        UserNavigation userNavigation = new UserNavigation(getApplicationContext());
        Log.d("Testing Analytics", userNavigation.findAllNavigation().toString());
        if (settings != null) {
            boolean isLogin = settings.getBoolean("login_shared_key", false);

            if (isLogin) {
                // A logged-in user counts as ready for MainActivity only when
                // UserUtils.isMasterSelectionDone returns true for the type from
                // UserUtils.getUserType. Otherwise MasterCategoryActivity opens.
                if (UserUtils.isMasterSelectionDone(this, UserUtils.getUserType(this))) {
                    mainIntent = new Intent(this, MainActivity.class);
                } else {
                    mainIntent = new Intent(this, MasterCategoryActivity.class);
                }
                // The delete runs before the insert, so findOneTableNameSession later reads this
                // launch's row with its new random id, not a row from an earlier launch.
                UserNavigation sessionNavigation = new UserNavigation(getApplicationContext());
                sessionNavigation.deleteAllTableNameSession();
                NavigationSessionPOJO navigationSessionPOJO = new NavigationSessionPOJO();
                navigationSessionPOJO.setRandId(RandomIDGeneration.getRandomId());
                navigationSessionPOJO.setIsStart("true");
                sessionNavigation.save(navigationSessionPOJO);
                // Releases the helper's connection once the session row is written.
                sessionNavigation.close();
                startActivity(mainIntent);
            } else {
                mainIntent = new Intent(this, LoginOTP.class);
                startActivity(mainIntent);
            }
        }

        // Runs on every path, so Back from the next screen never returns to the splash.
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must be executed with the banner endpoint URL as its first parameter. The request and
     * parsing run off the main thread, and storage and routing happen afterwards.
     */
    private class LoadBanners extends AsyncTask<String, Void, Void> {
        /**
         * Parallel lists: index i in list and index i in bannerButtonLink describe the same slide.
         */
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> bannerButtonLink = new ArrayList<>();
        private Context context;

        LoadBanners(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is created in onCreate, so this task must only run after onCreate.
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                JSONParserPost jparser = new JSONParserPost();
                String json = jparser.makeServiceCall(Splash.this, params[0]);
                JSONObject jObject = new JSONObject(json);
                Logger.DebugLog("data", json);
                // Throws if the response has no "data" array. The catch below then skips storage,
                // and onPostExecute still routes the user.
                JSONArray data = jObject.getJSONArray("data");
                // An empty array leaves any banners saved earlier unchanged.
                if (data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
                        // The image URL is the image base URL followed by slides_id, with only
                        // spaces encoded. For example, "summer sale.jpg" becomes
                        // ".../summer%20sale.jpg".
                        String imagePath = RestUtils.getImageBaseUrl() + jsonObject.getString("slides_id");
                        imagePath = imagePath.replace(" ", "%20");
                        list.add(imagePath);
                        bannerButtonLink.add(jsonObject.getString("button_link"));
                    }

                    // The two arrays keep the same order, so the "banners" and "banners_link"
                    // stores stay aligned by index.
                    String[] banners = list.toArray(new String[list.size()]);
                    MySharedPreferences bannerPreferences = new MySharedPreferences(Splash.this, "banners");
                    bannerPreferences.addBannersImages(banners);
                    String[] bannerBtnLinks = bannerButtonLink.toArray(new String[bannerButtonLink.size()]);
                    MySharedPreferences bannerLinkPreferences = new MySharedPreferences(Splash.this, "banners_link");
                    bannerLinkPreferences.addBannerButtonLink(bannerBtnLinks);

                }

            } catch (Exception ex) {
                // Failures are only printed. doInBackground returns null in every case, so
                // onPostExecute always runs.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Intent mainIntent;
            try {
                // Same routing and session reset as onCreate, but the Intents use the context
                // passed to the constructor.
                SharedPreferences settings = getSharedPreferences("login_shared", Context.MODE_PRIVATE);
                UserNavigation userNavigation = new UserNavigation(getApplicationContext());
                Log.d("Testing Analytics", userNavigation.findAllNavigation().toString());
                if (settings != null) {
                    boolean isLogin = settings.getBoolean("login_shared_key", false);

                    if (isLogin) {
                        if (UserUtils.isMasterSelectionDone(Splash.this, UserUtils.getUserType(Splash.this))) {
                            mainIntent = new Intent(context, MainActivity.class);
                        } else {
                            mainIntent = new Intent(context, MasterCategoryActivity.class);
                        }
                        UserNavigation sessionNavigation = new UserNavigation(getApplicationContext());
                        sessionNavigation.deleteAllTableNameSession();
                        NavigationSessionPOJO navigationSessionPOJO = new NavigationSessionPOJO();
                        navigationSessionPOJO.setRandId(RandomIDGeneration.getRandomId());
                        navigationSessionPOJO.setIsStart("true");
                        sessionNavigation.save(navigationSessionPOJO);
                        sessionNavigation.close();
                        startActivity(mainIntent);
                    } else {
                        mainIntent = new Intent(context, LoginOTP.class);
                        startActivity(mainIntent);
                    }
                }
            } catch (NullPointerException ex) {
                mainIntent = new Intent(context, LoginOTP.class);
                startActivity(mainIntent);
            }
            // The splash closes before the spinner is dismissed.
            finish();
            progressDialog.dismiss();
            progressDialog.hide();
            super.onPostExecute(result);
        }
    }

}
