/*
 * Starts RelatedDataActivity with a categoryId and a title, checks the title shown in the header,
 * and waits for the subcategory's two info pages; row 1 holds the older page. Tapping row 0 must
 * open WebsiteDetailsActivity with that page's title, its id and its page address.
 */
package com.quatenex.hanyuqiao.activity.kongyuan;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.RelateObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RelatedDataActivityTest {

    @Test
    public void listsTheSubcategorysInfoPagesNewestFirstAndOpensOne() {
        Backend.server();
        RelatedDataActivity activity = Robolectric.buildActivity(RelatedDataActivity.class,
                new Intent().putExtra("categoryId", 9011).putExtra("dataName", "中西方文化口语俱乐部")).setup().get();
        assertEquals("中西方文化口语俱乐部", ((TextView) activity.findViewById(R.id.tv_info)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.lv_konglist);
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("春节的习俗", ((RelateObj.RelateInfo) list.getAdapter().getItem(1)).infoTitle);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebsiteDetailsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("中西方餐桌礼仪", page.getStringExtra("title"));
        // The infoId extra is a string, not an int.
        assertEquals("9022", page.getStringExtra("infoId"));
        // The page address is built from the infoId.
        assertEquals("http://hyq-info.example/ky/9022.html", page.getStringExtra("website"));
    }
}
