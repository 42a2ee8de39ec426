/*
 * Holds one product's details as plain mutable fields with getters and setters. The full
 * constructor fills every field except quantity, which stays 0 until setQuantity is called.
 * CartDatabase stores only some of these fields (productId, title, setPrice, unit, setSize, the
 * first image URL, quantity, minimum order quantity and shipping weight). It reads them back into
 * objects made with the no-argument constructor, so the rest keep their defaults.
 */
package com.mirivex.shop.android.product_detail;

import java.util.List;

public class ProductDetailPOJO {
    private long productId;
    private String title;
    /**
     * brand has a getter but no setter, so only the full constructor can set it; objects built
     * with the no-argument constructor, including those CartDatabase rebuilds, keep it null.
     */
    private String brand;
    private double salePrice;
    /**
     * CartDatabase stores this value in its price column and multiplies it by quantity in every
     * total; salePrice and the two offer prices are not stored there.
     */
    private double setPrice;
    private String unit;
    private double offerPrice;
    private double setOfferPrice;
    private String description;
    private long currentStock;
    private String singlePc;
    private String setSize;
    private String setDescription;
    private long minimumOrderQuantity;
    private boolean shippingFree;
    private String margin;
    /**
     * The constructor and setter keep this list by reference, and the getter returns that same
     * list, so a change made through any holder is seen by all. CartDatabase reads element 0 when
     * saving and gives rebuilt objects a one-element list.
     */
    private List<ImagePOJO> imagePOJOS;
    private String productFullDescription;
    /**
     * Kept as text; CartDatabase passes it to Double.parseDouble when summing cart weights, so it
     * must hold a plain number for that sum to work.
     */
    private String shippingWeight;

    /**
     * Not among the full constructor's parameters, so it starts at 0. CartDatabase writes it to
     * its qty column and multiplies by it in every price total.
     */
    private int quantity;

    /**
     * Leaves every field at its default (0, false or null) for the setters to fill, as
     * CartDatabase does when it reads rows.
     */
    public ProductDetailPOJO() {
    }

    /**
     * Parameters follow the field order except brand, which comes last here but is declared
     * second.
     */
    public ProductDetailPOJO(long productId, String title, double salePrice, double setPrice, String unit, double offerPrice, double setOfferPrice, String description, long currentStock, String singlePc, String setSize, String setDescription, long minimumOrderQuantity, boolean shippingFree, String margin, List<ImagePOJO> imagePOJOS, String productFullDescription, String shippingWeight, String brand) {
        this.productId = productId;
        this.title = title;
        this.salePrice = salePrice;
        this.setPrice = setPrice;
        this.unit = unit;
        this.offerPrice = offerPrice;
        this.setOfferPrice = setOfferPrice;
        this.description = description;
        this.currentStock = currentStock;
        this.singlePc = singlePc;
        this.setSize = setSize;
        this.setDescription = setDescription;
        this.minimumOrderQuantity = minimumOrderQuantity;
        this.shippingFree = shippingFree;
        this.margin = margin;
        this.imagePOJOS = imagePOJOS;
        this.productFullDescription = productFullDescription;
        this.shippingWeight = shippingWeight;
        this.brand = brand;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrand() {
        return brand;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public double getSetPrice() {
        return setPrice;
    }

    public void setSetPrice(double setPrice) {
        this.setPrice = setPrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(double offerPrice) {
        this.offerPrice = offerPrice;
    }

    public double getSetOfferPrice() {
        return setOfferPrice;
    }

    public void setSetOfferPrice(double setOfferPrice) {
        this.setOfferPrice = setOfferPrice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCurrentStock() {
        return currentStock;
    }

    public void setCurrentStock(long currentStock) {
        this.currentStock = currentStock;
    }

    public String getSinglePc() {
        return singlePc;
    }

    public void setSinglePc(String singlePc) {
        this.singlePc = singlePc;
    }

    public String getSetSize() {
        return setSize;
    }

    public void setSetSize(String setSize) {
        this.setSize = setSize;
    }

    public String getSetDescription() {
        return setDescription;
    }

    public void setSetDescription(String setDescription) {
        this.setDescription = setDescription;
    }

    public long getMinimumOrderQuantity() {
        return minimumOrderQuantity;
    }

    public void setMinimumOrderQuantity(long minimumOrderQuantity) {
        this.minimumOrderQuantity = minimumOrderQuantity;
    }

    public boolean isShippingFree() {
        return shippingFree;
    }

    public void setShippingFree(boolean shippingFree) {
        this.shippingFree = shippingFree;
    }

    public String getMargin() {
        return margin;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public List<ImagePOJO> getImagePOJOS() {
        return imagePOJOS;
    }

    public void setImagePOJOS(List<ImagePOJO> imagePOJOS) {
        this.imagePOJOS = imagePOJOS;
    }

    public String getProductFullDescription() {
        return productFullDescription;
    }

    public void setProductFullDescription(String productFullDescription) {
        this.productFullDescription = productFullDescription;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getShippingWeight() {
        return shippingWeight;
    }

    public void setShippingWeight(String shippingWeight) {
        this.shippingWeight = shippingWeight;
    }

    /**
     * brand and quantity are left out; the image list prints through the list's own toString.
     */
    @Override
    public String toString() {
        return "ProductDetailPOJO{" +
                "productId=" + productId +
                ", title='" + title + '\'' +
                ", salePrice=" + salePrice +
                ", setPrice=" + setPrice +
                ", unit='" + unit + '\'' +
                ", offerPrice=" + offerPrice +
                ", setOfferPrice=" + setOfferPrice +
                ", description='" + description + '\'' +
                ", currentStock='" + currentStock + '\'' +
                ", singlePc='" + singlePc + '\'' +
                ", setSize=" + setSize +
                ", setDescription='" + setDescription + '\'' +
                ", minimumOrderQuantity=" + minimumOrderQuantity +
                ", shippingFree=" + shippingFree +
                ", margin='" + margin + '\'' +
                ", imagePOJOS=" + imagePOJOS +
                ", productFullDescription=" + productFullDescription +
                ", shippingWeight=" + shippingWeight +
                '}';
    }
}
