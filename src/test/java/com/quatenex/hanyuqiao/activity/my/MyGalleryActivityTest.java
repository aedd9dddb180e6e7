package com.quatenex.hanyuqiao.activity.my;

import android.content.Intent;
import android.widget.GridView;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.ImagePagerActivity;
import com.quatenex.hanyuqiao.model.GalleryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(8004, ((GalleryBean.GalleryBeanInfo) grid.getAdapter().getItem(0)).imageId);

        grid.performItemClick(null, 1, 1);
        Intent pager = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("image_index", 0));
        String[] urls = pager.getStringArrayExtra("image_urls");
        assertEquals(2, urls.length);
        assertTrue(urls[1], urls[1].startsWith(Backend.server().address()) && urls[1].endsWith("/8003.png"));
    }
}
