package com.mirivex.shop.android.models;

public class CityModel {

    private long cityId;
    private String cityName;

    public CityModel(long cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
