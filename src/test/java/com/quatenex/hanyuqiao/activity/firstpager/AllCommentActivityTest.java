/*
 * Robolectric tests of the all-comments screen. The first checks that a face marker in a comment's
 * text becomes an animated span whose frame changes as the main looper's clock moves. The second
 * seeds a post and comments into the backend store and drives pull-down and pull-up gestures on
 * the refresh layout. Each test opens the screen through open(), which fills the activity and list
 * fields that the gesture helpers and assertions then read. Store edits hold the store's lock, and
 * comments added after the screen opens show only once a refresh or load fetches them.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.lib.gif.AnimatedImageSpan;
import com.quatenex.hanyuqiao.pulltorefresh.PullToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllCommentActivityTest {

    /**
     * Both fields are null until open() runs and are replaced by each call.
     */
    private AllCommentActivity activity;
    private ListView comments;

    @Before
    public void start() {
        // The returned server is not kept; the call only makes sure the backend is in place before
        // any activity is built.
        Backend.server();
    }

    /**
     * Sends the post id as the "post_comment" extra and waits for at least count rows, not exactly
     * count. Idling the main looper afterwards runs pending main-thread work, such as laying out
     * the rows, before callers read list children with getChildAt.
     */
    private void open(String postId, int count) {
        activity = Robolectric.buildActivity(AllCommentActivity.class, new Intent().putExtra("post_comment", postId)).setup().get();
        comments = activity.findViewById(R.id.lv_comment_view);
        Backend.waitFor(() -> comments.getAdapter().getCount() >= count);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves Robolectric's main looper clock forward by millis and runs every task that falls due
     * in that window, which steps the face animation and the refresh header and footer timers.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void animatesTheFacesInAComment() {
        // Post 1 needs at least two comments, and the last visible row is expected to hold the
        // face marker.
        open("1", 2);
        // The adapter count from getCount is used as a child index, so every row must be laid out
        // as a child for this lookup to work.
        TextView text = comments.getChildAt(comments.getCount() - 1).findViewById(R.id.tv_descri);
        assertEquals("老师的方法很好#[face/png/f_static_001.png]#", text.getText().toString());
        // The span search covers the whole text, so exactly one face marker must have been
        // replaced.
        AnimatedImageSpan[] faces = ((Spanned) text.getText()).getSpans(0, text.length(), AnimatedImageSpan.class);
        assertEquals(1, faces.length);
        Drawable first = faces[0].getDrawable();
        // The span must show a different drawable after 300 ms and the same object as at first
        // after 600 ms, so changing this face's frame count or timing breaks these checks.
        idle(300);
        assertNotSame(first, faces[0].getDrawable());
        idle(300);
        assertSame(first, faces[0].getDrawable());
    }

    /**
     * Uses comment 3 as a template. It is deep-copied so the stored original is left unchanged,
     * then given the next commentId, the post's infoId and the text. Holding the store lock keeps
     * nextId and add together, so no other holder of the lock can take the same id in between.
     */
    private void comment(int infoId, String content) {
        Store store = Backend.server().store;
        synchronized (store) {
            JsonObject comment = store.find("comments", "commentId", "3").deepCopy();
            comment.addProperty("commentId", store.nextId("comments", "commentId"));
            comment.addProperty("infoId", infoId);
            comment.addProperty("commentContent", content);
            store.table("comments").add(comment);
        }
    }

    /**
     * Sends a down, two moves and an up at x = 50, 20 ms apart in event time. The first move goes
     * to the midpoint: with fromY 10 and a 40-pixel header, the moves land at 30 and 50. Only
     * event timestamps change; the looper clock does not advance.
     */
    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void refreshesAndLoadsMoreOnAPullPastTheTipAndNotOnAShortOne() {
        // Post 951 copies post 3 with a new postId and circleId, so its comments are only those
        // this test adds.
        Store store = Backend.server().store;
        synchronized (store) {
            JsonObject post = store.find("posts", "postId", "3").deepCopy();
            post.addProperty("postId", 951);
            post.addProperty("circleId", 951);
            store.table("posts").add(post);
        }
        comment(951, "第一条");
        open("951", 1);
        // The header is child 0 and the footer is child 2 of the refresh layout; the tests depend
        // on this child order.
        PullToRefreshLayout refresh = activity.findViewById(R.id.refresh);
        TextView head = (TextView) refresh.getChildAt(0);
        TextView foot = (TextView) refresh.getChildAt(2);
        // Added after the first load, so only a refresh can bring this comment in.
        comment(951, "第二条");

        // A pull of exactly one header height must not refresh: two seconds later the header is
        // back at its idle text and the list still holds one row.
        drag(refresh, 10, 10 + head.getHeight());
        idle(2000);
        assertEquals("下拉刷新", head.getText().toString());
        assertEquals(1, comments.getAdapter().getCount());

        // Three header heights does refresh. The header switches to its refreshing text at once,
        // shows success once two rows arrive, returns to idle a second later, and leaves the list
        // at top 0.
        drag(refresh, 10, 10 + 3 * head.getHeight());
        assertEquals("正在刷新...", head.getText().toString());
        idle(1000);
        Backend.waitFor(() -> comments.getAdapter().getCount() == 2);
        assertEquals("刷新成功", head.getText().toString());
        idle(1000);
        assertEquals("下拉刷新", head.getText().toString());
        assertEquals(0, comments.getTop());

        comment(951, "第三条");
        // Starting at y = 200 and moving up by three footer heights loads more, with the same
        // in-progress, success and idle text sequence on the footer.
        drag(refresh, 200, 200 - 3 * foot.getHeight());
        assertEquals("正在加载...", foot.getText().toString());
        idle(1000);
        Backend.waitFor(() -> comments.getAdapter().getCount() == 3);
        assertEquals("加载成功", foot.getText().toString());
        idle(1000);
        assertEquals("上拉加载更多", foot.getText().toString());
        assertEquals(0, comments.getTop());
    }
}
