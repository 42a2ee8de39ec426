/*
 * Lets a user send a name, email, mobile number and remarks as a sale enquiry to the
 * AllAPIList.saleOnSimpel endpoint. onCreate checks connectivity once. When offline, it shows a
 * persistent snackbar whose retry recreates the activity; when online, it prepares the progress
 * dialog and a submit handler that validates the form and starts SendMail. SendMail shows the
 * progress dialog and builds a dialog builder on the UI thread, then posts the form-encoded fields
 * on a background thread. It then puts the reply's "Message" in an information dialog whose
 * dismissal finishes the activity. progressDialog and builderInfo are the state shared between the
 * activity and the task.
 */
package com.mirivex.shop.android.sale;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.helper.CheckNetwork;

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

import org.json.JSONException;
import org.json.JSONObject;

public class SaleOnSimpel extends AppCompatActivity {
    Button button;
    /**
     * Created only on the online path of onCreate, so it stays null when offline;
     * showProgressDialog checks for that.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced by a new builder in every onPreExecute and read in the matching onPostExecute.
     */
    AlertDialog.Builder builderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_on_simpel);
        Toolbar toolbar = findViewById(R.id.sale_on_simpel_toolbar);
        toolbar.setTitle("Sale On Simpel");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (CheckNetwork.isInternetAvailable(SaleOnSimpel.this)) //returns true if internet available
        {
            progressDialog  = new ProgressDialog(SaleOnSimpel.this);
            progressDialog.setTitle("Please Wait..");
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);

            button = findViewById(R.id.button_sale);
            // The fields are looked up on every click, so their current text is read at submit
            // time.
            button.setOnClickListener(v -> {
                EditText editText_name,editText_email,editText_mobile, editText_remarks;

                editText_email = findViewById(R.id.call_request_user_id);
                editText_name = findViewById(R.id.call_request_name);
                editText_mobile = findViewById(R.id.call_request_contact);
                editText_remarks = findViewById(R.id.call_request_remarks);
                String name_txt =editText_name.getText().toString();
                String email_txt = editText_email.getText().toString();
                String mobileNumber_txt = editText_mobile.getText().toString();
                // Stays true only when all checks pass. Email is checked first, then name, then
                // mobile, and the first failing check shows its toast.
                boolean isValid = true;
                // email validation
                if (!email_txt.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email_txt).matches()) {
                    // name validation
                    if (name_txt.isEmpty()) {
                        Toast.makeText(SaleOnSimpel.this, "Enter Name valid Name", Toast.LENGTH_LONG).show();
                        isValid = false;
                    }
                    else if(!(mobileNumber_txt.startsWith("9") || mobileNumber_txt.startsWith("8") || mobileNumber_txt.startsWith("7")
                    )||!(mobileNumber_txt.length()==10)){
                        Toast.makeText(SaleOnSimpel.this, "Enter Valid Mobile Number", Toast.LENGTH_LONG).show();
                        isValid = false;
                    }

                    else {
                        // Clears any error markers left on the fields; remarks are not validated
                        // and may be empty.
                        editText_name.setError(null);
                        editText_email.setError(null);
                        editText_mobile.setError(null);
                    }
                }
                else {
                    Toast.makeText(SaleOnSimpel.this, "Enter Valid Email ID", Toast.LENGTH_LONG).show();
                    isValid = false;
                }
                if(isValid){
                    // The argument order email, name, mobile, remarks must match the strings[0..3]
                    // indexes read in doInBackground.
                    new SendMail().execute(editText_email.getText().toString(),
                            editText_name.getText().toString(),
                            editText_mobile.getText().toString(),editText_remarks.getText().toString());
                }
            });
        }
        else {
            // LENGTH_INDEFINITE keeps the message up until the action is used or the snackbar is
            // dismissed. recreate reruns onCreate and its connectivity check.
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", v -> {
                        // if internet comes again then call this activity again
                        recreate();
                    });

            snackbar.setActionTextColor(Color.RED);
            View snackbarView = snackbar.getView();
            // The Material library's own snackbar_text id reaches the message TextView so its
            // colour can be changed.
            TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    /**
     * The isShowing checks keep repeated calls from showing the dialog while it is shown or
     * dismissing it while it is hidden.
     */
    private void showProgressDialog(boolean show) {
        if (!show){
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
        if (show){
            if (progressDialog != null) {
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }
        }
    }

    private class SendMail extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground, so the dialog is visible before the
            // request starts.
            showProgressDialog(true);

            // A new builder for each send, so the message and dismiss listener from an earlier
            // reply are not reused.
            builderInfo = new AlertDialog.Builder(SaleOnSimpel.this);
            builderInfo.setTitle("Information Dialog");

        }

        @Override
        protected String doInBackground(String... strings) {
            // The indexes follow the order given to execute: email, name, mobile, remarks.
            String email = strings[0];
            String name = strings[1];
            String mobile = strings[2];
            String remark = strings[3];

            URL url;
            HttpURLConnection connection = null;
            // Stays empty unless a reply body is read. It is returned whatever happens, so a
            // failure reaches onPostExecute as an empty string.
            StringBuilder stringBuilder = new StringBuilder("");
            BufferedReader bufferedReader;
            String postURL = AllAPIList.saleOnSimpel;
            String key = "YOUR_API_KEY";

            try {
                // Names and values are encoded separately, so only the = and & separators stay
                // literal. A name "Ann Lee" becomes "Ann+Lee" and "a&b" becomes "a%26b".
                String key_str = URLEncoder.encode("key", "UTF-8");
                String  key_value = URLEncoder.encode(key, "UTF-8");
                String  name_str = URLEncoder.encode("name", "UTF-8");
                String  name_value = URLEncoder.encode(name, "UTF-8");
                String  email_str = URLEncoder.encode("email", "UTF-8");
                String  email_value = URLEncoder.encode(email, "UTF-8");
                String  mobile_str = URLEncoder.encode("phone", "UTF-8");
                String  mobile_value = URLEncoder.encode(mobile, "UTF-8");
                String  remarks_str = URLEncoder.encode("remark", "UTF-8");
                String  remarks_value = URLEncoder.encode(remark, "UTF-8");
                url = new URL(postURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");

                // setDoOutput(true) must be set before getOutputStream can be used for the request
                // body.
                connection.setDoOutput(true);
                connection.setDoInput(true);

                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                // The body reads key=...&name=...&email=...&phone=...&remark=..., in that order.
                String data = key_str + "=" + key_value + "&"
                        + name_str + "=" + name_value + "&"
                        + email_str + "=" + email_value + "&"
                        + mobile_str + "=" + mobile_value 
                        + "&" + remarks_str +"=" + remarks_value ;

                bufferedWriter.write(data);
                bufferedWriter.flush();
                // Closing the writer completes the request body before the response is requested.
                bufferedWriter.close();
                outputStream.close();

                InputStream inputStream;
                // getInputStream throws for HTTP error statuses, so the error stream is read
                // instead and the server's reply still reaches onPostExecute. With no reply body it
                // is null, and the original failure goes to the IOException catch below.
                try {
                    inputStream = connection.getInputStream();
                } catch (Exception e) {
                    inputStream = connection.getErrorStream();
                    if (inputStream == null) throw e;
                }
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                String line;
                // Each line gets a trailing newline, so a one-line reply ends with "\n", which
                // JSONObject skips as whitespace.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                    stringBuilder.append("\n");
                }

                bufferedReader.close();
                connection.disconnect();
                inputStream.close();

            } catch (MalformedURLException mE) {
                System.out.println("Mal Formed");
            } catch (IOException ioE) {
                System.out.println();
            } finally {
                // Runs on every path, including failures before or during reading, so the
                // connection is released.
                if (connection != null) connection.disconnect();
            }

            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
          
            try {
                // An empty or non-JSON body throws here. In that case a failure message is shown,
                // the progress dialog is still dismissed and the activity finishes.
                JSONObject jsonObject = new JSONObject(s);
                Log.d("Message",jsonObject.toString());
                // A reply without a "Message" key also throws JSONException and takes the catch
                // path.
                builderInfo.setMessage(jsonObject.getString("Message"));
                // The screen closes once the reply has been read and the dialog dismissed.
                builderInfo.setOnDismissListener(dialog -> finish());
                builderInfo.create().show();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(SaleOnSimpel.this, "Oops!! Some error occurred. Please try again.", Toast.LENGTH_LONG).show();
                finish();
            }
            showProgressDialog(false);
            
        }
    }
}
