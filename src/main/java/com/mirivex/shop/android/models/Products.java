/*
 * Describes one product as shown in lists. Every field, including price, discount and stock, is
 * kept as text exactly as it was supplied. Values are fixed at construction and exposed only
 * through getters, so a caller must parse any number before doing arithmetic with it.
 */
package com.mirivex.shop.android.models;

public class Products {

    private String productId, title, salePrice, unit, discount, currentStock, imagePath;

    public Products(String productId, String title, String salePrice, String unit, String discount, String currentStock, String imagePath) {
        this.productId = productId;
        this.title = title;
        this.salePrice = salePrice;
        this.unit = unit;
        this.discount = discount;
        this.currentStock = currentStock;
        this.imagePath = imagePath;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getUnit() {
        return unit;
    }

    public String getDiscount() {
        return discount;
    }

    public String getCurrentStock() {
        return currentStock;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public String toString() {
        return "Products{" +
                "productId='" + productId + '\'' +
                ", title='" + title + '\'' +
                ", salePrice='" + salePrice + '\'' +
                ", unit='" + unit + '\'' +
                ", discount='" + discount + '\'' +
                ", currentStock='" + currentStock + '\'' +
                ", imagePath='" + imagePath + '\'' +
                '}';
    }
}
