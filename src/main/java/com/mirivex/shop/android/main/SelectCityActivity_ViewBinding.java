/*
 * Binds the views of a SelectCityActivity layout to the activity's fields and wires two click
 * handlers, then clears them again on unbind. The constructor looks up each required view by id
 * under a source view and casts it to the widget type of its field. For the clear-input icon and
 * the update-city button it also installs a debouncing listener that forwards the clicked view to
 * the activity's handleClickEvent. Those two views are kept in fields so that unbind can detach
 * their listeners. After unbind, every bound field on the activity is null, and a second unbind
 * throws.
 */
package com.mirivex.shop.android.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;

public class SelectCityActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; it is set to null by unbind, and that null is how a repeated
   * unbind is detected.
   */
  private SelectCityActivity target;

  /**
   * Holds the clear-input view only so unbind can remove the listener installed on it.
   */
  private View view7f09007a;

  private View view7f090238;

  @UiThread
  public SelectCityActivity_ViewBinding(SelectCityActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set;
    // otherwise the required lookups find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectCityActivity_ViewBinding(final SelectCityActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.city_toolbar, "field 'toolbar'", Toolbar.class);
    target.searchCardView = Utils.findRequiredViewAsType(source, R.id.city_search_card_view, "field 'searchCardView'", CardView.class);
    target.inputCity = Utils.findRequiredViewAsType(source, R.id.city_search_input, "field 'inputCity'", EditText.class);
    // This lookup throws if the id is absent, and the description names both the field and the
    // click method so the error says which binding needed the view.
    view = Utils.findRequiredView(source, R.id.clear_city_input, "field 'clearCity' and method 'handleClickEvent'");
    target.clearCity = Utils.castView(view, R.id.clear_city_input, "field 'clearCity'", ImageView.class);
    view7f09007a = view;
    // The debouncing listener filters rapid repeated clicks before doClick runs; the anonymous
    // class captures target, which is why it is declared final above.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClickEvent(p0);
      }
    });
    target.cityListView = Utils.findRequiredViewAsType(source, R.id.city_list_view, "field 'cityListView'", ListView.class);
    target.cityProgressBar = Utils.findRequiredViewAsType(source, R.id.city_progress_bar, "field 'cityProgressBar'", ProgressBar.class);
    target.emptyCityLabel = Utils.findRequiredViewAsType(source, R.id.city_empty_label, "field 'emptyCityLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update_city_button, "field 'updateCityButton' and method 'handleClickEvent'");
    target.updateCityButton = Utils.castView(view, R.id.update_city_button, "field 'updateCityButton'", Button.class);
    view7f090238 = view;
    // Same handler as the clear icon, so handleClickEvent must tell the two apart by the view it
    // receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClickEvent(p0);
      }
    });
    target.updateFrameLayout = Utils.findRequiredViewAsType(source, R.id.select_city_bottom_frame, "field 'updateFrameLayout'", FrameLayout.class);
    target.updateProgressBar = Utils.findRequiredViewAsType(source, R.id.update_progress_bar, "field 'updateProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCityActivity target = this.target;
    // Guards against a second unbind, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.searchCardView = null;
    target.inputCity = null;
    target.clearCity = null;
    target.cityListView = null;
    target.cityProgressBar = null;
    target.emptyCityLabel = null;
    target.updateCityButton = null;
    target.updateFrameLayout = null;
    target.updateProgressBar = null;

    // Detaching the listeners drops their captured reference to the activity, so the views no
    // longer keep it reachable.
    view7f09007a.setOnClickListener(null);
    view7f09007a = null;
    view7f090238.setOnClickListener(null);
    view7f090238 = null;
  }
}
