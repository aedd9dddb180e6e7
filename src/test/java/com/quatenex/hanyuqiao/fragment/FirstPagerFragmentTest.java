/*
 * Drives the home tab's feed screen against the test backend. Each test opens MainActivity through
 * openHome, which fills activity and posts, and then uses the row, post and next helpers. Those
 * helpers read these two fields, so they only work after openHome. Clicks go through real views,
 * and results are checked in three places: the views, the intents that get started, and the
 * backend store. Store edits made before the screen opens decide what the feed loads, and
 * Backend.waitFor holds each check until the asynchronous replies have been applied.
 */
package com.quatenex.hanyuqiao.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.activity.MainActivity;
import com.quatenex.hanyuqiao.activity.firstpager.PostDetailsActivity;
import com.quatenex.hanyuqiao.activity.firstpager.WebAdvertActivity;
import com.quatenex.hanyuqiao.activity.firstpager.WebHotPostActivity;
import com.quatenex.hanyuqiao.lib.slide.SliderLayout;
import com.quatenex.hanyuqiao.model.HomePageList;
import com.quatenex.hanyuqiao.model.TagInfo;
import com.quatenex.hanyuqiao.model.VideoObj;
import com.quatenex.hanyuqiao.utils.HanYuQiaoPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstPagerFragmentTest {

    /**
     * Set by openHome. The row, post and next helpers read these fields, so a test must call
     * openHome before using any of them.
     */
    private MainActivity activity;
    private ListView posts;

    /**
     * Runs before each test, so Backend.server() has already been called before any screen is set
     * up or the store is read.
     */
    @Before
    public void start() {
        Backend.server();
    }

    private void openHome() {
        // setupActivity takes MainActivity through create, start and resume. The wait then holds
        // until the feed's adapter has at least one post, so later lookups by position find rows.
        activity = Robolectric.setupActivity(MainActivity.class);
        posts = activity.findViewById(R.id.lv_post);
        Backend.waitFor(() -> posts.getAdapter().getCount() > 0);
    }

    /** The feed's row of the post with this text. */
    private View row(String content) {
        // Runs pending main-thread work first, so the list's children reflect the adapter's
        // current data.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < posts.getAdapter().getCount(); i++) {
            // getChildAt(i) is the i-th laid-out child, so it matches adapter position i only
            // while the list shows from position 0. Text that matches no post throws instead of
            // returning null.
            if (post(i).postContent.equals(content)) {
                return posts.getChildAt(i);
            }
        }
        throw new AssertionError("no post " + content);
    }

    private Intent next() {
        // getNextStartedActivity removes the intent it returns. Successive calls therefore walk
        // through the started screens in order, and null means none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheFeedAndPraisesAPostFromIt() {
        // Logs a user in before the screen opens and keeps the returned custId, so the praise can
        // be found in the store later.
        int custId = Backend.loggedIn("13966660001");
        openHome();
        ListView hot = activity.findViewById(R.id.newset_list);
        assertEquals(2, hot.getAdapter().getCount());
        assertEquals("汉语桥比赛决赛名单公布", ((TextView) hot.getChildAt(0).findViewById(R.id.tv_header)).getText().toString());

        // The wait holds until the row's count reads 1. The praise stored for this custId then
        // points at infoId 2, the same post the details intent below carries as postId 2.
        row("中秋节为什么吃月饼?").findViewById(R.id.ll_praize).performClick();
        Backend.waitFor(() -> "1".equals(((TextView) row("中秋节为什么吃月饼?").findViewById(R.id.tv_praize)).getText().toString()));
        assertEquals(2, Backend.server().store.find("praises", "custId", String.valueOf(custId)).get("infoId").getAsInt());

        // The hot list's second item opens WebHotPostActivity, passing the page address and the
        // item's id as string extras.
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        Intent web = next();
        assertEquals(WebHotPostActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://hyq.example/hot/2.html", web.getStringExtra("website"));
        assertEquals("2", web.getStringExtra("infoId"));

        // The slide's click is handled by the parent of its image view, which is why that parent
        // is clicked. It opens WebAdvertActivity with the advert title.
        SliderLayout slider = activity.findViewById(R.id.slider);
        ((View) slider.findViewById(R.id.iv_slider_image).getParent()).performClick();
        Intent advert = next();
        assertEquals(WebAdvertActivity.class.getName(), advert.getComponent().getClassName());
        assertEquals("汉语桥比赛报名", advert.getStringExtra("title"));

        row("中秋节为什么吃月饼?").findViewById(R.id.ll_tiaozhuan).performClick();
        Intent details = next();
        assertEquals(PostDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("postId"));
    }

    private HomePageList.Post post(int position) {
        return (HomePageList.Post) posts.getAdapter().getItem(position);
    }

    /**
     * Passes a null view to performItemClick, so it only drives item listeners that work from the
     * position and id alone.
     */
    private static void pick(Dialog dialog, int grid, int position) {
        GridView view = dialog.findViewById(grid);
        view.performItemClick(null, position, position);
    }

    private Dialog openFilter() {
        activity.findViewById(R.id.bt_filter).performClick();
        // The wait holds until the newest dialog is the one holding the tag grid, so an older
        // dialog is never returned.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.gv_sign) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void filtersTheFeedAndPicksTheCircle() {
        openHome();
        Dialog filter = openFilter();
        GridView tags = filter.findViewById(R.id.gv_sign);
        assertEquals("全部", ((TagInfo) tags.getAdapter().getItem(0)).tagName);
        assertEquals("文化", ((TagInfo) tags.getAdapter().getItem(2)).tagName);
        // Picks the second comment option, the tag at index 2 and the second province. Confirming
        // narrows the feed to one post and saves the tag and province in preferences.
        pick(filter, R.id.gv_comment, 1);
        pick(filter, R.id.gv_sign, 2);
        pick(filter, R.id.gv_province, 1);
        filter.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> posts.getAdapter().getCount() == 1);
        assertEquals("推荐一本讲汉字故事的书", post(0).postContent);
        HanYuQiaoPreference preference = new HanYuQiaoPreference(activity);
        assertEquals("文化", preference.getSignValue());
        assertEquals("北京市", preference.getProviceValue());

        filter = openFilter();
        // Clearing and confirming again brings back a feed of four or more posts and empties the
        // saved tag.
        filter.findViewById(R.id.btn_clear).performClick();
        filter.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> posts.getAdapter().getCount() >= 4);
        assertEquals("", preference.getSignValue());

        // The title opens a popup listing two circles. Picking the second renames the title and
        // reloads both the video grid and the feed for that circle.
        activity.findViewById(R.id.rl_titlepop).performClick();
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView circles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_poplist);
        assertEquals(2, circles.getAdapter().getCount());
        circles.performItemClick(null, 1, 1);
        assertEquals("汉语学习圈", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        GridView videos = activity.findViewById(R.id.video_grid);
        Backend.waitFor(() -> videos.getAdapter().getCount() == 1 && posts.getAdapter().getCount() == 2);
        assertEquals("HSK备考", ((VideoObj.VideoCategory) videos.getAdapter().getItem(0)).categoryName);
        assertEquals("\"了\"到底什么时候用?", post(0).postContent);
        // The filter's tags follow the chosen circle, so index 1 now holds a different tag.
        tags = openFilter().findViewById(R.id.gv_sign);
        assertEquals("语法", ((TagInfo) tags.getAdapter().getItem(1)).tagName);
    }

    @Test
    public void loadsTheNextPageAtTheBottomAndReloadsOnAPull() throws Exception {
        Store store = Backend.server().store;
        // Copies post 3 eleven times into circle 901 as posts 901 to 911. Copy i gets the text
        // number i and creation day 10+i, so copy 11 is the newest. The edits are made while
        // holding the store's lock.
        synchronized (store) {
            for (int i = 1; i <= 11; i++) {
                JsonObject post = store.find("posts", "postId", "3").deepCopy();
                post.addProperty("postId", 900 + i);
                post.addProperty("circleId", 901);
                post.addProperty("postContent", "第" + i + "帖");
                post.addProperty("createTime", "2016-06-" + (10 + i) + " 10:00:00");
                store.table("posts").add(post);
            }
        }
        // Saving circle 901 before the screen opens makes the feed load that circle.
        new HanYuQiaoPreference(RuntimeEnvironment.getApplication()).saveCircleId(901);
        openHome();
        // The first page holds 10 posts and is led by the newest copy, number 11.
        assertEquals(10, posts.getAdapter().getCount());
        assertEquals("第11帖", post(0).postContent);

        ScrollView scroll = activity.findViewById(R.id.sl_view);
        // Scrolling to the end and dragging the finger up from y 400 to 100 asks for the next
        // page. That page adds the oldest copy as the eleventh row, at position 10.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        drag(scroll, 400, 100);
        Backend.waitFor(() -> posts.getAdapter().getCount() == 11);
        assertEquals("第1帖", post(10).postContent);

        synchronized (store) {
            // Moving post 901, the first copy, into circle 902 keeps it out of the next reload of
            // circle 901.
            store.find("posts", "postId", "901").addProperty("circleId", 902);
        }
        scroll.scrollTo(0, 0);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) scroll.getParent();
        // Dragging down from y 100 to 900 while at the top starts the refresh spinner.
        drag(swipe, 100, 900);
        assertTrue(swipe.isRefreshing());
        // the layout calls its listener when its spinner's view animation ends; Robolectric plays none
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Backend.waitFor(() -> !swipe.isRefreshing());
        // The reload is back to one page of 10. With copy 1 gone, copies 11 down to 2 fill it, so
        // copy 2 sits last at position 9.
        assertEquals(10, posts.getAdapter().getCount());
        assertEquals("第2帖", post(9).postContent);
    }

    @Test
    public void sharesAPostWithoutText() {
        Backend.loggedIn("13966660002");
        Store store = Backend.server().store;
        synchronized (store) {
            // Post 931 is a copy of post 3 in its own circle 903, with postContent removed, so the
            // share has no post text to use.
            JsonObject post = store.find("posts", "postId", "3").deepCopy();
            post.addProperty("postId", 931);
            post.addProperty("circleId", 903);
            post.remove("postContent");
            store.table("posts").add(post);
        }
        new HanYuQiaoPreference(RuntimeEnvironment.getApplication()).saveCircleId(903);
        openHome();
        // Sharing shows an alert dialog whose custom title view holds the shared text. The check
        // is that this text still starts with two fixed lines.
        posts.getChildAt(0).findViewById(R.id.ll_share).performClick();
        TextView shared = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getCustomTitleView();
        assertTrue(shared.getText().toString().startsWith("汉语桥\n汉语桥\n"));
    }

    private static void drag(View view, float fromY, float toY) {
        // Sends a down at fromY, then five moves 10 ms apart that step evenly to toY, then an up
        // at 60 ms, all at x 100. For a drag from 400 to 100 the moves land at 340, 280, 220, 160
        // and 100.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, toY, 0));
        // Idling the main looper for a second lets posted work and timed callbacks triggered by
        // the gesture run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void turnsTheAdvertsByThemselvesAndAsksForALoginToPraiseAndStillFilters() {
        openHome();
        SliderLayout slider = activity.findViewById(R.id.slider);
        assertEquals(0, slider.getCurrentPosition());
        // Each 3-second idle moves the slider on by one advert and wraps from position 2 back to
        // 0, which means three adverts take turns.
        int[] turns = {1, 2, 0, 1};
        for (int turn : turns) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertEquals(turn, slider.getCurrentPosition());
        }

        // No user is logged in here, so a praise opens LoginActivity and the praises table keeps
        // its size.
        int praises = Backend.server().store.table("praises").size();
        row("孩子在家说汉语的好办法").findViewById(R.id.ll_praize).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(praises, Backend.server().store.table("praises").size());

        // the feed reloads, and its adverts with it, while the slider shows the second advert
        int all = posts.getAdapter().getCount();
        // Filters by the tag at index 2. The wait holds until the feed has fewer posts than
        // before, and every post that remains must carry that tag.
        Dialog filter = openFilter();
        pick(filter, R.id.gv_sign, 2);
        filter.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> posts.getAdapter().getCount() < all);
        for (int i = 0; i < posts.getAdapter().getCount(); i++) {
            assertEquals("文化", post(i).postTag);
        }
    }
}
