/*
 * Tests of the department search. search() types the text, taps the search button and waits for
 * the expected number of hits; subscriptions() counts the store's subscription rows whose given
 * integer field holds a value. One test subscribes and cancels from a result row. The other checks
 * that a subscription made from search shows as the popularity count in a later search, blocks a
 * second subscription on the details screen, and is listed by MySubscripActivity.
 */
package com.quatenex.hanyuqiao.activity.kongyuan;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.my.MySubscripActivity;
import com.quatenex.hanyuqiao.model.KongViceChineseObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KongSearchActivityTest {

    /** The search screen showing what it found for the text. */
    private static ListView search(KongSearchActivity activity, String text, int found) {
        ListView results = (ListView) activity.findViewById(R.id.lv_search);
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
        activity.findViewById(R.id.tv_found).performClick();
        // Waits for an exact count, so more hits than expected keep the wait going too.
        Backend.waitFor(() -> results.getAdapter().getCount() == found);
        return results;
    }

    /** The stand-in's subscriptions whose field holds the value. */
    private static int subscriptions(String field, int value) {
        int count = 0;
        for (JsonObject row : Backend.server().store.table("subscriptions")) {
            count += row.get(field).getAsInt() == value ? 1 : 0;
        }
        return count;
    }

    @Test
    public void findsDepartmentsAndSubscribesAndCancelsOnARow() {
        int custId = Backend.loggedIn("13990900011");
        KongSearchActivity activity = Robolectric.setupActivity(KongSearchActivity.class);
        // Searching with an empty box only shows a prompt toast.
        activity.findViewById(R.id.tv_found).performClick();
        assertEquals("请输入搜索内容", Backend.toast());

        // The text padded with spaces still yields two hits, the second of them being the
        // department used below.
        ListView results = search(activity, " 中文系 ", 2);
        KongViceChineseObj.KongViceChineseInfo fudan = (KongViceChineseObj.KongViceChineseInfo) results.getAdapter().getItem(1);
        assertEquals("复旦大学中文系", fudan.departName);
        View row = results.getAdapter().getView(1, null, results);
        row.findViewById(R.id.tv_book).performClick();
        // Subscribing finishes asynchronously; the row's cancel button turning visible marks it
        // done.
        Backend.waitFor(() -> row.findViewById(R.id.tv_cancle).getVisibility() == View.VISIBLE);
        // Exactly one row for this user means the tap subscribed once.
        assertEquals(1, subscriptions("custId", custId));

        row.findViewById(R.id.tv_cancle).performClick();
        assertEquals("已取消订阅", Backend.toast());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_book).getVisibility());
        assertEquals(0, subscriptions("custId", custId));
    }

    @Test
    public void aSubscriptionMadeHereShowsInTheDetailsAndMySubscriptions() {
        int custId = Backend.loggedIn("13990900012");
        KongSearchActivity activity = Robolectric.setupActivity(KongSearchActivity.class);
        ListView results = search(activity, "北京", 2);
        results.getAdapter().getView(1, null, results).findViewById(R.id.tv_book).performClick();
        Backend.waitFor(() -> subscriptions("custId", custId) == 1);
        // 再查一次: 人气数是订阅数
        View row = search(activity, "北京语言大学", 1).getAdapter().getView(0, null, results);
        // Read after subscribing, so the popularity count includes this user.
        int subscribed = subscriptions("departId", 9003);
        assertEquals("人气数:" + subscribed, ((TextView) row.findViewById(R.id.tv_description)).getText().toString());

        results.performItemClick(row, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        KongDetailsActivity details = Robolectric.buildActivity(KongDetailsActivity.class, opened).setup().get();
        TextView count = (TextView) details.findViewById(R.id.tv_book_num);
        Backend.waitFor(() -> count.getText().toString().equals("已订阅" + subscribed));
        details.findViewById(R.id.bt_bookding).performClick();
        // A second subscription from the details screen is refused and the user's count stays 1.
        assertEquals("您已订阅该院系", Backend.toast());
        assertEquals(1, subscriptions("custId", custId));

        // Opened for the same logged-in user, whose only subscription is department 9003.
        ListView mine = (ListView) Robolectric.setupActivity(MySubscripActivity.class).findViewById(R.id.lv_subscrip);
        Backend.waitFor(() -> mine.getAdapter().getCount() == 1);
        assertEquals(9003, ((KongViceChineseObj.KongViceChineseInfo) mine.getAdapter().getItem(0)).departId);
    }
}
