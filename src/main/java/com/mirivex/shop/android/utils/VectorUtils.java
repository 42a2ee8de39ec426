/*
 * Sets up to four compound drawables on a TextView or Button and tints them all with one color
 * resource. Both overloads follow the same steps. Resource ids above zero are loaded, while zero
 * or negative ids leave that side empty. The drawables are then attached at their intrinsic size,
 * and each non-null one gets an SRC_IN color filter. A Resources.NotFoundException is caught and
 * printed; if it is thrown while loading, nothing is attached.
 */
package com.mirivex.shop.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.TextView;

public class VectorUtils {
    public static void setVectorCompoundDrawable(TextView view, Context context, int idLeftResource,
                                                 int idTopResource, int idRightResource, int idBottomResource, int iconColor) {

        // A null context returns without touching the view, so the view keeps its existing
        // drawables.
        if (context == null) {
            return;
        }

        try {
            Drawable drawableLeft = idLeftResource > 0 ? context.getResources().getDrawable(idLeftResource) : null;
            Drawable drawableRight = idRightResource > 0 ? context.getResources().getDrawable(idRightResource) : null;
            Drawable drawableTop = idTopResource > 0 ? context.getResources().getDrawable(idTopResource) : null;
            Drawable drawableBottom = idBottomResource > 0 ? context.getResources().getDrawable(idBottomResource) : null;
            // The argument order is left, top, right, bottom, which differs from the order the
            // locals above are loaded in.
            view.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
            // Reading the drawables back from the view means exactly the ones it now holds get
            // tinted, and null sides are skipped.
            Drawable[] drawables = view.getCompoundDrawables();
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    // iconColor is a color resource id. An unknown id makes getColor throw
                    // Resources.NotFoundException, which lands in the catch after the drawables
                    // are already attached.
                    drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(iconColor), PorterDuff.Mode.SRC_IN));
                }
            }
        } catch (Resources.NotFoundException e) {
            // The exception is only printed, and the view keeps whatever was set before the
            // failure.
            e.printStackTrace();
        }
    }

    /**
     * Runs the same steps as the TextView overload, and since Button is a TextView subclass both
     * behave the same way.
     */
    public static void setVectorCompoundDrawable(Button view, Context context, int idLeftResource,
                                                 int idTopResource, int idRightResource, int idBottomResource, int iconColor) {

        if (context == null) {
            return;
        }

        try {
            Drawable drawableLeft = idLeftResource > 0 ? context.getResources().getDrawable(idLeftResource) : null;
            Drawable drawableRight = idRightResource > 0 ? context.getResources().getDrawable(idRightResource) : null;
            Drawable drawableTop = idTopResource > 0 ? context.getResources().getDrawable(idTopResource) : null;
            Drawable drawableBottom = idBottomResource > 0 ? context.getResources().getDrawable(idBottomResource) : null;
            view.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
            Drawable[] drawables = view.getCompoundDrawables();
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(iconColor), PorterDuff.Mode.SRC_IN));
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
