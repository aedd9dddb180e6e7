/*
 * Checks the Kongyuan tab of MainActivity against the test backend. The tab has a category list
 * whose selection fills either a subcategory list or, for the third category, a department list.
 * Tapping entries starts RelatedDataActivity, KongDetailsActivity or KongSearchActivity. Booking a
 * department adds or removes a subscription row in the store once a user is logged in, and sends a
 * visitor to LoginActivity instead.
 */
package com.quatenex.hanyuqiao.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.activity.MainActivity;
import com.quatenex.hanyuqiao.activity.kongyuan.KongDetailsActivity;
import com.quatenex.hanyuqiao.activity.kongyuan.KongSearchActivity;
import com.quatenex.hanyuqiao.activity.kongyuan.RelatedDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KongyuanFragmentTest {

    private static void tap(ListView list, int position) {
        // Hands performItemClick a row freshly built by the adapter rather than a list child, so
        // it works whether or not the list has laid that row out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The Kongyuan tab, its categories loaded, showing the Chinese departments. */
    private static MainActivity departments() {
        // Sets up the screen here, so any login a test wants has to happen before this call. Then
        // it waits for three categories, taps the third and waits until its three departments are
        // listed.
        Backend.server();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tv_tab_kongyuan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView categories = (ListView) main.findViewById(R.id.main_list);
        Backend.waitFor(() -> categories.getAdapter().getCount() == 3);
        tap(categories, 2);
        ListView departs = (ListView) main.findViewById(R.id.vice_chinese_list);
        Backend.waitFor(() -> departs.getAdapter().getCount() == 3);
        return main;
    }

    private static JsonObject subscription(int custId, int departId) {
        // Returns the first subscriptions row matching both ids, or null when there is none, which
        // is what the cancel check relies on.
        for (JsonObject row : Backend.server().store.table("subscriptions")) {
            if (row.get("custId").getAsInt() == custId && row.get("departId").getAsInt() == departId) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void showsCategoriesAndOpensASubcategoryAndADepartment() {
        Backend.server();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tv_tab_kongyuan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView categories = (ListView) main.findViewById(R.id.main_list);
        ListView subs = (ListView) main.findViewById(R.id.vice_list);
        // 先显示第一个类别的子类别, 人气是其资料的浏览数之和
        Backend.waitFor(() -> subs.getAdapter().getCount() == 2);
        assertEquals("口语俱乐部", text(categories.getAdapter().getView(0, null, categories), R.id.tv_title));
        View club = subs.getAdapter().getView(0, null, subs);
        assertEquals("中西方文化口语俱乐部", text(club, R.id.tv_title));
        assertEquals("人气: 205", text(club, R.id.tv_description));

        // The second category lists its own subcategories. Tapping the first opens
        // RelatedDataActivity with that subcategory's id and name.
        tap(categories, 1);
        Backend.waitFor(() -> text(subs.getAdapter().getView(0, null, subs), R.id.tv_title).equals("机场与酒店"));
        tap(subs, 0);
        Intent related = shadowOf(main).getNextStartedActivity();
        assertEquals(RelatedDataActivity.class.getName(), related.getComponent().getClassName());
        assertEquals(9013, related.getIntExtra("categoryId", 0));
        assertEquals("机场与酒店", related.getStringExtra("dataName"));

        // The third category hides the subcategory list and shows the department list of three
        // rows. Tapping the second department opens KongDetailsActivity with its departId.
        tap(categories, 2);
        ListView departs = (ListView) main.findViewById(R.id.vice_chinese_list);
        Backend.waitFor(() -> departs.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, departs.getVisibility());
        assertEquals(View.GONE, subs.getVisibility());
        assertEquals("复旦大学中文系", text(departs.getAdapter().getView(1, null, departs), R.id.tv_game_title));
        tap(departs, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(KongDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9002, detail.getIntExtra("departId", 0));

        main.findViewById(R.id.ll_search).performClick();
        assertEquals(KongSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subscribesToADepartmentAndCancels() {
        int custId = Backend.loggedIn("13990900001");
        MainActivity main = departments();
        ListView departs = (ListView) main.findViewById(R.id.vice_chinese_list);
        // The row comes from the adapter, not from the list. The waits watch this same row object,
        // so they pass only if the click handlers change the views of the row they were bound to.
        View row = departs.getAdapter().getView(2, null, departs);
        // Once the server answers, booking swaps tv_book for tv_cancle and stores a subscription
        // for this customer and department 9003, the third department.
        row.findViewById(R.id.tv_book).performClick();
        Backend.waitFor(() -> row.findViewById(R.id.tv_cancle).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.tv_book).getVisibility());
        assertEquals(9003, subscription(custId, 9003).get("departId").getAsInt());

        // Cancelling swaps the buttons back and deletes the stored subscription row.
        row.findViewById(R.id.tv_cancle).performClick();
        Backend.waitFor(() -> row.findViewById(R.id.tv_book).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.tv_cancle).getVisibility());
        assertNull(subscription(custId, 9003));
    }

    @Test
    public void sendsAVisitorToLogInToSubscribe() {
        MainActivity main = departments();
        // No login happens here, so booking sends the visitor to LoginActivity and the
        // subscriptions table keeps its size.
        int stored = Backend.server().store.table("subscriptions").size();
        ListView departs = (ListView) main.findViewById(R.id.vice_chinese_list);
        departs.getAdapter().getView(0, null, departs).findViewById(R.id.tv_book).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(stored, Backend.server().store.table("subscriptions").size());
    }
}
