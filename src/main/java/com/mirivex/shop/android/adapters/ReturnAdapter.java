/*
 * Shows a list of returns as cards in a list view, one ReturnModel per row, and opens the return
 * detail screen when a card is tapped. getView reuses row views through a ReturnViewHolder kept in
 * each view's tag, binds the row's model into it and then styles the first row differently. The
 * shown items change only through swapData, which copies the given items into the adapter's own
 * list and asks the list view to redraw.
 */
package com.mirivex.shop.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.models.ReturnModel;
import com.mirivex.shop.android.ui.VerticalTextView;
import com.mirivex.shop.android.utils.DateUtils;
import com.mirivex.shop.android.your_return.ReturnDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ReturnAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Owned by the adapter and empty at first, so getCount is 0 until swapData delivers items; the
     * items are copied in, and the caller's list object is not kept.
     */
    private List<ReturnModel> returnModelList =new ArrayList<>(0);

    public ReturnAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return this.returnModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.returnModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row slot, not a particular return.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReturnViewHolder returnViewHolder;
        // A null convertView means no row is free for reuse: inflate one and store its holder in
        // the tag so later reuse skips the view lookups.
        if (convertView == null){
            convertView = layoutInflater.inflate(R.layout.myorders_customview, parent,false);
            returnViewHolder = new ReturnViewHolder(convertView);
            convertView.setTag(returnViewHolder);
        }else{
            returnViewHolder = (ReturnViewHolder) convertView.getTag();
        }
        returnViewHolder.bindData(returnModelList.get(position));

        // Only the top row gets the bordered background; other rows clear it explicitly because a
        // recycled view may have been the top row before.
        if(position==0){
            returnViewHolder.relativeLayout.setBackground(context.getResources().getDrawable(R.drawable.border_order_list));
        }else{
            returnViewHolder.relativeLayout.setBackground(null);
        }
        return convertView;
    }

    public void swapData(List<ReturnModel> list) {
        // A null or empty list is ignored and the rows already shown stay, so this call cannot
        // empty the list.
        if(list != null && list.size() > 0) {
            this.returnModelList.clear();
            this.returnModelList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public class ReturnViewHolder {
        @BindView(R.id.my_order_list_sale_id)
        TextView textViewSaleId;
        @BindView(R.id.my_order_list_sale_code)
        TextView textViewSaleCode;
        @BindView(R.id.my_order_list_payment_type)
        TextView textViewPaymentType;
        @BindView(R.id.my_order_list_payment_status)
        TextView textViewPaymentStatus;
        @BindView(R.id.my_order_list_grand_total)
        TextView textViewGrandTotal;
        @BindView(R.id.my_order_list_order_date)
        TextView textViewOrderDate;
        @BindView(R.id.my_order_list_delivery_status)
        VerticalTextView verticalTextViewDeliveryStatus;
        @BindView(R.id.myorders_cardview)
        CardView cardView;
        @BindView(R.id.my_order_list_relative_layout)
        RelativeLayout relativeLayout;

        public ReturnViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void bindData(ReturnModel returnModel) {
            // The payment type view is hidden on every bind, and the payment mode text is written
            // into the payment status view instead.
            textViewPaymentType.setVisibility(View.GONE);

            textViewSaleId.setText("Return ID : #" + returnModel.getReturnId());
            textViewSaleCode.setText("Sale Code : #" + returnModel.getSalesCode());
            textViewPaymentStatus.setText(String.format("Payment Mode : %s", returnModel.getPaymentType()));
            // The currency text comes from R.string.rs and is separated from the return price by
            // one space.
            textViewGrandTotal.setText(String.format("Return Amount : %s %s", context.getResources().getString(R.string.rs),returnModel.getReturnPrice()));
            // DateUtils.parseDate gets the input pattern first and the output pattern second,
            // turning a sale time stored as year-month-day with a 24-hour clock into a short month
            // name, day and year.
            textViewOrderDate.setText(String.format("Order Date : %s",DateUtils.parseDate(returnModel.getSaleDateTime(),"yyyy-MM-dd HH:mm:ss","MMM dd yyyy")));

            verticalTextViewDeliveryStatus.setText(returnModel.getStatus());

            // The listener is set anew on every bind, so a recycled card opens the detail for the
            // order now bound to it, passed with false as the third argument.
            cardView.setOnClickListener(v -> ReturnDetailActivity.openReturnDetailActivity(context,returnModel.getOrderId(),false));
        }
    }
}
