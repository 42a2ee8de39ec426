/*
 * Holds one child category's numeric id and name, and lets it be passed between Android components
 * inside a Parcel. The Parcel constructor and writeToParcel must keep the same field order, the
 * int id first and the string name second. If the order differed, the values read back would
 * shift.
 */
package com.mirivex.shop.android.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ChildCategoryModel implements Parcelable {

    private int childCategoryId;

    private String childCategoryName;

    public ChildCategoryModel() {

    }

    protected ChildCategoryModel(Parcel in) {
        childCategoryId = in.readInt();
        childCategoryName = in.readString();
    }

    /**
     * The platform uses this to rebuild single instances, and arrays of them, from a Parcel.
     */
    public static final Creator<ChildCategoryModel> CREATOR = new Creator<ChildCategoryModel>() {
        @Override
        public ChildCategoryModel createFromParcel(Parcel in) {
            return new ChildCategoryModel(in);
        }

        @Override
        public ChildCategoryModel[] newArray(int size) {
            return new ChildCategoryModel[size];
        }
    };

    public int getChildCategoryId() {
        return childCategoryId;
    }

    public void setChildCategoryId(int childCategoryId) {
        this.childCategoryId = childCategoryId;
    }

    public String getChildCategoryName() {
        return childCategoryName;
    }

    public void setChildCategoryName(String childCategoryName) {
        this.childCategoryName = childCategoryName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.childCategoryId);
        dest.writeString(this.childCategoryName);
    }

    @Override
    public int describeContents() {
        // Zero means the object holds no file descriptors or other special contents.
        return 0;
    }
}
