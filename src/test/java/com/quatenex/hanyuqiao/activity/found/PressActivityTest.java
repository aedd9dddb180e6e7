/*
 * Tests of the press list. One checks a row's texts and that tapping its open link starts
 * FoundWebActivity, but only for a press with a site. The other drives the pull-to-refresh layout
 * with synthetic touches and the main looper's clock. presses() counts the press table under the
 * store's lock, the same lock addPress writes under, and the tests wait until the adapter count
 * equals that number. The pull test is a chain: each added press may appear only after a long
 * enough pull, so its steps must run in order.
 */
package com.quatenex.hanyuqiao.activity.found;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;
import com.quatenex.hanyuqiao.model.PressObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PressActivityTest {

    private static int presses() {
        BackendServer server = Backend.server();
        // Locked on the store, as addPress is, so the size is never read while a row is being
        // added.
        synchronized (server.store) {
            return server.store.table("press").size();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsThePressesAndOpensOnesSite() {
        PressActivity press = FoundTab.open(R.id.ll_cbs, PressActivity.class);
        ListView list = (ListView) press.findViewById(R.id.lv_press);
        int all = presses();
        // The count is read before waiting, so the wait ends only when every press in the table is
        // listed.
        Backend.waitFor(() -> list.getAdapter().getCount() == all);
        // getView(1, ...) builds the second row on its own, outside the list's layout.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("北京语言大学出版社", text(row, R.id.tv_game_title));
        assertEquals("对外汉语教材和HSK辅导书。", text(row, R.id.tv_description));

        row.findViewById(R.id.tv_open).performClick();
        FoundWebActivity site = Screens.follow(press, FoundWebActivity.class);
        assertEquals("北京语言大学出版社", text(site.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("http://blcup.example", shadowOf((WebView) site.findViewById(R.id.wv_function)).getLastLoadedUrl());
        // 没有官网的出版社, 点了不打开
        list.getAdapter().getView(2, null, list).findViewById(R.id.tv_open).performClick();
        // Null means the tap on the site-less press started no screen.
        assertNull(shadowOf(press).getNextStartedActivity());
    }

    /** A new press in the stand-in, to show that a request went out. */
    private static void addPress(int pressId) {
        BackendServer server = Backend.server();
        JsonObject press = new JsonObject();
        press.addProperty("pressId", pressId);
        press.addProperty("pressName", "出版社" + pressId);
        press.addProperty("pressDesc", "");
        press.addProperty("logoUrl", "");
        press.addProperty("websiteUrl", "");
        synchronized (server.store) {
            // The row goes straight into the table, so only a later request can bring it into the
            // list.
            server.store.table("press").add(press);
        }
    }

    /** A finger pulling the layout down (distance > 0) or up, then let go. */
    private static void pull(View layout, float distance) {
        long now = SystemClock.uptimeMillis();
        // All three events share x = 100; y moves from 300 to 300 + distance, so a positive
        // distance is a downward pull and a negative one is upward.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300 + distance, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 300 + distance, 0));
        // Runs the UI work the touches posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(int seconds) {
        // idleFor advances the looper clock, firing delayed posts such as the header and footer
        // going back to their idle text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aPullPastTheTipRefreshesOrLoadsMoreAndAShortOneDoesNothing() {
        Backend.server();
        PressActivity press = Robolectric.setupActivity(PressActivity.class);
        ViewGroup layout = (ViewGroup) press.findViewById(R.id.refresh_view);
        TextView head = (TextView) layout.getChildAt(0);
        // Child 0 is read as the header text and child 2 as the footer text.
        TextView foot = (TextView) layout.getChildAt(2);
        ListView list = (ListView) press.findViewById(R.id.lv_press);
        int all = presses();
        Backend.waitFor(() -> list.getAdapter().getCount() == all);

        addPress(8090);
        // A 60 px pull stays short of the refresh tip: after 3 s the header still says pull to
        // refresh, and press 8090 is not fetched.
        pull(layout, 60);
        later(3);
        assertEquals("下拉刷新", head.getText().toString());
        assertEquals(all, list.getAdapter().getCount());

        // A 400 px pull passes the tip, and the header switches to refreshing at once, before the
        // looper advances.
        pull(layout, 400);
        assertEquals("正在刷新...", head.getText().toString());
        later(1);
        // all + 1 rows means press 8090 came in with the refresh.
        Backend.waitFor(() -> list.getAdapter().getCount() == all + 1);
        assertEquals("刷新成功", head.getText().toString());
        // One more second returns the header to its idle text.
        later(1);
        assertEquals("下拉刷新", head.getText().toString());

        addPress(8091);
        // 滚到底才能上拉
        list.setSelection(all);
        later(1);
        // A negative distance pulls up, which starts a load instead of a refresh.
        pull(layout, -400);
        assertEquals("正在加载...", foot.getText().toString());
        later(1);
        Backend.waitFor(() -> list.getAdapter().getCount() == all + 2);
        // Index all + 1 is the last of all + 2 rows, so the new press is appended at the end.
        assertEquals("出版社8091", ((PressObj.PressInfo) list.getAdapter().getItem(all + 1)).pressName);
        assertEquals("加载成功", foot.getText().toString());
        later(1);
        assertEquals("上拉加载更多", foot.getText().toString());
    }
}
