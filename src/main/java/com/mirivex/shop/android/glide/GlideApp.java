package com.mirivex.shop.android.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * The entry point of this app's Glide API, in the form Glide's annotation processor generates
 * for {@link MyAppGlideModule}: requests come back as {@link GlideRequests}.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
