/*
 * Tints icons and shapes, decodes and resizes bitmaps, and encodes bitmaps as Base64 JPEG. It also
 * resolves a content Uri to a file path and loads images into ImageViews through Glide's generated
 * GlideApp. Base64 output comes from convertBitmapIntoBase64 calling getBytesFromBitmap, and
 * relative server image paths get RestUtils.getImageBaseUrl() prepended before loading. None of
 * the methods keep state of their own.
 */
package com.mirivex.shop.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.glide.GlideApp;

import java.io.ByteArrayOutputStream;

public class ImageUtils {


    /**
     * colorId is a color resource id resolved through ContextCompat. SRC_IN keeps the icon's alpha
     * shape and replaces all its colors with that one color.
     */
    public static void changeImageColor(ImageView icon, Context context, int colorId) {
        icon.setColorFilter(ContextCompat.getColor(context, colorId), android.graphics.PorterDuff.Mode.SRC_IN);
    }

    public static void setDrawableImage(Context context, ImageView imageView, int drawableResource) {
        GlideApp.with(context)
                .load(drawableResource)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }


    /**
     * Both drawable and color are resource ids. The filter is set on the Drawable that
     * ContextCompat.getDrawable returns, and that same object is returned.
     */
    public static Drawable changeShapeColor(Context context, int drawable, int color) {
        Drawable unwrappedDrawable = ContextCompat.getDrawable(context, drawable);
        unwrappedDrawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_IN));
        return unwrappedDrawable;
    }

    /**
     * Unlike changeShapeColor, color here is a color value passed straight to setStroke, not a
     * resource id. The view's own background is changed in place and then returned.
     */
    public static Drawable changeShapeStrokeColor(Context context, View icon, int color, int strokeWidth) {
        // The background is expected to be a GradientDrawable shape.
        GradientDrawable shape = (GradientDrawable) icon.getBackground();
        shape.setStroke(strokeWidth, color);
        return shape;
    }

    /**
     * If width or height is zero, the decoded size is kept, because createBitmap(bitmap) returns a
     * bitmap of the same dimensions. Otherwise the image is stretched to exactly width x height
     * with filtering, and the aspect ratio is not kept.
     */
    public static Bitmap convertImagePathToBitmap(String pathName, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, new BitmapFactory.Options());
        if (width != 0 && height != 0)
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        else
            return Bitmap.createBitmap(bitmap);

    }

    public static String convertBitmapIntoBase64(Bitmap bitmap) {
        byte[] imageBytes = getBytesFromBitmap(bitmap);
        // NO_WRAP keeps the Base64 output on a single line with no line breaks.
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP);
    }

    private static byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 50 trades detail for smaller output, and JPEG has no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        return stream.toByteArray();
    }


    /**
     * Queries the content resolver for the MediaStore DATA column of contentUri and returns the
     * first row's value. It returns null when the query gives no cursor, and the finally block
     * closes the cursor on every path.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = 0;
            if (cursor != null) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
                // DATA column.
                column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            }
            if (cursor != null) {
                // Moves to the first row so that getString below reads it.
                cursor.moveToFirst();
            }
            return cursor != null ? cursor.getString(column_index) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    public static void loadImageUrl(Context context, ImageView coverImage, int placeHolder, String serverImagePath) {
        String url;
        // A path containing neither scheme prefix is treated as relative and appended to the image
        // base URL, so "p/1.jpg" becomes getImageBaseUrl() + "p/1.jpg". Full URLs pass through
        // unchanged, and a null path throws on contains.
        if (!serverImagePath.contains("http://") && !serverImagePath.contains("https://")) {
            url = RestUtils.getImageBaseUrl() + serverImagePath;
        } else
            url = serverImagePath;
        GlideApp.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolder)
                .error(R.drawable.no_image_icon)
                .into(coverImage);

    }

    public static void loadImageUrlWithProgressBar(Context context, ImageView coverImage, int placeHolder, final ProgressBar progressBar, String serverImagePath) {

        // The bar is shown before the request starts, and the listener hides it on both success
        // and failure.
        progressBar.setVisibility(View.VISIBLE);

        GlideApp.with(context)
                .load(serverImagePath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on to show the error drawable in the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide set the loaded drawable into the ImageView
                        // itself.
                        return false;
                    }
                })
                .placeholder(placeHolder)
                .error(R.drawable.no_image_icon)
                .into(coverImage);
    }

    public static void loadImageURI(Context context, ImageView coverImage, Uri serverImagePath) {

        // A signature built from the current time gives every call a new cache key. Earlier cached
        // entries are therefore never matched, and the Uri is read afresh each time.
        GlideApp.with(context).load(serverImagePath)
                .diskCacheStrategy(DiskCacheStrategy.ALL).signature(new ObjectKey(System.currentTimeMillis()))
                .into(coverImage);

    }

    /**
     * Scales the image so its longer side equals maxSize while keeping the aspect ratio. For
     * example, 800x400 with maxSize 200 gives ratio 2.0, width 200 and height 100, while 400x800
     * gives ratio 0.5, height 200 and width 100. A square image takes the else branch and becomes
     * maxSize x maxSize.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
