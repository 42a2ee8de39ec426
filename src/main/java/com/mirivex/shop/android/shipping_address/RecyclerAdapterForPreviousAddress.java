/*
 * Shows the user's saved shipping addresses as rows in a RecyclerView and lets each row be edited
 * or removed. Binding a row whose default flag is "yes" calls deleteAddress on
 * DeliveryAddressDatabase and then saves that row into it, so the stored delivery address follows
 * whichever default row was bound last. The edit icon opens EditAddress with the row's fields as
 * extras. The remove icon starts the RemoveAddress background request with the address id and user
 * id, then drops the row locally and redraws the list. One ProgressDialog, built in the
 * constructor, is shown while a removal request runs and hidden when it ends, through
 * showProgressDialog.
 */
package com.mirivex.shop.android.shipping_address;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.my_account.AddressModel;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class RecyclerAdapterForPreviousAddress extends RecyclerView.Adapter<RecyclerAdapterForPreviousAddress.MyViewHolder> {

    /**
     * The empty list made here is replaced in the constructor by the caller's list reference, so
     * row removals change the list the caller passed in.
     */
    private List<PreviousAddressPOJO> arrayList = new ArrayList<>();
    private Context context;

    private ProgressDialog progressDialog;

    RecyclerAdapterForPreviousAddress(List<PreviousAddressPOJO> arrayList, Context context) {

        this.arrayList.clear();
        this.arrayList = arrayList;
        this.context = context;

        // The dialog is created once per adapter and is not cancelable, so the user cannot dismiss
        // it while a removal request is running.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.support_previous_address, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // Every field except the address type and id is trimmed below, so a null from any of these
        // getters throws NullPointerException during binding.
        String name = arrayList.get(position).getName();
        final String email = arrayList.get(position).getEmail();
        final String address = arrayList.get(position).getAddress();
        final String city = arrayList.get(position).getCity();
        final String state = arrayList.get(position).getState();
        final String country = arrayList.get(position).getCountry();
        final String zip = arrayList.get(position).getPinCode();
        String mobile = arrayList.get(position).getMobile();
        final String defaultAddress = arrayList.get(position).getDefaultAddress();

        holder.myTextViewName.setText(name.trim());
        holder.myTextViewEmail.setText(("Email: ") + email.trim());
        // The country is not shown in the row. For example, address "12 Hill Rd", city "Pune", zip
        // "411001" and state "MH" display as three lines: "12 Hill Rd", "Pune - 411001", "MH".
        holder.myTextViewAddress.setText(address.trim() + "\n" + city.trim() + " - " + zip.trim() + "\n" + state.trim());
        holder.myTextViewMobile.setText(("Mobile: ") + mobile.trim());
        holder.addressTypeLabel.setText(arrayList.get(position).getAddressType());

        // The comparison ignores case, so "YES" or "Yes" also mark the default row, and any other
        // value hides the label.
        if (defaultAddress.equalsIgnoreCase("yes")) {

            holder.textViewDefaultAddress.setVisibility(View.VISIBLE);

            // This runs on every bind of the default row, including each time it scrolls back into
            // view, so the stored delivery address is rewritten each time.
            DeliveryAddressDatabase deliveryAddressDatabase = new DeliveryAddressDatabase(context.getApplicationContext());

            // If the delete fails, the exception is printed and the save below still runs.
            try {
                deliveryAddressDatabase.deleteAddress();
            } catch (SQLiteException e) {
                e.printStackTrace();
            }

            AddressModel deliveryAddress = new AddressModel();

            deliveryAddress.setName(name.trim());
            deliveryAddress.setEmail(email.trim());
            deliveryAddress.setAddress(address.trim());
            deliveryAddress.setCity(city.trim());
            deliveryAddress.setState(state.trim());
            deliveryAddress.setCountry(country.trim());
            deliveryAddress.setPinCode(zip.trim());
            deliveryAddress.setMobile(mobile.trim());
            // The id and address type are stored untrimmed, unlike the other fields.
            deliveryAddress.setAddressId(arrayList.get(position).getId());
            deliveryAddress.setAddressType(arrayList.get(position).getAddressType());

            deliveryAddressDatabase.save(deliveryAddress);

            // The default row's remove button is disabled, so the default address cannot be
            // removed from this list.
            holder.imageViewRemoveAddress.setEnabled(false);

        } else {
            // Holders are reused for different rows, so both branches set the label visibility and
            // the remove button state; without this branch a recycled holder would keep the
            // default row's state.
            holder.textViewDefaultAddress.setVisibility(View.GONE);
            holder.imageViewRemoveAddress.setEnabled(true);
        }

        // The extras carry the untrimmed list values under the keys EditAddress reads.
        holder.imageViewEdit.setOnClickListener(view -> {

            Intent intent = new Intent(context, EditAddress.class);

            intent.putExtra("id", arrayList.get(position).getId());
            intent.putExtra("name", arrayList.get(position).getName());
            intent.putExtra("email", arrayList.get(position).getEmail());
            intent.putExtra("address", arrayList.get(position).getAddress());
            intent.putExtra("city", arrayList.get(position).getCity());
            intent.putExtra("state", arrayList.get(position).getState());
            intent.putExtra("country", arrayList.get(position).getCountry());
            intent.putExtra("pinCode", arrayList.get(position).getPinCode());
            intent.putExtra("mobile", arrayList.get(position).getMobile());
            intent.putExtra("userId", arrayList.get(position).getUserId());
            intent.putExtra("default_address", arrayList.get(position).getDefaultAddress());
            intent.putExtra("address_type", arrayList.get(position).getAddressType());

            context.startActivity(intent);

        });

        // The removal request runs in the background, and the row leaves the list immediately
        // without waiting for the server's reply.
        holder.imageViewRemoveAddress.setOnClickListener(view -> {

            new RemoveAddress().execute(arrayList.get(position).getId(),
                    arrayList.get(position).getUserId());

            arrayList.remove(position);

            updateResults(arrayList);

        });

    }

    /**
     * notifyDataSetChanged rebinds every visible row, so each row's click listeners are set again
     * with its new position after a removal.
     */
    private void updateResults(List<PreviousAddressPOJO> entityList) {
        this.arrayList = entityList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Expects args[0] as the address id and args[1] as the user id, and sends them as one POST
     * request.
     */
    private class RemoveAddress extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog(true);

        }

        @Override
        protected String doInBackground(String... args) {

            String addressId = args[0];
            String userId = args[1];

            StringBuilder result = new StringBuilder("");
            String removeAddress = AllAPIList.deleteAddress;

            // The address id is put into the URL pattern from AllAPIList.deleteAddress, and the
            // user id goes in the form body.
            String urlString = String.format(Locale.getDefault(), removeAddress, addressId);

            HttpURLConnection conn = null;
            try {

                URL url = new URL(urlString);

                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);

                OutputStream os = conn.getOutputStream();

                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                // The body is form-encoded, so a user id of "42" ends the body with
                // "&customer_id=42", and spaces in values become "+".
                String data = URLEncoder.encode("key", "UTF-8") + "="
                        + URLEncoder.encode("YOUR_API_KEY", "UTF-8") + "&"
                        + URLEncoder.encode("customer_id", "UTF-8") + "="
                        + URLEncoder.encode(userId, "UTF-8");

                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                os.close();

                InputStream is;

                // getInputStream throws on an error status, so the error stream is read instead to
                // keep the server's error body; if there is none, the exception is rethrown and
                // handled as an IOException below.
                try {
                    is = conn.getInputStream();
                } catch (Exception e) {
                    is = conn.getErrorStream();
                    if (is == null) throw e;
                }

                // The response is decoded as UTF-8. Every line is rejoined with a trailing
                // "\n", so a one-line reply "ok" becomes "ok\n".
                BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                String line;

                while ((line = in.readLine()) != null) {
                    result.append(line);
                    result.append("\n");
                }

                in.close();
                conn.disconnect();
                is.close();

            } catch (MalformedURLException e) {
                System.out.println("Mal Formed");
            } catch (IOException e) {
                System.out.println();
            } finally {
                if (conn != null) conn.disconnect();
            }

            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showProgressDialog(false);
        }
    }

    /**
     * Looks up the eight child views once per inflated row so that binding does not search the
     * view tree again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView myTextViewName;
        TextView myTextViewEmail;
        TextView myTextViewAddress;
        TextView myTextViewMobile;
        ImageView imageViewEdit;
        TextView textViewDefaultAddress;
        ImageView imageViewRemoveAddress;
        TextView addressTypeLabel;

        MyViewHolder(View view) {

            super(view);

            myTextViewName = view.findViewById(R.id.support_previous_address_Name);
            myTextViewEmail = view.findViewById(R.id.support_previous_address_email);
            myTextViewAddress = view.findViewById(R.id.support_previous_address_address);
            myTextViewMobile = view.findViewById(R.id.support_previous_address_mobile);
            imageViewEdit = view.findViewById(R.id.support_previous_address_edit);
            textViewDefaultAddress = view.findViewById(R.id.default_address);
            imageViewRemoveAddress = view.findViewById(R.id.remove_address);
            addressTypeLabel = view.findViewById(R.id.item_address_type_label);

        }


    }

    /**
     * Passing true shows the dialog only if it is hidden, and passing false dismisses it only if
     * it is showing, so repeated calls have no effect.
     */
    private void showProgressDialog(boolean value) {
        if (!value) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
        if (value) {
            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }
    }
}
