/*
 * Checks the gallery screen of the My tab against rows in the backend store. In the first case, a
 * user's stored pictures fill the grid, and a tap opens ImagePagerActivity with every picture's
 * full URL and the tapped index. In the second case, the test adds the only row itself, deletes it
 * from the store after the first load, and pulls down to refresh. It then checks that a tap still
 * opens the picture the grid already shows. The grid fills asynchronously, so every count is
 * polled with Backend.waitFor before any assertion.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;
import com.quatenex.hanyuqiao.activity.ImagePagerActivity;
import com.quatenex.hanyuqiao.model.GalleryBean;
import com.quatenex.hanyuqiao.pulltorefresh.PullToRefreshLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyGalleryActivityTest {

    @Test
    public void showsMyPicturesAndOpensOne() {
        // 书法老师 (seed user 803) 的两张图片
        MyGalleryActivity gallery = MyTab.open("13800000803", "123456", R.id.my_pics, MyGalleryActivity.class);
        GridView grid = gallery.findViewById(R.id.gv_gallery);
        Backend.waitFor(() -> grid.getAdapter().getCount() == 2);
        // Item 0 is image 8004, while the URL at position 1 ends in 8003, so the grid lists 8004
        // first; the later checks depend on that order.
        assertEquals(8004, ((GalleryBean.GalleryBeanInfo) grid.getAdapter().getItem(0)).imageId);

        // The view argument is null because only the grid's item-click listener matters here.
        grid.performItemClick(null, 1, 1);
        Intent pager = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // The expected index is 1, not the default 0, so a missing extra cannot pass by accident.
        assertEquals(1, pager.getIntExtra("image_index", 0));
        String[] urls = pager.getStringArrayExtra("image_urls");
        assertEquals(2, urls.length);
        // The URL is passed as the message so that a failure prints it; it must be absolute,
        // beginning with the server address.
        assertTrue(urls[1], urls[1].startsWith(Backend.server().address()) && urls[1].endsWith("/8003.png"));
    }

    @Test
    public void opensTheShownPictureAfterAPullDownBringsNone() {
        int custId = Backend.loggedIn("13971190014");
        // Backend.loggedIn answers the custId, and the row is filed under it, so the grid is
        // expected to hold exactly this one picture.
        int imageId = MyTab.add("gallery", "imageId", custId, "categoryId", 8002, "imageUrl", "hyq/upload/gallery/8003.png", "thumbUrl", "hyq/upload/gallery/8003.png");
        MyGalleryActivity gallery = Robolectric.setupActivity(MyGalleryActivity.class);
        GridView grid = gallery.findViewById(R.id.gv_gallery);
        Backend.waitFor(() -> grid.getAdapter().getCount() == 1);
        Store store = Backend.server().store;
        // Locks the store just as MyTab.add does, so the removal does not interleave with other
        // code that holds the same lock.
        synchronized (store) {
            store.table("gallery").remove(store.find("gallery", "imageId", String.valueOf(imageId)));
        }
        PullToRefreshLayout refresh = gallery.findViewById(R.id.refresh_view);
        // After the removal, the refresh answers no pictures.
        Screens.pullDown(refresh);
        TextView tip = (TextView) refresh.getChildAt(0);
        // The tip text is the layout's first child; waiting for the success text makes sure the
        // empty response was handled before the tap.
        Backend.waitFor(() -> tip.getText().toString().equals("刷新成功"));

        // The grid still holds its one picture after the empty refresh, and the tap must open
        // exactly that one.
        grid.performItemClick(null, 0, 0);
        String[] urls = shadowOf(gallery).getNextStartedActivity().getStringArrayExtra("image_urls");
        assertEquals(1, urls.length);
        assertTrue(urls[0], urls[0].endsWith("/8003.png"));
    }
}
