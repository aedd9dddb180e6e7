/*
 * Covers the subscriptions screen. Two subscriptions are stored for a user and listed newest
 * first, each row showing a cancel control. Tapping cancel on the first row removes it from both
 * the list and the store, and tapping the remaining row opens KongDetailsActivity with that row's
 * departId. text inflates a row from the adapter to read a label, and subscriptions counts the
 * user's rows in the store.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.kongyuan.KongDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MySubscripActivityTest {

    private static String text(ListView list, int position, int id) {
        // Passing a null convertView makes the adapter build a fresh row on each call, so the text
        // comes from a new view and not from one on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static long subscriptions(int custId) {
        // Scans the whole table and counts only the rows whose custId matches.
        return Backend.server().store.table("subscriptions").stream().filter(row -> row.get("custId").getAsInt() == custId).count();
    }

    @Test
    public void cancelsASubscriptionAndOpensAnother() {
        int custId = Backend.user("13971160021", "pass1234").get("custId").getAsInt();
        MyTab.add("subscriptions", "subscribeId", custId, "departId", 9002, "createTime", "2016-06-01 10:00:00");
        // Created a day later than 9002, this subscription is listed first; that is why cancelling
        // row 0 leaves 9002.
        MyTab.add("subscriptions", "subscribeId", custId, "departId", 9003, "createTime", "2016-06-02 10:00:00");
        MySubscripActivity activity = MyTab.open("13971160021", "pass1234", R.id.my_subscrip, MySubscripActivity.class);
        ListView departs = activity.findViewById(R.id.lv_subscrip);
        Backend.waitFor(() -> departs.getAdapter().getCount() == 2);
        assertEquals("北京语言大学汉语学院", text(departs, 0, R.id.tv_game_title));
        assertEquals(View.VISIBLE, departs.getAdapter().getView(0, null, departs).findViewById(R.id.tv_cancle).getVisibility());

        // Clicks cancel on a freshly built row, so the test relies on the adapter wiring that
        // click in getView.
        departs.getAdapter().getView(0, null, departs).findViewById(R.id.tv_cancle).performClick();
        assertEquals("已取消订阅", Backend.toast());
        Backend.waitFor(() -> departs.getAdapter().getCount() == 1);
        assertEquals("复旦大学中文系", text(departs, 0, R.id.tv_game_title));
        // Only the 9002 subscription is left in the store.
        assertEquals(1, subscriptions(custId));

        departs.performItemClick(null, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(KongDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The remaining row is the earlier subscription, 9002.
        assertEquals(9002, details.getIntExtra("departId", 0));
    }
}
