/*
 * Sends a form-encoded POST request and returns the response as one string. Both public overloads
 * route to one private method. That method always sends a key, the shop id, and the customer id
 * and phone read from the stored login JSON, then appends any form data the caller passes. The
 * body is read line by line from the success or error stream, and a tilde plus the HTTP status
 * message is added after it. On a malformed URL, an I/O failure or a null pointer, the error is
 * printed and whatever was collected so far, possibly empty, is returned.
 */
package com.mirivex.shop.android.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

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

import org.json.JSONObject;

public class JSONParserPost {
	
	private static final String TAG = JSONParserPost.class.getSimpleName();


	public String makeServiceCall(Context context, String urls) {
		return makeAPICall(context, urls, null);
	}

	public String makeServiceCall(Context context, String urls, String data) {
		return makeAPICall(context, urls, data);
	}

	private String makeAPICall(Context context, String urls, @Nullable String data) {
		// These defaults are sent when no login is stored: an empty phone and customer id 0.
		String phone = "";
		String customerID = "0";
		StringBuilder response = new StringBuilder("");
		HttpURLConnection con = null;
		try {

			URL url = new URL(urls);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(30000);
			con.setReadTimeout(30000);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
			con.setDoOutput(true);
			con.setDoInput(true);

			OutputStream out = con.getOutputStream();
			BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(out,
					"UTF-8"));

			// A missing, empty or incomplete login JSON throws and is swallowed, and values read
			// before the failure stay: a stored id with no phone sends that id and an empty phone.
			try {
				SharedPreferences sharedPreferences_loggedIn = context.getSharedPreferences("login_shared", Context.MODE_PRIVATE);
				if (sharedPreferences_loggedIn !=null)
				{
					JSONObject jsonObject_sharedPreference=new JSONObject(sharedPreferences_loggedIn.getString("login_shared_result",""));
					customerID = jsonObject_sharedPreference.getString("id");
					phone = jsonObject_sharedPreference.getString("phone");
				}
			}
			catch (Exception ex){}

			// With the defaults this ends in "customer_id=0&phone=". The shop id goes in as
			// AppUtils returns it, while the other names and values are URL-encoded as UTF-8.
			String params = URLEncoder.encode("key", "UTF-8") + "="
					+ URLEncoder.encode("YOUR_API_KEY", "UTF-8")
					+ "&shop_id="
					+ AppUtils.getShopId(context)
					+ "&"
					+ URLEncoder.encode("customer_id", "UTF-8") + "="
					+ URLEncoder.encode(customerID, "UTF-8")
					+ "&"
					+ URLEncoder.encode("phone", "UTF-8") + "="
					+ URLEncoder.encode(phone, "UTF-8");


			// Null or empty data adds nothing; otherwise it is appended as-is, so it must already
			// be form-encoded name=value pairs.
			if (!TextUtils.isEmpty(data))
				params = params + "&" + data;

			Logger.DebugLog(TAG,"===========API CALL===========\n"+urls+" ------ "+params);
			wr.write(params);
			wr.flush();
			wr.close();
			out.close();

			// Fall back to the error stream when the server answers with an error status
			InputStream is;
			try {
				is = con.getInputStream();
			} catch (Exception e) {
				is = con.getErrorStream();
			}
			// Decoded as UTF-8, the charset the request declares.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));

			String line = null;
			while ((line = reader.readLine()) != null) {
				response.append(line);
				response.append("\n");
			}

			// A body of {"a":1} with status OK yields "{"a":1}\n~OK ".
			response.append("~");
			response.append(con.getResponseMessage());
			response.append(" ");

			reader.close();
			con.disconnect();
			is.close();
			
		} catch (MalformedURLException e) {
			System.out.println("Mal Formed");
			System.out.println(e.getLocalizedMessage());
		} catch (IOException| NullPointerException e) {
			System.out.println(e.getLocalizedMessage());
		} finally {
			// Runs on every path, so the connection is released even when an exception skips the
			// earlier disconnect.
			if (con != null) con.disconnect();
		}

		Logger.DebugLog(TAG,"===========RESPONSE START===========\n"+response.toString()+"\n===========END OF RESPONSE===========");
		return response.toString();
	}

}
