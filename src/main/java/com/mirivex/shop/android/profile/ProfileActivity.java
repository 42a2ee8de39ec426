/*
 * Shows the signed-in user's profile, read from the login JSON stored in the "login_shared"
 * preferences. onCreate binds the toolbar and views, loads the colour array, fills the screen
 * through setProfile and records a visit. onRestart records each later return. setProfile uses
 * every view field, so it must run after onCreate has looked them up.
 */
package com.mirivex.shop.android.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.helper.RandomIDGeneration;

import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Static, so it is shared across instances; it only picks a random colour for the letter icon.
     */
    private final static Random RANDOM = new Random();
    private int[] mMaterialColors;
    private MaterialLetterIcon mIcon;

    EditText editTextName, editTextEmail, editTextPhone;
    TextView textViewAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.profile_activity_toolbar);
        toolbar.setTitle("Your Profile");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Loaded before setProfile, which indexes into this array.
        mMaterialColors = getResources().getIntArray(R.array.colors);
        mIcon = findViewById(R.id.profile_activity_icon);
        editTextName = findViewById(R.id.profile_activity_name);
        editTextEmail = findViewById(R.id.profile_activity_email);
        editTextPhone = findViewById(R.id.profile_activity_number);
        textViewAddress = findViewById(R.id.profile_activity_address);
        setProfile();
        RandomIDGeneration.recordActivity("Profile Page", getApplicationContext());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RandomIDGeneration.recordActivity("Profile Page", getApplicationContext());
    }

    public void setProfile() {
        try{
            SharedPreferences getPrefs = getSharedPreferences("login_shared", Context.MODE_PRIVATE);
            JSONObject obj = null;
            if (getPrefs != null) {
                // A missing or non-JSON stored value makes the JSONObject constructor throw
                // JSONException, which is caught below, so the fields stay blank.
                obj = new JSONObject(getPrefs.getString("login_shared_result", ""));
            }

            // An empty name skips all filling. A missing key throws at the first getString that
            // asks for it, and the fields already set stay as they are.
            if (!obj.getString("name").equalsIgnoreCase("")) {

                editTextName.setText(obj.getString("name"));
                editTextEmail.setText(obj.getString("email"));
                editTextPhone.setText(obj.getString("phone"));
                // nextInt(length) yields an index from 0 to length-1, so the colour can change on
                // each load.
                mIcon.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);
                mIcon.setLetter(obj.getString("name"));
                // Produces four lines: address1, address2, "city state" and "country-zip". For
                // example, city Northtown, state NT, country Land and zip 1000 give "Northtown NT"
                // and "Land-1000".
                textViewAddress.setText(String.format(Locale.getDefault(),
                        "%s\n%s\n%s %s\n%s-%s",
                        obj.getString("address1"),
                        obj.getString("address2"),
                        obj.getString("city"),
                        obj.getString("state"),
                        obj.getString("country"),
                        obj.getString("zip")
                ));
            }
        }
        catch (JSONException | NullPointerException e)
        {
            e.printStackTrace();
        }

    }
}
