package com.mirivex.shop.android.product_detail;

/**
 * One size a product comes in, as ProductSizeAdapter shows it.
 */
public class ProductSizePOJO {
    private String size;

    public ProductSizePOJO(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }
}
