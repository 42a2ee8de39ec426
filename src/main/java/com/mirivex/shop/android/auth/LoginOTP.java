/*
 * Collects a mobile number, asks the server to send an OTP to it, and on success opens OTPEnter
 * with that number. The login button starts GetOTP. GetOTP shows the shared progress dialog, posts
 * the request off the UI thread through JSONParserPost, and reads the reply's "Message" back on
 * the UI thread. Only the text "OTP sent", in any letter case, moves on; any other message is
 * shown as a toast and the screen stays. The sign-up button opens Registration instead.
 */
package com.mirivex.shop.android.auth;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.utils.AppUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOTP extends AppCompatActivity {

    /**
     * Built once in onCreate and not cancelable, so the user cannot dismiss it while GetOTP is
     * running.
     */
    private ProgressDialog progressDialog;
    private EditText editTextMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Progress dialog box
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("please wait...");
        progressDialog.setCancelable(false);

        ImageView logo_login = findViewById(R.id.login_logo);
        logo_login.setImageResource(AppUtils.getLauncherIcon(this));

        Button buttonLogin = findViewById(R.id.login_login_button);
        editTextMobile = findViewById(R.id.login_mobile);
        Button buttonSignUp = findViewById(R.id.login_sign_up);

        // finish() removes this screen, so Back from Registration does not return here.
        buttonSignUp.setOnClickListener(view -> {
            startActivity(new Intent(LoginOTP.this, Registration.class));
            finish();
        });

        buttonLogin.setOnClickListener(view -> {
            // Needs at least 10 characters, counted on the untrimmed text, while the trimmed text
            // is what gets sent; nine digits plus a trailing space count as 10 and pass.
            if (editTextMobile.getText().toString().length() > 9) {
                new GetOTP().execute(
                        editTextMobile.getText().toString().trim()
                );
            } else {
                Toast.makeText(LoginOTP.this, "Please Enter Correct Mobile Number", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Method to display progress dialog
     * @param shouldShow : boolean to display dialog
     */
    private void showProgressDialog(boolean shouldShow) {
        // Both branches check isShowing, so showing a visible dialog or dismissing a hidden one
        // does nothing.
        if (!shouldShow && (progressDialog != null) && (progressDialog.isShowing()))
            progressDialog.dismiss();
        if (shouldShow && (progressDialog != null) && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Async task class to request an OTP for the entered mobile number
     */
    @SuppressLint("StaticFieldLeak")
    private class GetOTP extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParserPost jsonParserPost = new JSONParserPost();
            // Runs on the background thread; String.format fills the getOTPAPI template with the
            // number, and the returned string goes straight to onPostExecute.
            return jsonParserPost.makeServiceCall(
                    LoginOTP.this,
                    String.format(
                            Locale.getDefault(),
                            AllAPIList.getOTPAPI,
                            strings[0]
                    )
            );
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                if(jsonObject.getString("Message").equalsIgnoreCase("OTP sent")) {
                    Intent intent = new Intent(LoginOTP.this, OTPEnter.class);
                    // The field is read again here, trimmed as in the request; "phone" is the key
                    // OTPEnter reads in its onCreate.
                    intent.putExtra("phone", editTextMobile.getText().toString().trim());
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(LoginOTP.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A non-JSON reply, or one without "Message", shows a failure message and keeps the
                // user on this screen.
                e.printStackTrace();
                Toast.makeText(LoginOTP.this, "Oops!! Some error occurred. Please try again.", Toast.LENGTH_LONG).show();
            }
            // Reached after the success, server-message and JSONException paths alike.
            showProgressDialog(false);
        }
    }
}
