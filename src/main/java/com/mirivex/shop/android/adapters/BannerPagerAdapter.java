/*
 * Pages a list of image URLs in a ViewPager in one of three styles chosen by BannerType. Home
 * banners open a search for a link stored per position, feed banners are full-size, and product
 * images open a zoom screen at the tapped index. Each page view is inflated on demand, its image
 * is loaded through ImageUtils with a placeholder and progress bar, and the view is added to the
 * container; destroyItem removes it again. Home links are read once, in the constructor, from the
 * "banners_link" preferences, keyed by position.
 */
package com.mirivex.shop.android.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.helper.BannerType;
import com.mirivex.shop.android.main.SearchResultActivity;
import com.mirivex.shop.android.product.ZoomImageActivity;
import com.mirivex.shop.android.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private String[] imageUrls;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Only filled for HOME_BANNER; it stays null for the other types, whose pages never read it.
     */
    private String[] bannerButtonLink;
    /**
     * Holds the page most recently built by instantiateItem; each call overwrites it.
     */
    private View rootLayout;
    private BannerType bannerType;

    public BannerPagerAdapter(Context context, String[] imageUrls, BannerType bannerType) {
        this.context = context;
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(context);
        this.bannerType = bannerType;

        if (this.bannerType == BannerType.HOME_BANNER) {
            bannerButtonLink = getBannersButtonLink();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageView imageView = null;
        switch (bannerType) {
            case HOME_BANNER:
                rootLayout = inflater.inflate(R.layout.banner, container, false);
                imageView = rootLayout.findViewById(R.id.image);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(v -> {
                    // An empty array means the link lookup threw. An empty string at a position
                    // means no link was stored for that banner, so the tap does nothing.
                    if (bannerButtonLink.length > 0) {
                        if (!TextUtils.isEmpty(bannerButtonLink[position])) {
                            SearchResultActivity.openSearchActivity(context, bannerButtonLink[position]);
                        }
                    }
                });
                break;
            case FEED_BANNER:
                rootLayout = inflater.inflate(R.layout.banner_full, container, false);
                imageView = rootLayout.findViewById(R.id.image);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case PRODUCT_PAGER:
                rootLayout = inflater.inflate(R.layout.banner, container, false);
                imageView = rootLayout.findViewById(R.id.image);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The whole URL list goes to the zoom screen together with the tapped position, so
                // the zoom screen can open on that image.
                imageView.setOnClickListener(v -> ZoomImageActivity.startZoomActivity(context, Arrays.asList(imageUrls), position));
                break;
        }

        ProgressBar progressBar = rootLayout.findViewById(R.id.loading);
        // imageView and rootLayout come from whichever case matched above.
        ImageUtils.loadImageUrlWithProgressBar(context, imageView, R.drawable.icon_placeholder, progressBar, imageUrls[position]);

        container.addView(rootLayout, 0);

        return rootLayout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key object, so the key matches its
        // own view.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No page state is kept across saves, and restoreState ignores whatever it is given.
        return null;
    }

    private String[] getBannersButtonLink() {
        String[] returnValue = {};
        try {
            SharedPreferences prefs = context.getSharedPreferences("banners_link", Context.MODE_PRIVATE);
            List<String> buttonLink = new ArrayList<>();

            for (int i = 0; i < imageUrls.length; i++) {
                // Key i is "banners_link" followed by the index, e.g. banners_link0 for the first
                // image; a missing key yields an empty string.
                buttonLink.add(prefs.getString("banners_link" + i, ""));
                // Rebuilt on each pass, so after the loop it holds one entry per image URL; with
                // no URLs it stays the empty array.
                returnValue = buttonLink.toArray(new String[buttonLink.size()]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }
}
