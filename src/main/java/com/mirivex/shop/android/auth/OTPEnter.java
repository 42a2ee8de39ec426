/*
 * Logs an existing user in with the OTP sent through LoginOTP. It shows the phone number from the
 * "phone" extra, waits for a 4-character OTP, and runs LoginByOTP. The task posts the key, stored
 * FCM token, phone and OTP as a form body to the login API off the UI thread. If the server
 * returns an error status, the task reads the error stream instead. When "Status" is not "failed",
 * user_data is stored in the "login_shared" preferences and the navigation session is replaced
 * with a fresh one. The "category" field of user_data then decides whether MainActivity or
 * MasterCategoryActivity opens.
 */
package com.mirivex.shop.android.auth;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mukesh.OtpView;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.app_base.SimpelApplication;
import com.mirivex.shop.android.helper.RandomIDGeneration;
import com.mirivex.shop.android.main.MainActivity;
import com.mirivex.shop.android.master_category.MasterCategoryActivity;
import com.mirivex.shop.android.user_activity_recording.NavigationSessionPOJO;
import com.mirivex.shop.android.user_activity_recording.UserNavigation;
import com.mirivex.shop.android.utils.AppUtils;
import com.mirivex.shop.android.utils.UserUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPEnter extends AppCompatActivity {

    private static final String TAG = OTPEnter.class.getSimpleName();

    private TextView textViewPhone;
    private ProgressDialog progressDialog;

    /**
     * Holds the last value reported by the OtpView listener; while it is still empty, it fails the
     * length check.
     */
    private String strOtp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpenter);

        // Progress dialog box
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("please wait...");
        progressDialog.setCancelable(false);

        // Captured once here and passed to the task as its third argument.
        String fcmToken = SimpelApplication.getInstance().getPreferenceManager().getStringValue("fcm_token");
        // Throws if the activity starts with no extras; the key matches the one LoginOTP puts on
        // its intent.
        String phone = Objects.requireNonNull(getIntent().getExtras()).getString("phone");

        ImageView logo_login = findViewById(R.id.login_logo);
        logo_login.setImageResource(AppUtils.getLauncherIcon(this));

        OtpView otpView = findViewById(R.id.otp_view);
        Button otp_enter_login = findViewById(R.id.otp_enter_login);
        textViewPhone = findViewById(R.id.login_info);

        textViewPhone.setText(String.format(
                "OTP has been sent to you on your mobile\n" +
                        "number %s. Please enter it below.",
                phone
        ));

        otpView.setListener(otp -> strOtp = otp);

        otp_enter_login.setOnClickListener(view -> {
            // Accepts exactly 4 characters, for example "1234"; "123" and "12345" both show the
            // toast. There is no separate empty check, but an empty string fails the length test
            // the same way.
            if (strOtp.length()>3 && strOtp.length()<=4) {
                // The order (OTP, phone, token) matches the indexes read in doInBackground.
                new LoginByOTP().execute(
                        strOtp,
                        phone,
                        fcmToken
                );
            } else {
                Toast.makeText(this, "Enter Valid OTP", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Method to display progress dialog
     * @param shouldShow : boolean to display dialog
     */
    private void showProgressDialog(boolean shouldShow) {
        // Both branches check isShowing, so repeated show or dismiss calls do nothing.
        if (!shouldShow && (progressDialog != null) && (progressDialog.isShowing()))
            progressDialog.dismiss();
        if (shouldShow && (progressDialog != null) && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Async task class to log the user in with the entered OTP
     */
    @SuppressLint("StaticFieldLeak")
    private class LoginByOTP extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            // FUNCTION VARIABLE INITIALIZATION
            String strAPI = AllAPIList.loginAPI;
            String strOtp = strings[0];
            String strMobileNumber = strings[1];
            String strFcmToken = strings[2];

            // Defining a variable to receive login API response
            StringBuilder stringBuilderResponse = new StringBuilder("");

            HttpURLConnection connection = null;
            try {
                URL url_data = new URL(strAPI); // Creating a url object
                connection = (HttpURLConnection) url_data.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);

                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Each name and value is encoded separately, so a phone entered as "+1 555" is
                // sent as phone=%2B1+555.
                String postData = URLEncoder.encode("key", "UTF-8")+"="+URLEncoder.encode("YOUR_API_KEY", "UTF-8")+"&"+
                        URLEncoder.encode("fcm_token", "UTF-8")+"="+URLEncoder.encode(strFcmToken, "UTF-8")+"&"+
                        URLEncoder.encode("phone", "UTF-8")+"="+URLEncoder.encode(strMobileNumber, "UTF-8")+"&"+
                        URLEncoder.encode("otp", "UTF-8")+"="+URLEncoder.encode(strOtp, "UTF-8");
                bufferedWriter.write(postData);
                bufferedWriter.flush();
                bufferedWriter.close();
                // The body is complete before getInputStream, which reads the response status and
                // so decides which stream is used.
                outputStream.close();
                InputStream inputStream;
                try {
                    // Below line throws an exception so it should be inside try block when the condition are not validated
                    inputStream = connection.getInputStream();
                } catch (Exception exception) {
                    // getInputStream throws for error status codes. The error stream still carries
                    // the server's JSON reply, including its "Message". With no reply body it is
                    // null, and the original failure goes to the IOException catch below.
                    inputStream = connection.getErrorStream();
                    if (inputStream == null) throw exception;
                }

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String strReadLine = "";
                while ((strReadLine = bufferedReader.readLine()) != null) {
                    stringBuilderResponse.append(strReadLine).append("\n");
                }
                bufferedReader.close();
                connection.disconnect();
                inputStream.close();

            } catch (MalformedURLException e) {
                System.out.println("Mal Formed");
            } catch (IOException e) {
                System.out.println();
            } finally {
                // Runs even when a catch path skipped the disconnect inside the try.
                if (connection != null) connection.disconnect();
            }
            // After a caught failure this string is empty or partial. Parsing fails in
            // onPostExecute, the user is told, and no screen change happens.
            return stringBuilderResponse.toString();
        }

        @Override
        protected void onPostExecute(String strLoginResponse) {
            super.onPostExecute(strLoginResponse);
            try {
                JSONObject loginResponse = new JSONObject(strLoginResponse); // parsing the response as a JSON object
                // Only "failed", in any letter case, counts as rejection; any other "Status" is
                // treated as success.
                if(loginResponse.getString("Status").equalsIgnoreCase("failed")) {
                    Toast.makeText(OTPEnter.this, loginResponse.getString("Message"), Toast.LENGTH_LONG).show();
                } else {
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so the screen opened below can already read login_shared_result.
                    SharedPreferences preferences = getSharedPreferences("login_shared", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("login_shared_key", true);
                    editor.putString("login_shared_result", loginResponse.getJSONObject("user_data").toString());
                    editor.apply();

                    Intent intent;
                    // If "category" equals "yes" in any letter case, the master-category selection
                    // is updated and MainActivity opens. Any other value opens
                    // MasterCategoryActivity, and a missing key opens MainActivity. For example,
                    // {"category":"no"} leads to MasterCategoryActivity.
                    if (loginResponse.getJSONObject("user_data").has("category")) {
                        if (loginResponse.getJSONObject("user_data").getString("category").equalsIgnoreCase("yes")) {
                            UserUtils.updateMasterCategorySelection(OTPEnter.this);
                            intent = new Intent(OTPEnter.this, MainActivity.class);
                        } else {
                            intent = new Intent(OTPEnter.this, MasterCategoryActivity.class);
                        }
                    } else {
                        intent = new Intent(OTPEnter.this, MainActivity.class);
                    }

                    // Generating random session id for multiple usability
                    UserNavigation userNavigation = new UserNavigation(getApplicationContext());
                    // The clear call comes before save, so the new record with a random id and
                    // isStart "true" is written after the old session data is removed.
                    userNavigation.deleteAllTableNameSession();
                    NavigationSessionPOJO navigationSessionPOJO = new NavigationSessionPOJO();
                    navigationSessionPOJO.setRandId(RandomIDGeneration.getRandomId());
                    navigationSessionPOJO.setIsStart("true");
                    userNavigation.save(navigationSessionPOJO);
                    userNavigation.close();

                    startActivity(intent);
                    // finish() removes this screen, so Back from the next screen does not return
                    // to OTP entry.
                    finish();
                }

            } catch (JSONException e) {
                // An empty reply, or one without "Status", "Message" or "user_data", ends here. The
                // user data may already be saved if only the routing step failed.
                e.printStackTrace();
                Toast.makeText(OTPEnter.this, "Oops!! Some error occurred. Please try again.", Toast.LENGTH_LONG).show();
            }
            // Reached after the failure toast, the error toast and the success path alike, so the
            // dialog is hidden in each of these cases.
            showProgressDialog(false);
        }
    }
}
