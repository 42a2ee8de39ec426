/*
 * Groups the products of one titled and colored section, with an optional image, for display. Both
 * constructors fill the same fields, but the four-argument one leaves image null, so callers of
 * getImage must handle a missing image. The product list keeps the caller's reference rather than
 * a copy, so later changes to that list also show here.
 */
package com.mirivex.shop.android.models;

import java.util.List;

public class FeaturedProductsDataModel {

    private String title;
    private String subTitle;
    private String image, bgColor;
    private List<Products> productsList;

    public FeaturedProductsDataModel(String title, String subTitle, String bgColor, List<Products> productsList) {
        this.title = title;
        this.subTitle = subTitle;
        this.productsList = productsList;
        this.bgColor = bgColor;
    }

    public FeaturedProductsDataModel(String title, String subTitle, String image, String bgColor, List<Products> productsList) {
        this.title = title;
        this.subTitle = subTitle;
        this.image = image;
        this.bgColor = bgColor;
        this.productsList = productsList;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public List<Products> getProductsList() {
        return productsList;
    }

    public String getImage() {
        return image;
    }

    @Override
    public String toString() {
        return "FeaturedProductsDataModel{" +
                "title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", image='" + image + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", productsList=" + productsList +
                '}';
    }
}
