package com.mirivex.shop.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    /**
     * Rewrites a date from one pattern into another, e.g. "2026-11-02 10:15:00" with
     * "yyyy-MM-dd HH:mm:ss" into "MMM dd yyyy" gives "Nov 02 2026". A value that does not match
     * inPattern is returned unchanged.
     */
    public static String parseDate(String value, String inPattern, String outPattern) {
        try {
            return new SimpleDateFormat(outPattern, Locale.ENGLISH)
                    .format(new SimpleDateFormat(inPattern, Locale.ENGLISH).parse(value));
        } catch (ParseException | NullPointerException e) {
            return value;
        }
    }
}
