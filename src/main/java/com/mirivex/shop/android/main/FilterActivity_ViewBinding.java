/*
 * Wires a FilterActivity to its layout. Each required view is looked up under a source view and
 * cast to its field type, the clear and apply buttons route clicks to handleClickEvent, and one
 * string resource is copied in. The button views are kept in fields so that unbind can remove
 * their listeners after clearing the target's view fields, and unbind may be called only once.
 */
package com.mirivex.shop.android.main;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;

public class FilterActivity_ViewBinding implements Unbinder {
  private FilterActivity target;

  /**
   * Held only so unbind can detach the click listener set in the constructor.
   */
  private View clearButtonView;

  private View applyButtonView;

  @UiThread
  public FilterActivity_ViewBinding(FilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilterActivity_ViewBinding(final FilterActivity target, View source) {
    this.target = target;

    View view;
    target.emptyFilterLabel = Utils.findRequiredViewAsType(source, R.id.empty_filters, "field 'emptyFilterLabel'", TextView.class);
    target.filterToolbar = Utils.findRequiredViewAsType(source, R.id.filter_toolbar, "field 'filterToolbar'", Toolbar.class);
    // The divider is bound as a plain View, so any view type with this id is accepted.
    target.divider = Utils.findRequiredView(source, R.id.guideline, "field 'divider'");
    target.subAttributeListView = Utils.findRequiredViewAsType(source, R.id.list_filter_sub_attribute, "field 'subAttributeListView'", ListView.class);
    target.attributeListView = Utils.findRequiredViewAsType(source, R.id.list_filter_attribute, "field 'attributeListView'", ListView.class);
    // The view is found once, then both cast into the button field and given a listener. The
    // description string names both uses for the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.clear_button, "field 'clearButton' and method 'handleClickEvent'");
    target.clearButton = Utils.castView(view, R.id.clear_button, "field 'clearButton'", Button.class);
    clearButtonView = view;
    // DebouncingOnClickListener drops a click that follows another in the same frame, so one quick
    // double tap does not apply or clear twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.handleClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_button, "field 'applyButton' and method 'handleClickEvent'");
    target.applyButton = Utils.castView(view, R.id.apply_button, "field 'applyButton'", Button.class);
    applyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.handleClickEvent(clicked);
      }
    });
    target.priceRangeFilterLayout = Utils.findRequiredViewAsType(source, R.id.price_range_filter_layout, "field 'priceRangeFilterLayout'", ConstraintLayout.class);
    target.minimumInput = Utils.findRequiredViewAsType(source, R.id.price_range_minimum_input, "field 'minimumInput'", EditText.class);
    target.maximumInput = Utils.findRequiredViewAsType(source, R.id.price_range_maximum_input, "field 'maximumInput'", EditText.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.noInternetConnectionString = res.getString(R.string.no_internet_connection);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterActivity target = this.target;
    // Nulling target first makes a second call throw. The string field noInternetConnectionString
    // is not cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyFilterLabel = null;
    target.filterToolbar = null;
    target.divider = null;
    target.subAttributeListView = null;
    target.attributeListView = null;
    target.clearButton = null;
    target.applyButton = null;
    target.priceRangeFilterLayout = null;
    target.minimumInput = null;
    target.maximumInput = null;

    // Removing the listeners drops their references to the activity, which they hold through
    // target.
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
    applyButtonView.setOnClickListener(null);
    applyButtonView = null;
  }
}
