/*
 * Robolectric test of the full-screen image viewer opened from a product page. It opens product
 * "1" through ProductDetailTest.open, scrolls that page's own image pager to the second image and
 * taps it, then launches the activity from the Intent the tap started. The viewer is checked to
 * hold both images and to open on the tapped index with a TouchImageView on the visible page. It
 * must also page back to the first image and finish when its close view is clicked. shownPage
 * finds the visible page in both pagers.
 */
package com.mirivex.shop.android.product;

import static com.mirivex.shop.android.AppTestSupport.nextStarted;
import static com.mirivex.shop.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.mirivex.shop.android.AppTestSupport;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.custom_views.TouchImageView;
import com.mirivex.shop.android.product_detail.ProductDetail;
import com.mirivex.shop.android.product_detail.ProductDetailTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    /** The page the pager shows. */
    private static View shownPage(ViewPager pager) {
        // ViewPager lays its pages side by side and scrolls to the current one, so the visible
        // child is the one whose left edge equals the pager's horizontal scroll; with item 1
        // showing in a pager W pixels wide, scrollX is W and the second child matches.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        // No match means the pages are not laid out yet or the scroll is still at another offset,
        // which is why callers wait before using this.
        throw new AssertionError("no page shown");
    }

    @Test
    public void opensOnTheTappedImagePagesThroughTheOthersAndTheCrossCloses() throws Exception {
        ProductDetail product = ProductDetailTest.open("1"); // two images
        ViewPager images = product.findViewById(R.id.product_detail_view_pager);
        // Jumps to the second image without animation, so the scroll lands in one step.
        images.setCurrentItem(1, false);
        // Until the scroll moves off zero, shownPage would still return the first page and the tap
        // would open the viewer on index 0.
        waitUntil(() -> images.getScrollX() > 0);
        // Clicking the image inside the visible page is what starts the viewer on that position.
        shownPage(images).findViewById(R.id.image).performClick();

        // The Intent the click started is taken and turned into a running activity, since
        // Robolectric only records started activities.
        ZoomImageActivity zoom = AppTestSupport.launch(nextStarted());
        ViewPager pager = zoom.findViewById(R.id.single_image_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The pager creates its page views after layout, so both pages must exist as children
        // before shownPage can search them.
        waitUntil(() -> pager.getChildCount() == 2);
        assertTrue(shownPage(pager).findViewById(R.id.img_singleimage) instanceof TouchImageView);
        // Paging back needs no wait because only the current index is checked here, not the shown
        // view.
        pager.setCurrentItem(0, false);
        assertEquals(0, pager.getCurrentItem());

        zoom.findViewById(R.id.img_cancel).performClick();
        assertTrue(zoom.isFinishing());
        waitUntil(() -> true);
    }
}
