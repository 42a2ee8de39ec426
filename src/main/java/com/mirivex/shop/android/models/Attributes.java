package com.mirivex.shop.android.models;

/**
 * One value of a filter (a city or a brand) and whether it is ticked.
 */
public class Attributes {

    private String id;
    private String attributeName;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
