/*
 * Sets a toolbar title, ignoring null or empty titles. With the no-argument constructor toolbar
 * stays null, so nothing is set.
 */
package com.mirivex.shop.android.ui;

import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;

public class ToolbarTitle {
    private Toolbar toolbar;

    public ToolbarTitle() {
    }

    public ToolbarTitle(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setToolbarTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) return;
        if (toolbar == null) return;
        toolbar.setTitle(title);
    }
}
