/*
 * Finishes sign-up by checking an OTP. It reads the new user's mobile number, names, email,
 * reference and user type from the launching intent, waits for a 4-character OTP, then sends
 * everything through RegistrationByOTP. The mobile number and OTP go into the registration URL;
 * the rest goes in a form-encoded POST body along with the stored FCM token. When the reply's
 * "Status" is not "failed", the returned user_data is saved to the "login_shared" preferences, the
 * recorded navigation session is replaced by a fresh one, and MasterCategoryActivity opens.
 * Otherwise a toast shows the server's message and the user can retry.
 */
package com.mirivex.shop.android.auth;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mirivex.shop.android.master_category.MasterCategoryActivity;
import com.mirivex.shop.android.user_activity_recording.NavigationSessionPOJO;
import com.mirivex.shop.android.user_activity_recording.UserNavigation;
import com.mirivex.shop.android.utils.AppUtils;
import com.mirivex.shop.android.utils.Logger;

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
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileNumberVerification extends AppCompatActivity {

    private static final String TAG = MobileNumberVerification.class.getSimpleName();

    private TextView textViewPhone;
    private ProgressDialog progressDialog;

    /**
     * The OtpView listener sets this each time it reports a value, and the button reads it; it
     * stays empty until the listener first fires.
     */
    private String strOtp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number_varification);

        // Progress dialog box
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("please wait...");
        progressDialog.setCancelable(false);

        // Read once here and passed into the task, so a token stored later is not used by this
        // screen.
        String fcmToken = SimpelApplication.getInstance().getPreferenceManager().getStringValue("fcm_token");
        // requireNonNull guards only this first call: starting the screen with no extras throws
        // here, while a single missing key just yields null.
        String mobile = Objects.requireNonNull(getIntent().getExtras()).getString("mobile");
        String firstName = getIntent().getExtras().getString("firstName");
        String lastName = getIntent().getExtras().getString("lastName");
        String email = getIntent().getExtras().getString("email");
        String reference = getIntent().getExtras().getString("reference");
        String user_type = getIntent().getExtras().getString("user_type");

        ImageView logo_login = findViewById(R.id.login_logo);
        logo_login.setImageResource(AppUtils.getLauncherIcon(this));

        OtpView otpView = findViewById(R.id.otp_view);
        Button otp_enter_login = findViewById(R.id.otp_enter_login);
        textViewPhone = findViewById(R.id.registration_info);

        textViewPhone.setText(String.format(
                "OTP has been sent to you on your mobile\n" +
                        "number %s. Please enter it below.",
                mobile
        ));

        otpView.setListener(otp -> strOtp = otp);

        otp_enter_login.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(strOtp)) {
                // Accepts only length 4. For example, "123" fails the first test, "12345" fails
                // the second, and "1234" goes on. The empty case is handled one level up with the
                // same message.
                if (strOtp.length()>3 && strOtp.length()<=4) {
                    // The order matters: doInBackground reads these by position, from index 0
                    // (OTP) to index 7 (user type).
                    new RegistrationByOTP().execute(
                            strOtp,
                            mobile,
                            fcmToken,
                            firstName,
                            lastName,
                            email,
                            reference,
                            user_type
                    );
                } else {
                    Toast.makeText(this, "Enter Valid OTP", Toast.LENGTH_LONG).show();
                }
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
     * Async task class to register new user
     */
    @SuppressLint("StaticFieldLeak")
    private class RegistrationByOTP extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            // FUNCTION VARIABLE INITIALIZATION
            String strOtp = strings[0];
            String strMobileNumber = strings[1];
            String strFcmToken = strings[2];
            String strFirstName = strings[3];
            String strLastName = strings[4];
            String strEmail = strings[5];
            String strReference = strings[6];
            String strUserType = strings[7];

            // Defining a variable to receive signup API response
            StringBuilder stringBuilderResponse = new StringBuilder("");

            // The template receives the mobile number first and the OTP second; these are the only
            // values placed in the URL.
            String strApi = String.format(Locale.getDefault(), AllAPIList.registrationAPI, strMobileNumber, strOtp);
            HttpURLConnection connection = null;
            try {
                URL url_data = new URL(strApi); // Creating a url object

                connection = (HttpURLConnection) url_data.openConnection();
                connection.setRequestMethod("POST");
                // setDoOutput(true) is what allows getOutputStream below, where the form body is
                // written.
                connection.setDoOutput(true);
                connection.setDoInput(true);

                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Builds a form-urlencoded body with each key and value encoded separately and
                // joined with = and &. The name is first and last name with one space, so "First"
                // and "Last" become name=First+Last. A null extra makes URLEncoder.encode throw
                // NullPointerException, which the outer catch takes.
                String postData = URLEncoder.encode("key", "UTF-8")+"="+URLEncoder.encode("YOUR_API_KEY", "UTF-8")+"&"+
                        URLEncoder.encode("fcm_token", "UTF-8")+"="+URLEncoder.encode(strFcmToken, "UTF-8")+"&"+
                        URLEncoder.encode("name", "UTF-8")+"="+URLEncoder.encode(strFirstName +" "+strLastName, "UTF-8")+"&"+
                        URLEncoder.encode("type", "UTF-8")+"="+URLEncoder.encode(strUserType, "UTF-8")+"&"+
                        URLEncoder.encode("email", "UTF-8")+"="+URLEncoder.encode(strEmail, "UTF-8")+"&"+
                        URLEncoder.encode("phone", "UTF-8")+"="+URLEncoder.encode(strMobileNumber, "UTF-8")+"&"+
                        URLEncoder.encode("reference", "UTF-8")+"="+URLEncoder.encode(strReference, "UTF-8");

                bufferedWriter.write(postData);
                bufferedWriter.flush();
                // Closing the writer completes the body before the response stream is requested.
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream;
                try {
                    // Below line throws an exception so it should be inside try block when the condition are not validated
                    inputStream = connection.getInputStream();
                } catch (Exception exception) {
                    // For an error status the server's reply is read from here. If there is no
                    // body this is null, and the reader below throws NullPointerException, which
                    // the outer multi-catch handles.
                    inputStream = connection.getErrorStream();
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
            } catch (IOException | NullPointerException e) {
                System.out.println();
            } finally {
                // Runs even when a catch path skipped the disconnect inside the try.
                if (connection != null) connection.disconnect();
            }

            // After any caught failure this string is empty or partial. JSON parsing in
            // onPostExecute then fails, the user is told, and stays on this screen.
            return stringBuilderResponse.toString();
        }

        @Override
        protected void onPostExecute(String strSignUpResponse) {
            super.onPostExecute(strSignUpResponse);
            try {
                Logger.DebugLog(TAG, "User Data : "+strSignUpResponse);
                JSONObject signUpResponse = new JSONObject(strSignUpResponse); // parsing the response as a JSON object

                // Only a "Status" of "failed", in any letter case, counts as rejection; any other
                // value is treated as success.
                if(signUpResponse.getString("Status").equalsIgnoreCase("failed")) {
                    Toast.makeText(MobileNumberVerification.this, signUpResponse.getString("Message"), Toast.LENGTH_LONG).show();
                } else {

                    Logger.DebugLog(TAG, "User Data : "+signUpResponse.getJSONObject("user_data").toString());

                    // login_shared_key marks the user as signed in, and login_shared_result keeps
                    // user_data as a JSON string. apply() updates the in-memory preferences at
                    // once and writes to disk later, so the next screen can already read them.
                    SharedPreferences preferences = getSharedPreferences("login_shared", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("login_shared_key", true);
                    editor.putString("login_shared_result", signUpResponse.getJSONObject("user_data").toString());
                    editor.apply();

                    Intent intent = new Intent(MobileNumberVerification.this, MasterCategoryActivity.class);

                    // Generating random session id for multiple usability
                    UserNavigation userNavigation = new UserNavigation(getApplicationContext());
                    // The clear call comes before save, so the new record with a random id and
                    // isStart "true" is written after the old session data is removed. The helper
                    // is closed before the screen changes.
                    userNavigation.deleteAllTableNameSession();
                    NavigationSessionPOJO navigationSessionPOJO = new NavigationSessionPOJO();
                    navigationSessionPOJO.setRandId(RandomIDGeneration.getRandomId());
                    navigationSessionPOJO.setIsStart("true");
                    userNavigation.save(navigationSessionPOJO);
                    userNavigation.close();

                    // finish() removes this screen, so Back from MasterCategoryActivity does not
                    // return to OTP entry.
                    startActivity(intent);
                    finish();
                }

            } catch (NullPointerException | JSONException e) {
                // An empty reply, or a missing "Status", "Message" or "user_data", lands here. A
                // failure message is shown, and the dialog still closes below.
                e.printStackTrace();
                Toast.makeText(MobileNumberVerification.this, "Oops!! Some error occurred. Please try again.", Toast.LENGTH_LONG).show();
            }
            // Reached after both toast paths and the success path, so the dialog is hidden even
            // when the activity is finishing.
            showProgressDialog(false);
        }
    }
}
