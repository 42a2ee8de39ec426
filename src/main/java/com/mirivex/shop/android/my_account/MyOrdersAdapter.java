/*
 * Binds each OrdersModel to a card row showing order code, payment status, total, reformatted
 * date, payment mode and the first delivery-status name. Tapping a card starts OrderDetail with
 * that order's sale id and code. The adapter keeps the caller's list reference, so rows the
 * fragment adds to or clears from that list appear after notifyDataSetChanged. MyViewHolder looks
 * up each row's views once so that rebinding only sets text and backgrounds.
 */
package com.mirivex.shop.android.my_account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.ui.VerticalTextView;
import com.mirivex.shop.android.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyOrdersAdapter extends RecyclerView.Adapter<MyOrdersAdapter.MyViewHolder> {

    private List<OrdersModel> arrayList = new ArrayList<>();
    private Activity activity;
    private FragmentActivity fragmentActivity;

    MyOrdersAdapter(Context context, List<OrdersModel> newList) {
        // Empties the field's own initial list; the field then points at the caller's list.
        this.arrayList.clear();
        this.arrayList = newList;
        // The context must be a FragmentActivity, which is also an Activity; any other context
        // makes these casts throw ClassCastException.
        activity = (Activity) context;
        fragmentActivity = (FragmentActivity) context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorders_customview, parent, false);
        return new MyOrdersAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        arrayList.get(position).getSaleId();
        String orderCode = arrayList.get(position).getSaleCode();
        String orderPaymentType = arrayList.get(position).getPaymentType();
        String orderGrandTotal = arrayList.get(position).getGrandTotal();
        String orderDate = arrayList.get(position).getSaleDatetime();
        String orderDeliveryStatus = arrayList.get(position).getDeliveryStatus();
        String orderPaymentStatus = arrayList.get(position).getPaymentStatus();

        // delivery_status is expected to be a JSON array string. If it does not parse, the status
        // text is left empty for this row.
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(orderDeliveryStatus);
        } catch (Exception e) {
            jsonArray = null;
            e.printStackTrace();
        }

        // The "Order ID" label shows the sale code; the sale id is used only as an extra when the
        // card is clicked.
        holder.textViewSaleId.setText(String.format("Order ID : %s", orderCode));
        holder.textViewPaymentStatus.setText(String.format("Payment Status : %s", orderPaymentStatus));
        holder.textViewGrandTotal.setText(String.format("Order Total : %s %s",activity.getResources().getString(R.string.rs), orderGrandTotal));
        // Reformats the stored pattern yyyy-MM-dd HH:mm:ss into MMM dd yyyy via
        // DateUtils.parseDate before labelling it.
        holder.textViewOrderDate.setText(String.format("Delivery Date : %s", DateUtils.parseDate(orderDate,"yyyy-MM-dd HH:mm:ss","MMM dd yyyy")));
        // Cleared first, so a recycled row never keeps another order's status.
        holder.verticalTextViewDeliveryStatus.setText("");
        if (jsonArray != null) {
            try {
                // Shows only the first entry's "name". An empty array throws and is caught,
                // leaving the text empty.
                holder.verticalTextViewDeliveryStatus.setText(jsonArray.getJSONObject(0).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Matching ignores letter case and surrounding whitespace; this one payment type gets a
        // fixed string resource, any other is shown as "Payment Mode : " plus the raw value.
        if (orderPaymentType.trim().equalsIgnoreCase("Razorpay Online Payment")) {
            holder.textViewPaymentType.setText(R.string.order_online_payment);
        } else {
            holder.textViewPaymentType.setText(String.format("Payment Mode : %s", orderPaymentType));
        }


        // The listener reads the row at the position captured when it was bound and passes its
        // sale id and code as the "orderId" and "orderCode" extras.
        holder.cardView.setOnClickListener((View view) -> {
            Intent intent = new Intent(activity, OrderDetail.class);
            intent.putExtra("orderId", arrayList.get(position).getSaleId());
            intent.putExtra("orderCode", arrayList.get(position).getSaleCode());
            activity.startActivity(intent);
        });
        // Only the first row gets the border background; a recycled row loses it.
        if ( position == 0)
        {
            holder.relativeLayout.setBackground(activity.getResources().getDrawable(R.drawable.border_order_list));
        } else {
            holder.relativeLayout.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        // Tracks the shared list, so it drops to zero as soon as the fragment clears that list.
        return arrayList.size();
    }

    /**
     * Caches the row's view lookups; onBindViewHolder writes into these fields for each position
     * it shows.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewSaleId, textViewSaleCode, textViewPaymentType, textViewPaymentStatus, textViewGrandTotal, textViewOrderDate;
        VerticalTextView verticalTextViewDeliveryStatus;
        CardView cardView;
        RelativeLayout relativeLayout;

        MyViewHolder(View itemView) {
            super(itemView);

            textViewSaleId = itemView.findViewById(R.id.my_order_list_sale_id);
            textViewSaleCode = itemView.findViewById(R.id.my_order_list_sale_code);
            textViewPaymentType = itemView.findViewById(R.id.my_order_list_payment_type);
            textViewPaymentStatus = itemView.findViewById(R.id.my_order_list_payment_status);
            textViewGrandTotal = itemView.findViewById(R.id.my_order_list_grand_total);
            textViewOrderDate = itemView.findViewById(R.id.my_order_list_order_date);
            verticalTextViewDeliveryStatus = itemView.findViewById(R.id.my_order_list_delivery_status);
            cardView = itemView.findViewById(R.id.myorders_cardview);
            relativeLayout = itemView.findViewById(R.id.my_order_list_relative_layout);
        }
    }
}
