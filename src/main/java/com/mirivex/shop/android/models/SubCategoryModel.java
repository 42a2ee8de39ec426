package com.mirivex.shop.android.models;

public class SubCategoryModel {

    private String subCategoryName;

    public String getSubCategoryName() {
        return subCategoryName;
    }
}
