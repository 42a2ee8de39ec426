/*
 * Fills the ten view fields of a ReturnProductAdapter.ReturnViewHolder by id lookup in a product
 * row, and also loads the currency string into its rsFormat field. All lookups happen in the
 * constructor, so the row layout must hold every listed id with a matching type. Unbind empties
 * the view fields once and throws if it is called again.
 */
package com.mirivex.shop.android.adapters;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;

public class ReturnProductAdapter$ReturnViewHolder_ViewBinding implements Unbinder {
  private ReturnProductAdapter.ReturnViewHolder target;

  @UiThread
  public ReturnProductAdapter$ReturnViewHolder_ViewBinding(ReturnProductAdapter.ReturnViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required; a missing id or a wrong view type fails at once with the quoted
    // field name, so bindData can use each view without null checks.
    target.productImageView = Utils.findRequiredViewAsType(source, R.id.return_product_image_view, "field 'productImageView'", ImageView.class);
    target.productName = Utils.findRequiredViewAsType(source, R.id.return_product_name_label, "field 'productName'", TextView.class);
    target.amountQtyLabel = Utils.findRequiredViewAsType(source, R.id.return_product_amount_qty_label, "field 'amountQtyLabel'", TextView.class);
    target.setSizeLabel = Utils.findRequiredViewAsType(source, R.id.return_product_set_size_label, "field 'setSizeLabel'", TextView.class);
    target.editQtyLayout = Utils.findRequiredViewAsType(source, R.id.return_product_edit_qty_layout, "field 'editQtyLayout'", LinearLayout.class);
    target.qtyLabel = Utils.findRequiredViewAsType(source, R.id.return_product_qty_label, "field 'qtyLabel'", TextView.class);
    target.qtyInput = Utils.findRequiredViewAsType(source, R.id.return_product_qty_edit_label, "field 'qtyInput'", EditText.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.return_product_item_layout, "field 'itemLayout'", LinearLayout.class);
    target.pcLabel = Utils.findRequiredViewAsType(source, R.id.return_product_pc_label, "field 'pcLabel'", TextView.class);
    target.amountLabel = Utils.findRequiredViewAsType(source, R.id.return_product_amount_label, "field 'amountLabel'", TextView.class);

    // The string is read through the row view's own context, so it follows that context's
    // resources and locale.
    Context context = source.getContext();
    target.rsFormat = context.getResources().getString(R.string.rs);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReturnProductAdapter.ReturnViewHolder target = this.target;
    // Guards against a second unbind, since target is null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productImageView = null;
    target.productName = null;
    target.amountQtyLabel = null;
    target.setSizeLabel = null;
    target.editQtyLayout = null;
    target.qtyLabel = null;
    target.qtyInput = null;
    target.itemLayout = null;
    target.pcLabel = null;
    // rsFormat is a plain string, not a view, and is left as it is.
    target.amountLabel = null;
  }
}
