/*
 * Shows product images full-screen in a swipeable pager, opened at a chosen image.
 * startZoomActivity packs the URL list and start index into the intent. onCreate binds the views
 * and setUpViewPager reads both values back. Tapping the cancel image closes the screen the way
 * Back does.
 */
package com.mirivex.shop.android.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.adapters.ZoomImageViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ZoomImageActivity extends AppCompatActivity {

    @BindView(R.id.single_image_viewpager)
    ViewPager viewPager;

    private static final String EXTRA_IMAGES = "extra_images";
    private static final String EXTRA_POSITION = "position";

    public static void startZoomActivity(Context context, List<String> imageUrls, int position) {
        // Copied into an ArrayList because the Bundle stores string lists only as ArrayList.
        ArrayList<String> list = new ArrayList<>(imageUrls);
        Intent intent = new Intent(context, ZoomImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(EXTRA_IMAGES, list);
        bundle.putInt(EXTRA_POSITION, position);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        // Must run before setUpViewPager, since viewPager is only set by the binding.
        ButterKnife.bind(this);
        setUpViewPager();
    }

    private void setUpViewPager() {
        ArrayList<String> imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        // Falls back to the first image when no position was passed.
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        ZoomImageViewPagerAdapter adapter = new ZoomImageViewPagerAdapter(this, imageUrls);
        viewPager.setAdapter(adapter);
        // true makes the pager scroll smoothly to the start image.
        viewPager.setCurrentItem(position, true);
    }

    @OnClick(R.id.img_cancel)
    void closeActivity() {
        super.onBackPressed();
    }

}
