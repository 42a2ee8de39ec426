/*
 * Fills the city name label and the selected-city image of a
 * SelectCityAdapter.SelectCityViewHolder by id lookup in a city row, and clears both fields on a
 * single allowed unbind.
 */
package com.mirivex.shop.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;

public class SelectCityAdapter$SelectCityViewHolder_ViewBinding implements Unbinder {
  private SelectCityAdapter.SelectCityViewHolder target;

  @UiThread
  public SelectCityAdapter$SelectCityViewHolder_ViewBinding(SelectCityAdapter.SelectCityViewHolder target,
      View source) {
    this.target = target;

    // Both lookups are required, so the row layout must contain these ids with these view types,
    // or binding fails at once.
    target.cityNameLabel = Utils.findRequiredViewAsType(source, R.id.label_item_city_name, "field 'cityNameLabel'", TextView.class);
    target.selectedCityImage = Utils.findRequiredViewAsType(source, R.id.image_selected_city, "field 'selectedCityImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCityAdapter.SelectCityViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cityNameLabel = null;
    target.selectedCityImage = null;
  }
}
