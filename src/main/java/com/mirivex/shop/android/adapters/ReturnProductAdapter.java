/*
 * Lists the products of a return, either as editable rows where the user types how many pieces to
 * return, or as read-only rows showing the returned quantity and its amount. The constructor's
 * isOrderDetail flag picks the mode for every row. getView reuses rows through a ReturnViewHolder
 * kept in the view tag, and bindData fills it from one ReturnDetailModel. In the editable mode the
 * typed quantity is written straight back into that model, so the models passed to swapData are
 * state shared with the caller, who can read the quantities after editing.
 */
package com.mirivex.shop.android.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.models.ReturnDetailModel;
import com.mirivex.shop.android.utils.RestUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ReturnProductAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private boolean isOrderDetail;
    /**
     * Holds the same model objects the caller passed to swapData, so quantity edits reach the
     * caller's objects.
     */
    private List<ReturnDetailModel> returnDetailModelList =new ArrayList<>(0);

    public ReturnProductAdapter(Context context, boolean isOrderDetail) {
        this.context = context;
        this.isOrderDetail = isOrderDetail;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return returnDetailModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return returnDetailModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReturnViewHolder returnProductViewHolder;
        if (convertView == null){
            convertView = layoutInflater.inflate(R.layout.return_product_item_layout, parent,false);
            returnProductViewHolder = new ReturnViewHolder(convertView);
            convertView.setTag(returnProductViewHolder);
        }else{
            returnProductViewHolder = (ReturnViewHolder) convertView.getTag();
        }
        returnProductViewHolder.bindData(returnDetailModelList.get(position),position);
        return convertView;
    }

    public void swapData(List<ReturnDetailModel> list) {
        // A null or empty list leaves the current rows untouched.
        if(list != null && list.size() > 0) {
            this.returnDetailModelList.clear();
            this.returnDetailModelList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public class ReturnViewHolder {
        @BindView(R.id.return_product_image_view)
        ImageView productImageView;
        @BindView(R.id.return_product_name_label)
        TextView productName;
        @BindView(R.id.return_product_amount_qty_label)
        TextView amountQtyLabel;
        @BindView(R.id.return_product_set_size_label)
        TextView setSizeLabel;
        @BindView(R.id.return_product_edit_qty_layout)
        LinearLayout editQtyLayout;
        @BindView(R.id.return_product_qty_label)
        TextView qtyLabel;
        @BindView(R.id.return_product_qty_edit_label)
        EditText qtyInput;
        @BindView(R.id.return_product_item_layout)
        LinearLayout itemLayout;
        @BindView(R.id.return_product_pc_label)
        TextView pcLabel;
        @BindView(R.id.return_product_amount_label)
        TextView amountLabel;

        @BindString(R.string.rs)
        String rsFormat;

        /**
         * The watcher now attached to qtyInput, kept so the next bind can detach it before this
         * holder shows another product.
         */
        private TextWatcher qtyWatcher;

        public ReturnViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void bindData(ReturnDetailModel returnModel,int i) {
            // The image address is the REST image base URL followed by the product's image path.
            Glide.with(context).load(RestUtils.getImageBaseUrl()+returnModel.getProductImage()).into(productImageView);
            productName.setText(returnModel.getProductName());
            // For example, a unit price of 250 and a quantity of 2 read as the currency text, then
            // 250 x 2.
            amountQtyLabel.setText(rsFormat+returnModel.getUnitPrice()+" x "+returnModel.getQty());
            setSizeLabel.setText("Set Size: "+returnModel.getSetSize());

            // Every bind sets the visibility of both layouts, since a recycled row keeps whatever
            // the previous bind left.
            if(isOrderDetail){
                editQtyLayout.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.GONE);
                // The ordered quantity is the upper bound shown to the user; this label only
                // states the range and does not enforce it.
                qtyLabel.setText("Qty (Between 1 & "+returnModel.getQty()+")");
                // A recycled row must stop writing into the previously bound line
                if (qtyWatcher != null) {
                    qtyInput.removeTextChangedListener(qtyWatcher);
                }
                // The stored quantity is shown while no watcher is attached, so this setText does
                // not write back into the model.
                qtyInput.setText(String.valueOf(returnModel.getReturnQty()));
                // The new watcher captures this bind's model, so typing edits only the product the
                // row shows now.
                qtyWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        String qty = s.toString();
                        // An empty field or a literal "0" stores 0. Any other text is parsed, so
                        // "3" stores 3; a number beyond int range is more than any ordered
                        // quantity and stores the largest int, which the submit check refuses.
                        if(!TextUtils.isEmpty(qty) && !qty.equalsIgnoreCase("0")) {
                            try {
                                returnModel.setReturnQty(Integer.parseInt(qty));
                            } catch (NumberFormatException e) {
                                returnModel.setReturnQty(Integer.MAX_VALUE);
                            }
                        } else
                            returnModel.setReturnQty(0);
                    }
                };
                qtyInput.addTextChangedListener(qtyWatcher);
            }else{
                editQtyLayout.setVisibility(View.GONE);
                itemLayout.setVisibility(View.VISIBLE);
                // Shows the quantity stored in the model, for example 3 pc.
                pcLabel.setText(returnModel.getReturnQty()+" pc");
                // The amount is the unit price times the return quantity, computed in BigDecimal
                // and printed without exponent notation; a unit price of 12.5 with 3 pieces gives
                // 37.5.
                amountLabel.setText("Return Amount:\n"+rsFormat+new BigDecimal(returnModel.getUnitPrice()).multiply(BigDecimal.valueOf(returnModel.getReturnQty())).toPlainString());
            }
        }
    }
}
