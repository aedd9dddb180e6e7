/*
 * Tests the discover tab's picture gallery: the grid of all pictures, the pager that a tap opens,
 * and the category filter. The filter screen is built from the intent the gallery started, and its
 * result code and intent are handed back with receiveResult, because separately built activities
 * do not pass results to each other. Later steps feed results in directly: first a cancel, then a
 * category with no pictures.
 */
package com.quatenex.hanyuqiao.activity.found;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.ImagePagerActivity;
import com.quatenex.hanyuqiao.model.GalleryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private static int imageId(GridView grid, int position) {
        return ((GalleryBean.GalleryBeanInfo) grid.getAdapter().getItem(position)).imageId;
    }

    @Test
    public void showsThePicturesOfAChosenCategoryAndPagesThroughThem() {
        GalleryActivity gallery = FoundTab.open(R.id.ll_whtk, GalleryActivity.class);
        GridView grid = (GridView) gallery.findViewById(R.id.gv_gallery);
        Backend.waitFor(() -> grid.getAdapter().getCount() == 6);
        // The first grid item is picture 8006 and the second is 8005, as the URL check on position
        // 1 confirms.
        assertEquals(8006, imageId(grid, 0));

        Intent pictures = FoundTab.tap(gallery, grid, 1);
        // The pager is built from the intent the tap started, so its indicator reflects what the
        // gallery put in that intent.
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, pictures).setup().get();
        assertEquals("2/6", ((TextView) pager.findViewById(R.id.tv_indicator)).getText().toString());
        String[] urls = pictures.getStringArrayExtra("image_urls");
        // Each URL is the server address followed by a path ending in the image id, here 8005 at
        // position 1. The URL itself is the failure message.
        assertTrue(urls[1], urls[1].startsWith(Backend.server().address()) && urls[1].endsWith("/8005.png"));

        gallery.findViewById(R.id.tv_screen).performClick();
        Intent filter = shadowOf(gallery).getNextStartedActivity();
        GalleryFilterActivity categories = Robolectric.buildActivity(GalleryFilterActivity.class, filter).setup().get();
        GridView choices = (GridView) categories.findViewById(R.id.gallery_gridview);
        // The adapter is null until the categories arrive, so it is checked for null before its
        // count is read.
        Backend.waitFor(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == 4);
        FoundTab.tap(categories, choices, 2);
        categories.findViewById(R.id.tv_ok).performClick();
        // The filter's result is passed on by hand, after which the grid must reload with the two
        // pictures of the chosen category.
        shadowOf(gallery).receiveResult(filter, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        Backend.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("书法", ((TextView) gallery.findViewById(R.id.tv_all)).getText().toString());
        assertEquals(8004, imageId(grid, 0));
        assertEquals(8003, imageId(grid, 1));

        // 不选就返回: 类别不变
        gallery.findViewById(R.id.tv_screen).performClick();
        // A cancelled result with no intent must leave the chosen category label unchanged.
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("书法", ((TextView) gallery.findViewById(R.id.tv_all)).getText().toString());

        // 没有图片的类别: 网格清空
        gallery.findViewById(R.id.tv_screen).performClick();
        // Result code 21 with a filter name and category id 8009 is fed in directly; that category
        // has no pictures, so the grid must empty.
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), 21,
                new Intent().putExtra("filterName", "剪纸").putExtra("categryid", 8009));
        Backend.waitFor(() -> grid.getAdapter().getCount() == 0);
    }
}
