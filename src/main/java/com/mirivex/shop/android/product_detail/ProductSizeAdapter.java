/*
 * Shows each size from a list as a tappable label in a RecyclerView and highlights one label at a
 * time. Each bind records its label in textViewList. A tap resets every recorded label to the
 * unselected look, highlights the tapped one and writes its trimmed text to the static
 * ProductDetail.SIZE, which is how the choice leaves the adapter.
 */
package com.mirivex.shop.android.product_detail;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.shop.android.R;

import java.util.ArrayList;
import java.util.List;

public class ProductSizeAdapter extends RecyclerView.Adapter<ProductSizeAdapter.MyViewHolder> {

    private List<ProductSizePOJO> productSizePOJOS;
    /**
     * Grows by one on each bind, recycled holders included, so it can hold the same TextView more
     * than once; the reset loop then just repeats work for those duplicates.
     */
    List<TextView> textViewList = new ArrayList<>();
    private Context context;

    ProductSizeAdapter(Context context, List<ProductSizePOJO> productSizePOJOS) {
        this.context = context;
        this.productSizePOJOS = productSizePOJOS;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.support_product_size, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        textViewList.add(holder.textViewSize);
        holder.textViewSize.setText(productSizePOJOS.get(position).getSize());
        holder.textViewSize.setBackgroundResource(R.drawable.sizeround1);
        // Binding restores the unselected look, so a recycled label does not carry a highlight
        // over to another size.
        holder.textViewSize.setTextColor(Color.parseColor("#585858"));
        holder.textViewSize.setOnClickListener((View view) -> {
            for (TextView txt : textViewList) {
                txt.setBackgroundResource(R.drawable.sizeround1);
                txt.setTextColor(Color.parseColor("#585858"));

            }
            holder.textViewSize.setBackgroundResource(R.drawable.sizeround2);
            holder.textViewSize.setTextColor(Color.parseColor("#ffffff"));
            ProductDetail.SIZE = holder.textViewSize.getText().toString().trim();

        });

    }

    @Override
    public int getItemCount() {
        return productSizePOJOS.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewSize;

        MyViewHolder(View view) {
            super(view);
            textViewSize = view.findViewById(R.id.support_product_size);
        }
    }
}
