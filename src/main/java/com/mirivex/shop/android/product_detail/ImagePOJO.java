/*
 * Holds the relative path of one product image, set only by the constructor, which ProductDetail
 * joins to the image base URL to build the pager and share links.
 */
package com.mirivex.shop.android.product_detail;

/**
 * One product image: a path relative to RestUtils.getImageBaseUrl().
 */
public class ImagePOJO {
    private String imageUrl;

    public ImagePOJO(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        return "ImagePOJO{" +
                "imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
