package com.mirivex.shop.android.wish_list;

/**
 * The stock the backend reports for one wish-list product; both values are kept as text.
 */
public class StockPOJO {
    private String productId;
    private String stock;

    public StockPOJO(String productId, String currentStock) {
        this.productId = productId;
        this.stock = currentStock;
    }

    public String getProductId() {
        return productId;
    }

    public String getStock() {
        return stock;
    }

    @Override
    public String toString() {
        return "StockPOJO{" +
                "productId='" + productId + '\'' +
                ", stock='" + stock + '\'' +
                '}';
    }
}
