/*
 * Tests the hot topics screen: the topic list, a topic's posts, and publishing a post into that
 * topic through the publish and tag screens. answer passes a finished screen's result code and
 * intent to the screen that started it. The expected post count is read from the store under its
 * lock, so the topic screen is compared against the server's data. The new post is then checked
 * both on screen and in the store.
 */
package com.quatenex.hanyuqiao.activity.found;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;
import com.quatenex.hanyuqiao.activity.firstpager.AddTagsActivity;
import com.quatenex.hanyuqiao.activity.firstpager.PublishPostActivity;
import com.quatenex.hanyuqiao.model.HomePageList;
import com.quatenex.hanyuqiao.model.TopicBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotTopicsActivityTest {

    private static int posts(int topicId) {
        BackendServer server = Backend.server();
        int count = 0;
        // The posts table is read under the store's lock so it does not change during the count.
        synchronized (server.store) {
            for (JsonObject post : server.store.table("posts")) {
                // Posts without a topicId are skipped; the has check is needed because get returns
                // null for a missing member.
                count += post.has("topicId") && post.get("topicId").getAsInt() == topicId ? 1 : 0;
            }
        }
        return count;
    }

    private static String content(ListView list, int position) {
        return ((HomePageList.Post) list.getAdapter().getItem(position)).postContent;
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void answer(Activity caller, Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        // The screen's own intent is passed so the caller's pending request can be matched to this
        // result.
        shadowOf(caller).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void showsATopicsPostsAndPublishesIntoIt() {
        int custId = Backend.loggedIn("13971180001");
        HotTopicsActivity topics = FoundTab.open(R.id.ll_rmht, HotTopicsActivity.class);
        ListView list = (ListView) topics.findViewById(R.id.lv_hotlist);
        Backend.waitFor(() -> list.getAdapter().getCount() >= 2);
        assertEquals("春节怎么过", ((TopicBean.TopicBeanInfo) list.getAdapter().getItem(1)).topicTitle);

        // Posts are counted before publishing, so the later wait can expect exactly one more.
        int before = posts(8001);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        HotTopicDetailActivity topic = Screens.follow(topics, HotTopicDetailActivity.class);
        assertEquals("我的汉语老师", ((TextView) topic.findViewById(R.id.tv_title)).getText().toString());
        ListView posts = (ListView) topic.findViewById(R.id.lv_topic);
        Backend.waitFor(() -> posts.getAdapter().getCount() == before);
        assertEquals("刘老师上课总讲汉字的故事", content(posts, 0));

        topic.findViewById(R.id.bt_publish).performClick();
        PublishPostActivity publish = Screens.follow(topic, PublishPostActivity.class);
        ((EditText) publish.findViewById(R.id.et_post)).setText("我的老师姓王");
        publish.findViewById(R.id.tv_send).performClick();
        // Sending without a tag is refused with a toast, so a tag is chosen before the second
        // send.
        assertEquals("未选择标签", Backend.toast());
        publish.findViewById(R.id.rl_addsign).performClick();
        AddTagsActivity tags = Screens.follow(publish, AddTagsActivity.class);
        GridView grid = (GridView) tags.findViewById(R.id.gv_select_sign);
        Backend.waitFor(() -> grid.getAdapter() != null);
        // performItemClick with a null view and position 0 picks the first tag, once the wait has
        // shown the adapter exists.
        grid.performItemClick(null, 0, 0);
        tags.findViewById(R.id.tv_commit).performClick();
        answer(publish, tags);
        publish.findViewById(R.id.tv_send).performClick();
        // The publish screen finishing marks a completed send, and only then is its result handed
        // to the topic screen.
        Backend.waitFor(publish::isFinishing);
        answer(topic, publish);

        Backend.waitFor(() -> posts.getAdapter().getCount() == before + 1);
        // The new post is listed first, ahead of the posts that were there before.
        assertEquals("我的老师姓王", content(posts, 0));
        JsonObject post = Backend.server().store.find("posts", "postContent", "我的老师姓王");
        // The stored post must belong to the logged-in user and to topic 8001.
        assertEquals(custId, post.get("custId").getAsInt());
        assertEquals(8001, post.get("topicId").getAsInt());
    }
}
