package com.mirivex.shop.android.models;

/**
 * One shipping carrier option of the delivery screen's list.
 */
public class DeliveryModel {

    private String carrierName;
    private String deliveryTime;
    private String rate;
    private String deliveryType;

    public String getCarrierName() {
        return carrierName;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getRate() {
        return rate;
    }

    public String getDeliveryType() {
        return deliveryType;
    }
}
