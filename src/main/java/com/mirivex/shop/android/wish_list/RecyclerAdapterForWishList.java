/*
 * Shows each wish-list product as a row with image, name, unit price, a running total and a
 * quantity stepper, and lets the user move it to the cart or drop it. Rows come from the list
 * given to the constructor, and the stock entries decide on every bind whether add to cart is
 * enabled. The stepper changes only the text on screen. The entered quantity is copied into the
 * product only when add to cart is pressed, which writes to CartDatabase, deletes the product from
 * WishListDB and removes it from the shared list before all rows are refreshed.
 */
package com.mirivex.shop.android.wish_list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.product_detail.CartDatabase;
import com.mirivex.shop.android.product_detail.ProductDetailPOJO;
import com.mirivex.shop.android.utils.RestUtils;

import java.util.List;

/**
 * Lists wish-list products with a quantity stepper, an add-to-cart button and a remove button.
 * Each bind looks its product up in stockPOJOS to enable or disable add to cart.
 */
public class RecyclerAdapterForWishList extends RecyclerView.Adapter<RecyclerAdapterForWishList.MyViewHolder> {
    /**
     * Rows shown by the adapter; the click handlers remove from this same list object, so the
     * caller's list shrinks with it.
     */
    private List<ProductDetailPOJO> arrayList;
    private Context context;
    /**
     * Stock entries read by isOutOfStock; nothing here adds to or removes from them.
     */
    private List<StockPOJO> stockPOJOS;

    //constructor for class
    RecyclerAdapterForWishList(Context context, List<ProductDetailPOJO> arrayList, List<StockPOJO> stockPOJOS) {
        this.context = context;
        this.arrayList = arrayList;
        this.stockPOJOS = stockPOJOS;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerAdapterForWishList.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.support_wish_list, parent, false);

        return new RecyclerAdapterForWishList.MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapterForWishList.MyViewHolder holder, final int position) {
        //getting image from server and set to imageview using Glide library
        Glide.with(context).load(RestUtils.getImageBaseUrl() + arrayList.get(position).getImagePOJOS().get(0).getImageUrl())
                .into(holder.productImage);

        // The opening total uses the stored quantity, e.g. a price of 120.0 and a quantity of 2
        // show "Total : " followed by the R.string.rs text and 240.0.
        double unitPrice = arrayList.get(position).getSetPrice();
        double storedQuantity = arrayList.get(position).getQuantity();
        double total = unitPrice * storedQuantity;

        holder.productName.setText(arrayList.get(position).getTitle());//setText to textview
        holder.price.setText(String.format("Total : %s %s", context.getResources().getString(R.string.rs),total));
        holder.perUnitCost.setText(String.format("Price : %s %s /%s", context.getResources().getString(R.string.rs),arrayList.get(position).getSetPrice(),arrayList.get(position).getUnit()));
        // Until add to cart reads it back, this text is the only place the edited quantity is
        // kept.
        holder.productQuantity.setText(String.format("%s", arrayList.get(position).getQuantity()));
        holder.cartIncrease.setOnClickListener(view -> {
            // Reads the quantity on screen rather than the stored one, so taps build on each
            // other: showing 3, one tap shows 4 and a total of price times 4.
            int quantity = Integer.parseInt(holder.productQuantity.getText().toString().trim()) ;
            holder.productQuantity.setText(String.format("%s", quantity+1)) ;
            double price = arrayList.get(position).getSetPrice();
            double newTotal = price * (quantity + 1);
            holder.price.setText(String.format("Total : %s %s",context.getResources().getString(R.string.rs),newTotal));
        });
        holder.cartDecrease.setOnClickListener(view -> {
            int quantity = Integer.parseInt(holder.productQuantity.getText().toString().trim()) ;
            // The stepper stops once the shown quantity equals the minimum order quantity: with a
            // minimum of 2, showing 3 goes to 2, and a further tap changes nothing.
            if (quantity!=arrayList.get(position).getMinimumOrderQuantity()){
                quantity = quantity -1;
                holder.productQuantity.setText(String.format("%s",quantity)) ;
                double price = arrayList.get(position).getSetPrice();
                double newTotal = price * (quantity);
                holder.price.setText(String.format("Total : %s %s",context.getResources().getString(R.string.rs),newTotal));
            }

        });
        holder.addToCart.setOnClickListener(view -> {
            // Copies the stepper value into the row's product first, so the save branch below
            // stores it with that quantity.
            arrayList.get(position).setQuantity(Integer.parseInt(holder.productQuantity.getText().toString().trim()));
            CartDatabase cartDatabase = new CartDatabase(context);
            ProductDetailPOJO productDetailPOJO = cartDatabase.findOne(String.valueOf(arrayList.get(position).getProductId()));
            // A product not yet in the cart is saved whole; one already there gets the stepper
            // value added to its cart quantity, e.g. 3 in the cart plus 5 on the stepper becomes
            // 8.
            if (productDetailPOJO == null){
                new CartDatabase(context).save(arrayList.get(position));
            }else {
                productDetailPOJO.setQuantity(productDetailPOJO.getQuantity() + Integer.parseInt(holder.productQuantity.getText().toString().trim()));
                new CartDatabase(context).update(productDetailPOJO);
            }
            Toast.makeText(context,"Item added to cart",Toast.LENGTH_LONG).show();
            // Once in the cart, the product leaves the wish list both in the database and in the
            // shown list.
            new WishListDB(context).deleteOneWishList(String.valueOf(arrayList.get(position).getProductId()));
            arrayList.remove(position);
            updateResults(arrayList);
        });
        // remove product from wish list item
        holder.imageViewRemoveWishList.setOnClickListener(view -> {
            // Deletes by product id, so every stored row with that id goes, then drops the row
            // from the shown list.
            new WishListDB(context).deleteOneWishList(String.valueOf(arrayList.get(position).getProductId()));
            arrayList.remove(position);
            updateResults(arrayList);

        });

        //disable add to cart when the product is out of stock.
        if (isOutOfStock(String.valueOf(arrayList.get(position).getProductId()))){
            holder.addToCart. setText(R.string.out_of_stock);
            holder.addToCart.setTextColor(Color.RED);
            holder.addToCart.setBackgroundColor(Color.TRANSPARENT);
            holder.addToCart.setEnabled(false);
        } else {
            // A recycled row may have shown an out-of-stock product: put the button back.
            holder.addToCart.setText(R.string.add_to_cart);
            holder.addToCart.setTextColor(Color.WHITE);
            holder.addToCart.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.addToCart.setEnabled(true);
        }

    }
    /**
     * Returns true only when a stock entry for this id reports exactly "0". Ids are trimmed and
     * compared case-insensitively, and the stock is compared as text. The entries are kept, so every
     * bind of a row gets the same answer. An id with no entry counts as in stock.
     */
    private boolean isOutOfStock(String product_id) {
        // The first matching entry decides; later entries with the same id are never looked at.
        for (int i = 0; i < stockPOJOS.size(); i++) {
            if (stockPOJOS.get(i).getProductId().trim().equalsIgnoreCase(product_id)) {
                if (stockPOJOS.get(i).getStock().equalsIgnoreCase("0")) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    // This method updates the RecyclerView after the list has changed
    private void updateResults(List<ProductDetailPOJO> arrayList) {
        // A full refresh rebinds the visible rows, so each click handler is set up again with its
        // row's current position.
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();//return arraylist's size
    }

    // view holder class
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage, cartIncrease, cartDecrease,imageViewRemoveWishList;
        TextView productName, productQuantity, perUnitCost, price, addToCart;
        LinearLayout linearLayout;
        /**
         * Looks each view up once per inflated row, so every later bind reuses these references
         * instead of searching the layout again.
         */
        MyViewHolder(View view) {
            super(view);
            productImage = view.findViewById(R.id.wish_list_image);
            productName = view.findViewById(R.id.wish_list_title);
            productQuantity = view.findViewById(R.id.wish_list_quantity);
            perUnitCost = view.findViewById(R.id.wish_list_per_unit);
            price = view.findViewById(R.id.wish_list_price);
            addToCart = view.findViewById(R.id.wish_list_add_to_cart);
            cartIncrease = view.findViewById(R.id.wish_list_increase);
            cartDecrease = view.findViewById(R.id.wish_list_decrease);
            linearLayout = view.findViewById(R.id.wish_list_ll);
            imageViewRemoveWishList = view.findViewById(R.id.wish_list_wish_list_remove);
        }
    }
}
