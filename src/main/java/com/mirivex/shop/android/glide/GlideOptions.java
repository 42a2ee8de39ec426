package com.mirivex.shop.android.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options that {@link GlideRequests} stores, as Glide's annotation processor
 * generates them for this app.
 */
public final class GlideOptions extends RequestOptions {
}
