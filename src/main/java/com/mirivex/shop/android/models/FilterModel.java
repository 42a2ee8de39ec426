package com.mirivex.shop.android.models;

import java.util.List;

/**
 * One filter of the filter screen (price range, city, brands) with its values.
 */
public class FilterModel {

    private String filterName;
    private List<Attributes> attributes;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public List<Attributes> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attributes> attributes) {
        this.attributes = attributes;
    }
}
