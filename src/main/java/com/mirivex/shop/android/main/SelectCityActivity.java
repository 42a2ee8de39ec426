/*
 * Lets the user pick a city from a server-provided list, filtered by typed text, and saves it on
 * the server. onCreate starts FetchCityListTask when online. Its result goes to populateListView,
 * which builds a SelectCityAdapter and preselects the city stored for the user. The update button
 * sends the adapter's selected id through UpdateCityTask. On a success status, that task stores
 * the city locally and finishes with RESULT_OK for the caller that used startActivityForResult.
 * showHideView switches the screen between the list controls and a single message label.
 */
package com.mirivex.shop.android.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.SelectCityAdapter;
import com.mirivex.shop.android.api.AllAPIList;
import com.mirivex.shop.android.helper.CheckNetwork;
import com.mirivex.shop.android.helper.JSONParserPost;
import com.mirivex.shop.android.models.CityModel;
import com.mirivex.shop.android.utils.KeyboardUtils;
import com.mirivex.shop.android.utils.UserUtils;
import com.mirivex.shop.android.utils.VectorUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCityActivity extends AppCompatActivity {

  @BindView(R.id.city_list_view)
  ListView cityListView;

  @BindView(R.id.city_progress_bar)
  ProgressBar cityProgressBar;

  @BindView(R.id.empty_city_label)
  TextView emptyCityLabel;

  @BindView(R.id.city_search_cardview)
  CardView searchCardView;

  @BindView(R.id.search_city_input)
  EditText inputCity;

  @BindView(R.id.clear_city_input)
  ImageView clearCity;

  @BindView(R.id.update_city_frame_layout)
  FrameLayout updateFrameLayout;

  @BindView(R.id.update_city_button)
  Button updateCityButton;

  @BindView(R.id.change_city_progress)
  ProgressBar updateProgressBar;

  @BindView(R.id.change_city_toolbar)
  Toolbar toolbar;

  /**
   * Stays null until a non-empty city list arrives, so filtering, clicks and updates do nothing
   * before that.
   */
  private SelectCityAdapter adapter;

  /**
   * The context must be an AppCompatActivity, since the cast is needed to start for a result and
   * fails otherwise.
   */
  public static void openCityActivity(Context context, int requestCode) {
    Intent intent = new Intent(context, SelectCityActivity.class);
    ((AppCompatActivity) context).startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_city);
    ButterKnife.bind(this);
    setUpToolbar();
    VectorUtils.setVectorCompoundDrawable(inputCity, this, R.drawable.ic_search_black_24dp,
        0, 0, 0, R.color.gunmetal);

    inputCity.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

      @Override
      public void afterTextChanged(Editable editable) {
        // The text is trimmed first, so input made only of spaces hides the clear icon and filters
        // with an empty string.
        String text = editable.toString().trim();
        clearCity.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        if (adapter != null) {
          adapter.filterCity(text);
        }
      }
    });

    // The list is fetched only when a connection is available; otherwise only the no-connection
    // message is shown.
    if (CheckNetwork.isInternetAvailable(this)) {
      new FetchCityListTask().execute();
    } else {
      showHideView(true, getResources().getString(R.string.no_internet_connection));
    }

    cityListView.setOnItemClickListener((parent, view, position, id) -> {
      if (adapter != null) {
        adapter.onCitySelected(position);
      }
    });

    // Tints the small spinner that replaces the update button white.
    updateProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

  }

  private void setUpToolbar() {
    setSupportActionBar(toolbar);
    ActionBar supportActionBar = getSupportActionBar();
    if (supportActionBar != null) {
      supportActionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @OnClick({ R.id.update_city_button, R.id.clear_city_input })
  void handleClickEvent(View view) {
    int id = view.getId();
    if (id == R.id.update_city_button) {
      if (adapter != null) {
        long cityId = adapter.getSelectedCityId();
        // An id of 0 or less is taken to mean that nothing is selected.
        if (cityId > 0) {
          KeyboardUtils.hideSoftKeyboard(this);
          if (CheckNetwork.isInternetAvailable(this)) {
            new UpdateCityTask().execute(cityId);
          } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet_connection),
                Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(this, "Please select city to update.", Toast.LENGTH_SHORT).show();
        }
      }
    } else if (id == R.id.clear_city_input) {
      // Clearing the text fires afterTextChanged, which hides the clear icon and resets the
      // filter.
      inputCity.setText("");
    }
  }

  private void populateListView(List<CityModel> cityList) {
    if (cityList != null && cityList.size() > 0) {
      adapter = new SelectCityAdapter(this, cityList);
      cityListView.setAdapter(adapter);
      showHideView(false, "");
      long cityId = UserUtils.getCityId(this);
      // Preselects the city already stored for the user, matched by id, not by position as in the
      // click listener.
      adapter.onCitySelected(cityId);
    } else {
      showHideView(true, "No city available.");
    }
  }

  /**
   * true hides the list, search card and update area and shows message; false does the reverse and
   * leaves the label's text unchanged.
   */
  private void showHideView(boolean isEmpty, String message) {
    if (isEmpty) {
      emptyCityLabel.setText(message);
      emptyCityLabel.setVisibility(View.VISIBLE);
      cityListView.setVisibility(View.GONE);
      searchCardView.setVisibility(View.GONE);
      updateFrameLayout.setVisibility(View.GONE);
    } else {
      emptyCityLabel.setVisibility(View.GONE);
      cityListView.setVisibility(View.VISIBLE);
      searchCardView.setVisibility(View.VISIBLE);
      updateFrameLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  private class FetchCityListTask extends AsyncTask<Void, Void, String> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      cityProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(Void... params) {
      JSONParserPost jsonParserPost = new JSONParserPost();
      // The list request uses the overload without request data.
      return jsonParserPost.makeServiceCall(SelectCityActivity.this, AllAPIList.GET_CITY_LIST_URL);
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      try {
        JSONObject object = new JSONObject(result);
        // The list response uses lower-case "status", "data" and "message", whereas the update
        // response is read with "Status" and "Message"; getString is case-sensitive.
        String status = object.getString("status");
        if (status.equalsIgnoreCase("success")) {
          JSONArray cityArray = object.getJSONArray("data");
          if (cityArray != null && cityArray.length() > 0) {
            List<CityModel> cityList = new ArrayList<>();
            for (int i = 0; i < cityArray.length(); i++) {
              JSONObject cityObj = cityArray.getJSONObject(i);
              long cityId = cityObj.getLong("city_id");
              String cityName = cityObj.getString("city_name");
              cityList.add(new CityModel(cityId, cityName));
            }
            populateListView(cityList);
          } else {
            // A success status with an empty list is shown as a generic error, not as the "No city
            // available." message.
            showHideView(true, "Oops!! Some error occurred. Please try again.");
          }
        } else {
          String message = object.getString("message");
          showHideView(true, message);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        // A missing, null or malformed response, or a missing key, ends here as the generic error
        // message.
        showHideView(true, "Oops!! Some error occurred. Please try again.");
      }
      // Runs on every path, because the catch block does not rethrow.
      cityProgressBar.setVisibility(View.GONE);
    }
  }

  private class UpdateCityTask extends AsyncTask<Long, Void, String> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      updateCityButton.setVisibility(View.GONE);
      updateProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(Long... params) {
      try {
        // Example: city id 42 is sent as "city_id=42".
        String data = URLEncoder.encode("city_id", "UTF-8") + "=" +
            URLEncoder.encode(params[0].toString(), "UTF-8");

        JSONParserPost jsonParserPost = new JSONParserPost();
        return jsonParserPost.makeServiceCall(SelectCityActivity.this, AllAPIList.UPDATE_CITY_URL, data);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      // A null result reaches onPostExecute, where building the JSONObject fails and the failure
      // toast is shown.
      return null;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      try {
        JSONObject object = new JSONObject(result);
        String status = object.getString("Status");
        // The server's message is shown whether the status is success or not.
        Toast.makeText(SelectCityActivity.this, object.getString("Message"), Toast.LENGTH_SHORT).show();
        if (status.equalsIgnoreCase("success")) {
          if (adapter != null) {
            CityModel cityModel = adapter.getSelectedCity();
            if (cityModel != null) {
              // Stores the selection locally before returning RESULT_OK to the caller.
              UserUtils.updateCity(SelectCityActivity.this, cityModel);
            }
          }
          Intent intent = new Intent();
          setResult(RESULT_OK, intent);
          finish();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        Toast.makeText(SelectCityActivity.this, "Failed to update city. Please try again.", Toast.LENGTH_SHORT).show();
      }
      // The button comes back on every path; after a success the activity is already finishing.
      updateProgressBar.setVisibility(View.GONE);
      updateCityButton.setVisibility(View.VISIBLE);
    }
  }
}
