/*
 * Drives one form that either creates a new address or edits an existing one, using the
 * new_address extra to choose the toolbar title, whether the fields are prefilled, and which
 * endpoint is called. Tapping save runs validate on the UI thread, and SaveAddress starts only if
 * every check passes. SaveAddress then reads the fields into an encoded body in onPreExecute,
 * posts it in doInBackground, and reads the JSON answer in onPostExecute. The progress dialog is
 * shared across those steps: it opens before the post and closes when the answer arrives.
 */
package com.mirivex.shop.android.shipping_address;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.helper.RandomIDGeneration;
import com.mirivex.shop.android.utils.Logger;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a new address (extra new_address) or edits the one whose fields arrive as extras. On
 * success the screen closes, and ShippingAddress reloads its list in onStart.
 */
public class EditAddress extends AppCompatActivity {

    /**
     * Tag passed to Logger.DebugLog for the URL and the raw answer of each save.
     */
    private static final String TAG = "EditAddress";

    private EditText editTextName, editTextEmail, editTextAddress, editTextCity, editTextState,
            editTextCountry, editTextPinCode, editTextMobile;
    private SwitchCompat switchDefault;
    private RadioGroup radioGroupType;
    /**
     * Not cancelable, so the form stays covered from onPreExecute until onPostExecute dismisses
     * it.
     */
    private ProgressDialog progressDialog;
    /**
     * Set once in onCreate and read again in doInBackground to pick the create or update URL.
     */
    private boolean newAddress;
    /**
     * Only assigned in edit mode; for a new address it stays null and is never formatted into a
     * URL.
     */
    private String addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);

        Intent intent = getIntent();
        // The extra defaults to false, so an intent without it opens the screen in edit mode.
        newAddress = intent.getBooleanExtra("new_address", false);

        Toolbar toolbar = findViewById(R.id.edit_address_toolbar);
        toolbar.setTitle(newAddress ? "Add Address" : "Edit Address");
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);

        editTextName = findViewById(R.id.edit_address_name);
        editTextEmail = findViewById(R.id.edit_address_email);
        editTextAddress = findViewById(R.id.edit_address_address);
        editTextCity = findViewById(R.id.edit_address_city);
        editTextState = findViewById(R.id.edit_address_state);
        editTextCountry = findViewById(R.id.edit_address_country);
        editTextPinCode = findViewById(R.id.edit_address_pincode);
        editTextMobile = findViewById(R.id.edit_address_mobile);
        switchDefault = findViewById(R.id.edit_address_default);
        radioGroupType = findViewById(R.id.edit_address_type);
        Button saveButton = findViewById(R.id.edit_address_save);

        // An edited address starts with its own values; a new one starts empty, typed "Home".
        if (!newAddress) {
            addressId = intent.getStringExtra("id");
            editTextName.setText(intent.getStringExtra("name"));
            editTextEmail.setText(intent.getStringExtra("email"));
            editTextAddress.setText(intent.getStringExtra("address"));
            editTextCity.setText(intent.getStringExtra("city"));
            editTextState.setText(intent.getStringExtra("state"));
            editTextCountry.setText(intent.getStringExtra("country"));
            editTextPinCode.setText(intent.getStringExtra("pinCode"));
            editTextMobile.setText(intent.getStringExtra("mobile"));
            // Calling equalsIgnoreCase on the literal means a missing extra leaves the switch off
            // instead of throwing; "YES" also turns it on.
            switchDefault.setChecked("yes".equalsIgnoreCase(intent.getStringExtra("default_address")));
            String addressType = intent.getStringExtra("address_type");
            // Picks the radio button whose label matches the extra, ignoring case. If no label
            // matches or the extra is missing, nothing is checked and validate blocks the save
            // with a toast. The cast requires every child of the group to be a RadioButton.
            for (int i = 0; i < radioGroupType.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) radioGroupType.getChildAt(i);
                if (radioButton.getText().toString().equalsIgnoreCase(addressType)) {
                    radioGroupType.check(radioButton.getId());
                }
            }
        } else {
            radioGroupType.check(R.id.edit_address_type_home);
        }

        // A failed check leaves the form as it is, with the error on the first bad field; no task
        // is started.
        saveButton.setOnClickListener(view -> {
            if (validate()) {
                new SaveAddress().execute();
            }
        });

        RandomIDGeneration.recordActivity("Edit Address", getApplicationContext());
    }

    /**
     * Checks the form in order; the first bad field gets the error and the focus.
     */
    private boolean validate() {
        // Stays false unless the final else is reached, so any single failed check rejects the
        // whole form.
        boolean validate = false;

        if (editTextName.getText().toString().trim().isEmpty()) {
            editTextName.requestFocus();
            editTextName.setError("Name is required");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString().trim()).matches()) {
            editTextEmail.requestFocus();
            editTextEmail.setError("Enter a valid Email");
        } else if (editTextAddress.getText().toString().trim().isEmpty()) {
            editTextAddress.requestFocus();
            editTextAddress.setError("Address is required");
        } else if (editTextCity.getText().toString().trim().isEmpty()) {
            editTextCity.requestFocus();
            editTextCity.setError("City is required");
        } else if (editTextState.getText().toString().trim().isEmpty()) {
            editTextState.requestFocus();
            editTextState.setError("State is required");
        } else if (editTextCountry.getText().toString().trim().isEmpty()) {
            editTextCountry.requestFocus();
            editTextCountry.setError("Country is required");
        } else if (editTextPinCode.getText().toString().trim().isEmpty()) {
            editTextPinCode.requestFocus();
            editTextPinCode.setError("Pincode is required");
        } else if (!editTextMobile.getText().toString().trim().matches("\\d{10}")) {
            editTextMobile.requestFocus();
            editTextMobile.setError("Enter a valid 10-digit Mobile Number");
        } else if (radioGroupType.getCheckedRadioButtonId() == -1) {
            Toast.makeText(this, "Please select address type.", Toast.LENGTH_SHORT).show();
        } else {
            // Clears errors left on fields from earlier failed attempts, since each failed attempt
            // marks only one field.
            editTextName.setError(null);
            editTextEmail.setError(null);
            editTextAddress.setError(null);
            editTextCity.setError(null);
            editTextState.setError(null);
            editTextCountry.setError(null);
            editTextPinCode.setError(null);
            editTextMobile.setError(null);
            validate = true;
        }

        return validate;
    }

    /**
     * Posts the form to api/add_address, or to api/update_address/<id> for an edited address,
     * with the field names that api/all_address answers with.
     */
    private class SaveAddress extends AsyncTask<String, Void, String> {

        /**
         * Built on the UI thread in onPreExecute, which finishes before doInBackground reads it,
         * because the views must not be touched off the main thread.
         */
        private String data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();

            // validate has already ensured a button is checked, so this lookup finds a view.
            RadioButton type = findViewById(radioGroupType.getCheckedRadioButtonId());
            try {
                // Builds a form-urlencoded body of key=value pairs joined by "&". A city of "New
                // York" goes out as city=New+York. The address type is sent as the checked radio
                // button's label under default_type.
                data = URLEncoder.encode("name", "UTF-8") + "="
                        + URLEncoder.encode(editTextName.getText().toString().trim(), "UTF-8") + "&"
                        + URLEncoder.encode("email", "UTF-8") + "="
                        + URLEncoder.encode(editTextEmail.getText().toString().trim(), "UTF-8") + "&"
                        + URLEncoder.encode("address", "UTF-8") + "="
                        + URLEncoder.encode(editTextAddress.getText().toString().trim(), "UTF-8") + "&"
                        + URLEncoder.encode("city", "UTF-8") + "="
                        + URLEncoder.encode(editTextCity.getText().toString().trim(), "UTF-8") + "&"
                        + URLEncoder.encode("state", "UTF-8") + "="
                        + URLEncoder.encode(editTextState.getText().toString().trim(), "UTF-8") + "&"
                        + URLEncoder.encode("country", "UTF-8") + "="
                        + URLEncoder.encode(editTextCountry.getText().toString().trim(), "UTF-8") + "&"
                        + URLEncoder.encode("pincode", "UTF-8") + "="
                        + URLEncoder.encode(editTextPinCode.getText().toString().trim(), "UTF-8") + "&"
                        + URLEncoder.encode("mobile", "UTF-8") + "="
                        + URLEncoder.encode(editTextMobile.getText().toString().trim(), "UTF-8") + "&"
                        + URLEncoder.encode("default_address", "UTF-8") + "="
                        + URLEncoder.encode(switchDefault.isChecked() ? "yes" : "no", "UTF-8") + "&"
                        + URLEncoder.encode("default_type", "UTF-8") + "="
                        + URLEncoder.encode(type.getText().toString(), "UTF-8");
            } catch (IOException e) {
                // UTF-8 is a charset every Java platform must support, so this branch does not run
                // in practice; if it did, data would remain null.
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            // JSONParserPost adds the key and the logged-in customer's id.
            String url = newAddress ? AllAPIList.createAddress
                    : String.format(Locale.getDefault(), AllAPIList.updateAddress, addressId);
            Logger.DebugLog(TAG, "Save Address : " + url);
            // Runs on the worker thread; the returned string goes unchanged to onPostExecute.
            return new JSONParserPost().makeServiceCall(EditAddress.this, url, data);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing so the dialog also closes when the answer cannot be read.
            progressDialog.dismiss();
            try {
                Logger.DebugLog(TAG, "Save Address : " + result);
                // An answer that is not valid JSON, or that lacks "message" or "status", throws
                // JSONException and shows the generic error toast.
                JSONObject jsonObject = new JSONObject(result);
                // The server's message is shown whether or not the save worked.
                Toast.makeText(EditAddress.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                    // Only a "success" status, in any case, closes the screen. Any other status
                    // keeps the typed values so the user can correct them and retry.
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(EditAddress.this, "Oops!! Some error occurred. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The toolbar's up arrow closes this screen.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        // The call still reaches the superclass after finish, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(menuItem);
    }
}
