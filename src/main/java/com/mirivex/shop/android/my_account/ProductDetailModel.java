package com.mirivex.shop.android.my_account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of an order (or of the cart on the order review screen). Values are kept as text, as
 * the order answers give them. acceptedQty is the quantity the seller accepts when fulfilling.
 * Parcelable, since the fulfilment dialog receives the lines in its arguments bundle.
 */
public class ProductDetailModel implements Parcelable {

    private String id;
    private String quantity;
    private String price;
    private String name;
    private String setSize;
    private String image;
    private String subTotal;
    private String tax;
    private int acceptedQty;

    public ProductDetailModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ProductDetailModel(Parcel in) {
        id = in.readString();
        quantity = in.readString();
        price = in.readString();
        name = in.readString();
        setSize = in.readString();
        image = in.readString();
        subTotal = in.readString();
        tax = in.readString();
        acceptedQty = in.readInt();
    }

    public static final Creator<ProductDetailModel> CREATOR = new Creator<ProductDetailModel>() {
        @Override
        public ProductDetailModel createFromParcel(Parcel in) {
            return new ProductDetailModel(in);
        }

        @Override
        public ProductDetailModel[] newArray(int size) {
            return new ProductDetailModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSetSize() {
        return setSize;
    }

    public void setSetSize(String setSize) {
        this.setSize = setSize;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public int getAcceptedQty() {
        return acceptedQty;
    }

    public void setAcceptedQty(int acceptedQty) {
        this.acceptedQty = acceptedQty;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(quantity);
        dest.writeString(price);
        dest.writeString(name);
        dest.writeString(setSize);
        dest.writeString(image);
        dest.writeString(subTotal);
        dest.writeString(tax);
        dest.writeInt(acceptedQty);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
