package com.mirivex.shop.android.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide can find this implementation of {@link com.bumptech.glide.module.AppGlideModule} by lookup
 * via the {@link com.bumptech.glide.annotation.GlideModule} annotation.
 */
@GlideModule
public class MyAppGlideModule extends AppGlideModule {}
