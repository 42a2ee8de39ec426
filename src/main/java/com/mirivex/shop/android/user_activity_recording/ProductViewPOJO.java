package com.mirivex.shop.android.user_activity_recording;

/**
 * One row of product_view_table: a product the user viewed, when, and whether it went to the cart
 * or the wish list. Every value is text.
 */
public class ProductViewPOJO {
    private String productId;
    private String productName;
    private String productViewDateTime;
    private String isCart;
    private String isWishList;

    public ProductViewPOJO() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductViewDateTime() {
        return productViewDateTime;
    }

    public void setProductViewDateTime(String productViewDateTime) {
        this.productViewDateTime = productViewDateTime;
    }

    public String getIsCart() {
        return isCart;
    }

    public void setIsCart(String isCart) {
        this.isCart = isCart;
    }

    public String getIsWishList() {
        return isWishList;
    }

    public void setIsWishList(String isWishList) {
        this.isWishList = isWishList;
    }
}
