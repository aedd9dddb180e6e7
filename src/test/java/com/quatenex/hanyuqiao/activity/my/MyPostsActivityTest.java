/*
 * Exercises the list of the user's own posts. Two posts are stored for a user, and the later one
 * gets a comment and a collect from a second user. The list shows the posts newest first with
 * comment counts. A long press opens a confirm dialog: cancel keeps both posts, and OK deletes the
 * newest post together with the other user's comment and collect in the store. The second case
 * publishes a post with a chosen tag from the home tab and finds it in the list. The helpers read
 * an adapter item and fire the long-click listener directly.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;
import com.quatenex.hanyuqiao.activity.MainActivity;
import com.quatenex.hanyuqiao.activity.firstpager.AddTagsActivity;
import com.quatenex.hanyuqiao.activity.firstpager.PublishPostActivity;
import com.quatenex.hanyuqiao.model.HomePageList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPostsActivityTest {

    /**
     * Casts the adapter item, so it throws ClassCastException if the adapter holds anything other
     * than posts.
     */
    private static HomePageList.Post post(ListView list, int position) {
        return (HomePageList.Post) list.getAdapter().getItem(position);
    }

    /**
     * Calls the long-click listener directly, with a null view and an id equal to the position; a
     * list with no such listener set gives a NullPointerException here.
     */
    private static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    @Test
    public void deletesMyPostAndWhatOthersLeftOnIt() {
        int custId = Backend.user("13971160041", "pass1234").get("custId").getAsInt();
        int other = Backend.user("13971160042", "pass1234").get("custId").getAsInt();
        MyTab.add("posts", "postId", custId, "infoSource", "1", "postContent", "周末去看了京剧", "createTime", "2016-06-01 09:00:00");
        // Its createTime is a day after the first post's, which makes it the newest; its id is
        // kept to link the other user's rows and to check the deletion.
        int newest = MyTab.add("posts", "postId", custId, "infoSource", "1", "postContent", "第一次坐高铁", "createTime", "2016-06-02 09:00:00");
        // The comment and the collect point at the newest post through infoId, so deleting that
        // post is expected to remove both.
        MyTab.add("comments", "commentId", other, "infoId", newest, "commnetSource", 1, "commentContent", "快吗?", "createTime", "2016-06-02 10:00:00");
        MyTab.add("collects", "collectId", other, "infoId", newest, "infoSource", 1, "createTime", "2016-06-02 10:00:00");
        MyPostsActivity activity = MyTab.open("13971160041", "pass1234", R.id.my_posts, MyPostsActivity.class);
        ListView posts = activity.findViewById(R.id.my_posts_listview);
        Backend.waitFor(() -> posts.getAdapter().getCount() == 2);
        assertEquals("第一次坐高铁", post(posts, 0).postContent);
        // The count of 1 is the other user's single comment.
        assertEquals(1, post(posts, 0).commentNumber);

        longPress(posts, 0);
        // Cancel comes first, and the count is checked at once, because dismissing the dialog
        // changes nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertEquals(2, posts.getAdapter().getCount());
        longPress(posts, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // The delete goes to the backend, so the shorter list is waited for.
        Backend.waitFor(() -> posts.getAdapter().getCount() == 1);

        assertEquals("周末去看了京剧", post(posts, 0).postContent);
        Store store = Backend.server().store;
        assertNull(store.find("posts", "postId", String.valueOf(newest)));
        // The other user had no rows except these two, so a null from find by custId shows each
        // was removed along with the post.
        assertNull(store.find("comments", "custId", String.valueOf(other)));
        assertNull(store.find("collects", "custId", String.valueOf(other)));
    }

    @Test
    public void showsAPostPublishedOnTheHomeTab() {
        Backend.loggedIn("13971160043");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.bt_post).performClick();
        PublishPostActivity publish = Screens.follow(main, PublishPostActivity.class);
        ((EditText) publish.findViewById(R.id.et_post)).setText("今天学会了用筷子");
        publish.findViewById(R.id.rl_addsign).performClick();
        AddTagsActivity tags = Screens.follow(publish, AddTagsActivity.class);
        GridView grid = tags.findViewById(R.id.gv_select_sign);
        // The tag grid has no adapter until the tags have loaded.
        Backend.waitFor(() -> grid.getAdapter() != null);
        // Position 0 must be the tag "学习", which is what the post is later expected to carry.
        grid.performItemClick(null, 0, 0);
        tags.findViewById(R.id.tv_commit).performClick();
        // Robolectric does not deliver results between activities by itself, so the tag screen's
        // result is handed back to the publish screen here.
        shadowOf(publish).receiveResult(tags.getIntent(), shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        publish.findViewById(R.id.tv_send).performClick();
        assertEquals("发帖成功", Backend.toast());

        // A fresh MyPostsActivity for this user, who has only the post just published.
        ListView posts = Robolectric.setupActivity(MyPostsActivity.class).findViewById(R.id.my_posts_listview);
        Backend.waitFor(() -> posts.getAdapter().getCount() == 1);
        assertEquals("今天学会了用筷子", post(posts, 0).postContent);
        assertEquals("学习", post(posts, 0).postTag);
    }
}
