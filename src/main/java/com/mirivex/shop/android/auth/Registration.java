/*
 * Runs the sign-up screen: the user enters a first name, last name, email, mobile number and an
 * optional reference phone, and the form is checked field by field. When the form passes, the
 * mobile number goes to a background task that formats it into the registration OTP URL and posts
 * it through JSONParserPost. A response whose "Message" is "OTP sent" hands every form value plus
 * the user type to MobileNumberVerification and closes this screen. Any other message is shown as
 * a toast. The "already a member" link swaps this screen for LoginOTP.
 */
package com.mirivex.shop.android.auth;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.utils.AppUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends AppCompatActivity {

    private EditText editTextFirstName, editTextLastName, editTextEmail, editTextMobile, editTextReferencePhone;
    private ProgressDialog progressDialog;
    /**
     * Only assigned here, so the user-type check in validate() sees "Buyer" unless the select_user
     * string resource has that same text.
     */
    private String userType = "Buyer";
    private TextView signIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Built once and reused for every request; being non-cancelable keeps the user from
        // dismissing it while an OTP request is in flight.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("please wait...");
        progressDialog.setCancelable(false);

        editTextFirstName = findViewById(R.id.registration_edit_first_name);
        editTextLastName  = findViewById(R.id.registration_edit_last_name);
        editTextEmail = findViewById(R.id.registration_edit_email_id);
        editTextMobile = findViewById(R.id.registration_edit_mobile);
        editTextReferencePhone = findViewById(R.id.registration_edit_reference);

        Button registrationSubmitButton = findViewById(R.id.registration_submit_button);
        signIn = findViewById(R.id.registration_already_member);
        ImageView loginIcon = findViewById(R.id.login_logo);
        loginIcon.setImageResource(AppUtils.getLauncherIcon(this));

        // No request is started unless validate() passes; the mobile number is the task's only
        // parameter.
        registrationSubmitButton.setOnClickListener(view -> {
            if (validate()) {
                String mobileNumber = editTextMobile.getText().toString();
                new GetOTP().execute(mobileNumber);
            }
        });

        // finish() removes this screen, so pressing back from LoginOTP does not return to the
        // form.
        signIn.setOnClickListener(view -> {
            startActivity(new Intent(this, LoginOTP.class));
            finish();
        });
    }

    /**
     * Validation of create account form
     *
     * @return {@link Boolean} value
     */
    private boolean validate() {
        // Stays false unless every check passes, so any failure returns false.
        boolean validate = false;

        String firstName = editTextFirstName.getText().toString();
        String lastName = editTextLastName.getText().toString();
        String email = editTextEmail.getText().toString();
        String mobile = editTextMobile.getText().toString();

        // Checks run in a fixed order and stop at the first failure, which gets focus and an
        // error; later fields are not examined until it is corrected. The reference phone is never
        // checked and may be empty.
        if (firstName.isEmpty()) {
            editTextFirstName.requestFocus();
            editTextFirstName.setError("First Name is required");
        } else if (lastName.isEmpty()) {
            editTextLastName.requestFocus();
            editTextLastName.setError("Last Name is required");
        } else if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editTextEmail.requestFocus();
            editTextEmail.setError("Enter a valid Email");
        } else if (mobile.isEmpty()) {
            editTextMobile.requestFocus();
            editTextMobile.setError("Enter a Mobile Number");
        } else if (TextUtils.isEmpty(userType) || userType.equalsIgnoreCase(getResources().getString(R.string.select_user))) {
            Toast.makeText(this, "Please select user type.", Toast.LENGTH_SHORT).show();
        } else {
            // Errors are cleared only once the whole form is valid, so an error set on an earlier
            // attempt stays until then.
            editTextFirstName.setError(null);
            editTextLastName.setError(null);
            editTextEmail.setError(null);
            editTextMobile.setError(null);
            validate = true;
        }

        return validate;
    }

    /**
     * Show or hide the progress dialog
     *
     * @param show whether the dialog should be shown
     */
    private void showProgressDialog(boolean show) {
        // Each branch checks isShowing, so repeated show or hide calls do nothing instead of
        // stacking or failing.
        if (!show && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (show && progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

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
            // strings[0] is the mobile number from the click handler, substituted into the URL
            // template using the device locale.
            String url = String.format(Locale.getDefault(), AllAPIList.getOTPAPIForRegistration, strings[0]);
            return jsonParserPost.makeServiceCall(Registration.this, url);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The reply must be a JSON object with a "Message" string; anything else ends in
                // the JSONException branch.
                JSONObject jsonObject = new JSONObject(s);
                String message = jsonObject.getString("Message");
                // Only "OTP sent" in any letter case moves on. The fields are read again here, so
                // values edited while the request ran are the ones passed along.
                if (message.equalsIgnoreCase("OTP sent")) {
                    String firstName = editTextFirstName.getText().toString();
                    String lastName = editTextLastName.getText().toString();
                    String email = editTextEmail.getText().toString();
                    String mobile = editTextMobile.getText().toString();
                    String reference = editTextReferencePhone.getText().toString();
                    Intent intent = new Intent(Registration.this, MobileNumberVerification.class);
                    // Each value travels as a string extra, including the optional reference and
                    // the user type.
                    intent.putExtra("firstName", firstName);
                    intent.putExtra("lastName", lastName);
                    intent.putExtra("email", email);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("reference", reference);
                    intent.putExtra("user_type", userType);
                    startActivity(intent);
                    finish();
                } else {
                    // Any other server message, such as a rejection, is shown unchanged and the
                    // user stays on the form.
                    Toast.makeText(Registration.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing "Message" key leads here and only a generic toast is
                // shown.
                e.printStackTrace();
                Toast.makeText(Registration.this, "Oops!! Some error occurred. Please try again.", Toast.LENGTH_LONG).show();
            }
            // Reached after both the success and failure branches, so the dialog is always
            // dismissed, even after finish().
            showProgressDialog(false);
        }
    }

}
