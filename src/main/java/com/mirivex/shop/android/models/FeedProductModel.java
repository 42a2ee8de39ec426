/*
 * Holds one feed entry: a main title, a title, a subtitle, a color code, a description and the
 * products shown under it. Every value is set once in the constructor and is only read afterwards,
 * because the class has getters but no setters. The products list is stored exactly as it was
 * passed.
 */
package com.mirivex.shop.android.models;

import java.util.List;

public class FeedProductModel {

    private String feedMainTitle, feedTitle, feedSubTitle, colorCode, description;

    private List<Products> productsList;

    public FeedProductModel(String feedMainTitle, String feedTitle, String feedSubTitle, String colorCode, String description, List<Products> productsList) {
        this.feedMainTitle = feedMainTitle;
        this.feedTitle = feedTitle;
        this.feedSubTitle = feedSubTitle;
        this.colorCode = colorCode;
        this.description = description;
        this.productsList = productsList;
    }

    public String getFeedMainTitle() {
        return feedMainTitle;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public String getFeedSubTitle() {
        return feedSubTitle;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getDescription() {
        return description;
    }

    public List<Products> getProductsList() {
        return productsList;
    }
}
