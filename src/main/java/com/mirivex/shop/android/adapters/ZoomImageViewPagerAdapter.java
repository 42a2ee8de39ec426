/*
 * Supplies the pages of a view pager that shows images at full size, one zoomable TouchImageView
 * per URL. Each page is inflated when the pager asks for it, and its image is loaded with a
 * placeholder. The page view itself is returned as the page key, so isViewFromObject and
 * destroyItem work on that same view.
 */
package com.mirivex.shop.android.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.custom_views.TouchImageView;
import com.mirivex.shop.android.utils.ImageUtils;

import java.util.List;

public class ZoomImageViewPagerAdapter extends PagerAdapter {

    private List<String> imageUrls;
    private Context context;
    private LayoutInflater inflater;

    private static final String TAG = ZoomImageViewPagerAdapter.class.getSimpleName();

    public ZoomImageViewPagerAdapter(Context context, List<String> images) {
        this.context = context;
        this.imageUrls = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page key is the view returned by instantiateItem, so a plain equality check finds
        // the view of a page.
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View v=inflater.inflate(R.layout.zoom_image_layout, container,false);
        final TouchImageView imageView= v.findViewById(R.id.img_singleimage);
        ImageUtils.loadImageUrl(context,imageView,R.drawable.icon_placeholder,imageUrls.get(position));
        // The page is added to the container here because the layout was inflated without
        // attaching it.
        container.addView(v, 0);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no adapter state, so after a restore the pages are rebuilt from
        // imageUrls.
        return null;
    }

  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {

  }
}
