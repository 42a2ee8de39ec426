package com.mirivex.shop.android.helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView for prices and titles that carry the rupee sign; it is placed in layouts by name.
 */
public class RupeeTextView extends AppCompatTextView {

    public RupeeTextView(Context context) {
        super(context);
    }

    public RupeeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RupeeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
