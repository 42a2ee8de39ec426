/*
 * Holds one saved address as plain strings, filled through the no-argument constructor and
 * setters, with no checks or conversions.
 */
package com.mirivex.shop.android.shipping_address;

/**
 * One saved address of the customer, as api/all_address lists it. defaultAddress is "yes" for
 * the customer's default address; addressType is its label (the answer's "default_type").
 */
public class PreviousAddressPOJO {

    /**
     * Stored as text, the way the answer gives it, and never parsed as a number.
     */
    private String id;
    private String userId;
    private String name;
    private String email;
    private String address;
    private String state;
    private String city;
    private String country;
    /**
     * Kept as a string so leading zeros and any formatting in the value survive unchanged.
     */
    private String pinCode;
    /**
     * Also a string, so its digits are never converted or checked here.
     */
    private String mobile;
    /**
     * A text flag rather than a boolean, so anyone reading it has to compare the string, for
     * example against "yes".
     */
    private String defaultAddress;
    /**
     * The label of the address, such as "Home", stored under a different name from the answer's
     * key.
     */
    private String addressType;

    /**
     * Every field starts as null until its setter is called, so a getter whose setter was skipped
     * returns null.
     */
    public PreviousAddressPOJO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(String defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }
}
