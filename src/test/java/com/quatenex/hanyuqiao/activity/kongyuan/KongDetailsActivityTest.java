/*
 * Tests of the department detail screen. open() starts KongDetailsActivity with a departId and an
 * empty logo URL, then waits until the name field is filled, which marks the first load as done;
 * text() reads any TextView. Subscription checks compare against counts read from the store's
 * subscriptions table, not fixed numbers, so rows left by other tests do not break them. The other
 * tests follow the post list into KongPostActivity, a new question through PublishPostActivity and
 * back into the list, each page link into WebsiteDetailsActivity, and a visitor into
 * LoginActivity.
 */
package com.quatenex.hanyuqiao.activity.kongyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.activity.firstpager.PostDetailsActivity;
import com.quatenex.hanyuqiao.activity.firstpager.PublishPostActivity;
import com.quatenex.hanyuqiao.model.HomePageList;
import com.quatenex.hanyuqiao.model.MechainsmDetail;
import com.quatenex.hanyuqiao.model.MechainsmVoiceObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KongDetailsActivityTest {

    /** The department's details as the Kongyuan tab opens them, loaded. */
    static KongDetailsActivity open(int departId) {
        Backend.server();
        KongDetailsActivity activity = Robolectric.buildActivity(KongDetailsActivity.class,
                new Intent().putExtra("logourl", "").putExtra("departId", departId)).setup().get();
        // The name is empty until the details arrive, so a non-empty name means the load has
        // finished.
        Backend.waitFor(() -> text(activity, R.id.tv_departName).length() > 0);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int subscribers(int departId) {
        int count = 0;
        for (JsonObject row : Backend.server().store.table("subscriptions")) {
            // Adds 1 for each row whose departId matches; rows for other departments add 0.
            count += row.get("departId").getAsInt() == departId ? 1 : 0;
        }
        return count;
    }

    @Test
    public void showsTheDepartmentItsTeachersAndOrganisationsAndSubscribes() {
        Backend.loggedIn("13990900021");
        // Read before the screen opens, so the subscribed label shows this number while this user
        // is not yet subscribed.
        int subscribers = subscribers(9001);
        KongDetailsActivity activity = open(9001);
        assertEquals("北京大学中文系", text(activity, R.id.tv_departName));
        assertEquals("国家重点学科", text(activity, R.id.tv_departIntr));
        assertEquals("已订阅" + subscribers, text(activity, R.id.tv_book_num));
        assertEquals("招生人数: 120", text(activity, R.id.tv_zs));

        activity.findViewById(R.id.bt_teacher).performClick();
        ListView teachers = (ListView) activity.findViewById(R.id.lv_teacher);
        assertEquals(View.VISIBLE, teachers.getVisibility());
        // The teacher list is visible and holds two teachers only after its button is tapped.
        assertEquals(2, teachers.getAdapter().getCount());
        assertEquals("周教授", ((MechainsmDetail.TeacherInfo) teachers.getAdapter().getItem(0)).nickName);
        activity.findViewById(R.id.bt_train).performClick();
        ListView orgs = (ListView) activity.findViewById(R.id.lv_org);
        assertEquals("北京汉语学校", ((MechainsmVoiceObj.MechainsmVoiceInfo) orgs.getAdapter().getItem(0)).orgName);

        activity.findViewById(R.id.bt_bookding).performClick();
        assertEquals("订阅成功", Backend.toast());
        // Subscribing shows the cancel button and adds exactly one row; cancelling brings the
        // count back to where it started.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_cancle_bookding).getVisibility());
        assertEquals(subscribers + 1, subscribers(9001));
        activity.findViewById(R.id.bt_cancle_bookding).performClick();
        assertEquals("已取消订阅", Backend.toast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_bookding).getVisibility());
        assertEquals(subscribers, subscribers(9001));

        activity.findViewById(R.id.iv_share).performClick();
        // clickOnItem(1) picks the second item of the share dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("已分享到微信朋友圈", Backend.toast());
    }

    @Test
    public void sharesADepartmentWithoutASiteAndItsSiteButtonStaysIdle() {
        Backend.loggedIn("13990900024");
        Store store = Backend.server().store;
        JsonObject depart;
        synchronized (store) {
            // deepCopy keeps the original 9002 row unchanged while the copy gets id 9901 and loses
            // its websiteUrl; the copy is added under the store lock.
            depart = store.find("departments", "departId", "9002").deepCopy();
            depart.addProperty("departId", 9901);
            depart.remove("websiteUrl");
            store.table("departments").add(depart);
        }
        try {
            KongDetailsActivity activity = open(9901);
            activity.findViewById(R.id.iv_share).performClick();
            AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
            // The custom title has three lines: name, intro and a share link, and the link is
            // there even though this copy has no site.
            assertEquals("复旦大学中文系\n国家重点学科\nhttp://share.example",
                    ((TextView) shadowOf(board).getCustomTitleView()).getText().toString());
            shadowOf(board).clickOnItem(0);
            assertEquals("已分享到微信好友", Backend.toast());

            activity.findViewById(R.id.bt_gf).performClick();
            // With no websiteUrl the site button starts nothing, yet the intro row still opens a
            // page titled with the department name.
            assertNull(shadowOf(activity).getNextStartedActivity());
            activity.findViewById(R.id.rl_introUrl).performClick();
            assertEquals("复旦大学中文系", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
        } finally {
            synchronized (store) {
                // Removed in finally so later tests see the departments table as it was.
                store.table("departments").remove(depart);
            }
        }
    }

    @Test
    public void showsTheNewestPostsAndOpensAllOfThem() {
        KongDetailsActivity activity = open(9001);
        ListView hot = (ListView) activity.findViewById(R.id.lv_postlist);
        // The details screen shows 3 posts, while the full list below holds 4.
        assertEquals(3, hot.getAdapter().getCount());
        assertEquals("北大中文系的研究生怎么申请?", ((HomePageList.Post) hot.getAdapter().getItem(0)).postContent);

        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        // Tapping a post on the details screen opens the department's full post list, not the post
        // itself.
        Intent all = shadowOf(activity).getNextStartedActivity();
        KongPostActivity posts = Robolectric.buildActivity(KongPostActivity.class, all).setup().get();
        ListView list = (ListView) posts.findViewById(R.id.lv_kongpost);
        Backend.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("现代汉语课用什么教材?", ((HomePageList.Post) list.getAdapter().getItem(3)).postContent);
        // Row 3 of the full list opens PostDetailsActivity, and its postId is passed as the string
        // "9011".
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Intent post = shadowOf(posts).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("9011", post.getStringExtra("postId"));
    }

    @Test
    public void takesAQuestionIntoTheDepartmentsPosts() {
        int custId = Backend.loggedIn("13990900023");
        KongDetailsActivity activity = open(9002);
        activity.findViewById(R.id.ll_toWrite).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        PublishPostActivity publish = Robolectric.buildActivity(PublishPostActivity.class, ask).setup().get();
        publish.findViewById(R.id.rl_addsign).performClick();
        // Answers the tag picker the publish screen started with a postName extra, as a user
        // picking a tag would.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), 13, new Intent().putExtra("postName", "学习"));
        ((EditText) publish.findViewById(R.id.et_post)).setText("复旦中文系有汉语国际教育专业吗?");
        publish.findViewById(R.id.tv_send).performClick();
        // The publish screen finishes only after sending, so the store can be read once it does.
        Backend.waitFor(publish::isFinishing);
        // The newest post is the table's last row; its topicId is the department id 9002 passed in
        // through the intent.
        JsonObject stored = Backend.server().store.table("posts").get(Backend.server().store.table("posts").size() - 1);
        assertEquals(custId, stored.get("custId").getAsInt());
        assertEquals(9002, stored.get("topicId").getAsInt());

        // Hands the publish screen's result code and intent back to the details screen under the
        // intent that started it; the wait then holds only if the list reloads with the new
        // question on top.
        shadowOf(activity).receiveResult(ask, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        ListView hot = (ListView) activity.findViewById(R.id.lv_postlist);
        Backend.waitFor(() -> ((HomePageList.Post) hot.getAdapter().getItem(0)).postContent.equals("复旦中文系有汉语国际教育专业吗?"));
    }

    @Test
    public void opensTheDepartmentsPages() {
        KongDetailsActivity activity = open(9001);
        int[] links = {R.id.bt_gf, R.id.bt_web, R.id.rl_introUrl, R.id.rl_departnews, R.id.rl_productUrl, R.id.ll_cj, R.id.ll_zs};
        // Paired with links by index: the site button gets the bare site address and each other
        // link adds its own path.
        String[] pages = {"", "/enroll", "/intro", "/news", "/courses", "/results", "/recruit"};
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebsiteDetailsActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://pku-chinese.example" + pages[i], page.getStringExtra("website"));
        }
    }

    @Test
    public void sendsAVisitorToLogInToSubscribeShareOrAsk() {
        KongDetailsActivity activity = open(9002);
        // No user is logged in here, so every tap must open the login screen and the subscription
        // count must stay as read.
        int stored = Backend.server().store.table("subscriptions").size();
        for (int id : new int[] {R.id.bt_bookding, R.id.iv_share, R.id.ll_toWrite}) {
            activity.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(stored, Backend.server().store.table("subscriptions").size());
    }
}
