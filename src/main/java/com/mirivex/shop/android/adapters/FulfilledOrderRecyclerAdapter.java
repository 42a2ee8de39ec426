/*
 * Shows each ProductDetailModel of an order as a numbered row with its name and an editable
 * quantity, and writes the entered quantity back into the model as its accepted quantity. The
 * passed-in list is the shared state: bindData resets acceptedQty to the ordered quantity, then a
 * TextWatcher keeps it in step with every edit. The caller reads accepted quantities from that
 * same list. Rebinding a row reloads the field from getQuantity, so any edit made before the
 * rebind is replaced.
 */
package com.mirivex.shop.android.adapters;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.my_account.ProductDetailModel;

import java.util.List;

public class FulfilledOrderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ProductDetailModel> productDetailModelList;

    public FulfilledOrderRecyclerAdapter(List<ProductDetailModel> productDetailModelList) {
        this.productDetailModelList = productDetailModelList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.fulfilled_status_product_item_layout, parent, false);
        return new FulfilledOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FulfilledOrderViewHolder viewHolder = (FulfilledOrderViewHolder) holder;

        // The item is looked up by getAdapterPosition, the same source bindData uses for the
        // serial number.
        ProductDetailModel productDetailModel = productDetailModelList.get(holder.getAdapterPosition());
        viewHolder.bindData(productDetailModel);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read with no check.
        return productDetailModelList.size();
    }

    public class FulfilledOrderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sr_no_label)
        TextView srNo;

        @BindView(R.id.product_name_label)
        TextView productName;

        @BindView(R.id.qty_label)
        EditText qtyInput;

        /**
         * Kept per holder so the next bind can detach it before reloading the field.
         */
        private TextWatcher qtyWatcher;

        public FulfilledOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(ProductDetailModel data) {
            // Serial numbers are 1-based: position 0 shows "1", and position 4 shows "5".
            srNo.setText(String.valueOf(getAdapterPosition() + 1));
            productName.setText(data.getName());

            // A recycled row must stop writing into the previously bound item
            if (qtyWatcher != null) {
                qtyInput.removeTextChangedListener(qtyWatcher);
            }
            // No watcher is attached while the stored quantity is loaded, so this setText never
            // calls setAcceptedQty; the accepted quantity starts at the ordered one shown.
            qtyInput.setText(data.getQuantity());
            // getQuantity must be decimal digits within int range. For example, "3" stores 3; any
            // other text throws NumberFormatException here.
            data.setAcceptedQty(Integer.parseInt(data.getQuantity()));

            qtyWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String value = editable.toString();
                    // Empty text and "0" both store 0. Any other text goes to Integer.parseInt;
                    // a number beyond int range, e.g. "3000000000", is more than any ordered
                    // quantity and is stored as the largest int, which the update check refuses.
                    if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("0")) {
                        try {
                            data.setAcceptedQty(Integer.parseInt(value));
                        } catch (NumberFormatException e) {
                            data.setAcceptedQty(Integer.MAX_VALUE);
                        }
                    } else {
                        data.setAcceptedQty(0);
                    }
                }
            };
            // From here on, each change to the field's text runs afterTextChanged, so acceptedQty
            // follows the current text.
            qtyInput.addTextChangedListener(qtyWatcher);
        }
    }
}
