/*
 * Tests the My comments list. It shows each post the user commented on exactly once, ordered by
 * that user's latest comment, with the number of comments made on it, and a pull-down refresh
 * leaves the same posts in place. Rows are seeded with MyTab.add, and post returns the id it gives
 * back, so comments can point at those posts.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.widget.ListView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;
import com.quatenex.hanyuqiao.model.HomePageList;
import com.quatenex.hanyuqiao.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {

    /**
     * Adds one comment by custId on infoId, with the given source in "commnetSource" and the given
     * creation time.
     */
    private static void comment(int custId, int source, int infoId, String time) {
        MyTab.add("comments", "commentId", custId, "infoId", infoId, "commnetSource", source, "commentContent", "好", "createTime", time);
    }

    /** A post of the user's, in no circle. */
    private static int post(int custId, String content) {
        return MyTab.add("posts", "postId", custId, "infoSource", "1", "postContent", content, "createTime", "2016-06-01 09:00:00");
    }

    @Test
    public void showsEachPostICommentedOnOnceTheLatestFirst() {
        int author = Backend.user("13971160010", "pass1234").get("custId").getAsInt();
        int first = post(author, "第一次来北京");
        int second = post(author, "周末去哪儿玩");
        int custId = Backend.user("13971160011", "pass1234").get("custId").getAsInt();
        // Worked order: post first gets comments at 06-01 and 06-04, and post second at 06-02 and
        // 06-03. The newest comment is on first, so it must be row 0 with 2 comments, and second
        // follows.
        comment(custId, 1, first, "2016-06-01 10:00:00");
        comment(custId, 1, second, "2016-06-02 10:00:00");
        comment(custId, 3, second, "2016-06-03 10:00:00");
        comment(custId, 1, first, "2016-06-04 10:00:00");
        // This test goes through MyTab.open with the account and password, while the next test
        // logs in and builds the screen directly.
        MyCommentActivity activity = MyTab.open("13971160011", "pass1234", R.id.my_comment, MyCommentActivity.class);
        ListView posts = activity.findViewById(R.id.my_comment_listview);
        Backend.waitFor(() -> posts.getAdapter().getCount() == 2);

        HomePageList.Post latest = (HomePageList.Post) posts.getAdapter().getItem(0);
        assertEquals("第一次来北京", latest.postContent);
        assertEquals(2, latest.commentNumber);
        assertEquals(second, ((HomePageList.Post) posts.getAdapter().getItem(1)).postId);
    }

    @Test
    public void keepsThePostsOnAPullDown() {
        int custId = Backend.loggedIn("13971160012");
        comment(custId, 1, post(custId, "今天下雨了"), "2016-06-01 10:00:00");
        MyCommentActivity activity = Robolectric.setupActivity(MyCommentActivity.class);
        ListView posts = activity.findViewById(R.id.my_comment_listview);
        Backend.waitFor(() -> posts.getAdapter().getCount() == 1);
        PullToRefreshLayout refresh = activity.findViewById(R.id.refresh_view);
        Screens.pullDown(refresh);
        // The refresh header is the layout's first child, and its text turning to "刷新成功" marks the
        // end of the refresh.
        TextView tip = (TextView) refresh.getChildAt(0);
        Backend.waitFor(() -> tip.getText().toString().equals("刷新成功"));

        // After the refresh the one post is still listed once.
        assertEquals(1, posts.getAdapter().getCount());
    }
}
