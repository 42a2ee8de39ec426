package com.mirivex.shop.android.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

/**
 * A dialog with no frame or background that shows only the given spinner image.
 */
public class TransparentProgressDialog extends Dialog {

    public TransparentProgressDialog(Context context, int resourceIdOfImage) {
        super(context);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resourceIdOfImage);
        setContentView(imageView);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
    }
}
