/*
 * Subclasses the AndroidX FileProvider without adding or overriding any members.
 */
package com.mirivex.shop.android.helper;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
