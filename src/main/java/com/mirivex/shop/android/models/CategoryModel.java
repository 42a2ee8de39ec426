package com.mirivex.shop.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A category or subcategory row: its id, title and image. A category may also carry its
 * subcategories (the change-categories list shows them under it).
 */
public class CategoryModel {

    private String id;
    private String title;
    private String image;
    private List<CategoryModel> categoryModelList = new ArrayList<>();

    public CategoryModel(String id, String title, String image) {
        this.id = id;
        this.title = title;
        this.image = image;
    }

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public List<CategoryModel> getCategoryModelList() {
        return categoryModelList;
    }

    public void setCategoryModelList(List<CategoryModel> categoryModelList) {
        this.categoryModelList = categoryModelList;
    }
}
