/*
 * Two share target constants with no fields or behavior of their own.
 */
package com.mirivex.shop.android.helper;

public enum ProductShareType {

    WHATSAPP,FACEBOOK
}
