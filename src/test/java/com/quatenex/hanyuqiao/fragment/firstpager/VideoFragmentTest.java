/*
 * Follows the home tab's video page from a category down to one video. The path runs from the
 * category grid in MainActivity to VideoListActivity, then to TeachDetailsActivity, and from there
 * to AllCommentActivity and WebVideoActivity. Each next screen is reached through Screens.follow.
 * On the details screen it checks that an empty comment is refused, that a comment and a praise
 * raise the counts, and what the backend store then holds.
 */
package com.quatenex.hanyuqiao.fragment.firstpager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;
import com.quatenex.hanyuqiao.activity.MainActivity;
import com.quatenex.hanyuqiao.activity.firstpager.AllCommentActivity;
import com.quatenex.hanyuqiao.activity.firstpager.TeachDetailsActivity;
import com.quatenex.hanyuqiao.activity.firstpager.VideoListActivity;
import com.quatenex.hanyuqiao.activity.firstpager.WebVideoActivity;
import com.quatenex.hanyuqiao.model.VideoListObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {


    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The home tab's video page, with the categories of the circle (and the feed loaded behind it). */
    public static MainActivity videoPage() {
        Backend.server();
        // Clicking the second child of titleTabs switches to the video page. The wait holds until
        // both the two categories and the feed behind them are loaded.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.titleTabs)).getChildAt(1).performClick();
        GridView categories = main.findViewById(R.id.video_grid);
        ListView feed = main.findViewById(R.id.lv_post);
        Backend.waitFor(() -> categories.getAdapter().getCount() == 2 && feed.getAdapter().getCount() > 0);
        return main;
    }

    @Test
    public void playsAVideoOfACategoryAndTakesACommentAndAPraise() {
        int custId = Backend.loggedIn("13955550001");
        MainActivity main = videoPage();
        // On the video page the filter button reads 搜索.
        assertEquals("搜索", text(main, R.id.bt_filter));
        GridView categories = main.findViewById(R.id.video_grid);
        categories.performItemClick(null, 0, 0);

        // Tapping the first category opens its video list of three, titled with the category name.
        VideoListActivity list = Screens.follow(main, VideoListActivity.class);
        ListView videos = list.findViewById(R.id.lv_video_view);
        Backend.waitFor(() -> videos.getAdapter().getCount() == 3);
        assertEquals("汉字书写", text(list, R.id.tv_title));
        assertEquals("写好独体字", ((VideoListObj.VideoInfo) videos.getAdapter().getItem(0)).vedioTitle);
        // Tapping the third video opens its details, which show the play and comment counts loaded
        // from the server.
        videos.performItemClick(null, 2, 2);

        TeachDetailsActivity details = Screens.follow(list, TeachDetailsActivity.class);
        Backend.waitFor(() -> text(details, R.id.tv_browseNumber).equals("120次播放"));
        assertEquals("1次评论", text(details, R.id.tv_commentNumber));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_layout2).getVisibility());
        assertEquals("写好独体字", text(details, R.id.tv_image_name1));

        // Sending with an empty box only shows the refusal toast. Once text is typed, the send
        // succeeds and the comment count goes from 1 to 2.
        details.findViewById(R.id.btn_send).performClick();
        assertEquals("评论内容不能为空", Backend.toast());
        ((EditText) details.findViewById(R.id.et_sendmessage)).setText("跟着写了一遍");
        details.findViewById(R.id.btn_send).performClick();
        assertEquals("评论成功", Backend.toast());
        Backend.waitFor(() -> text(details, R.id.tv_commentNumber).equals("2次评论"));
        details.findViewById(R.id.ll_praize).performClick();
        Backend.waitFor(() -> text(details, R.id.tv_praiseNumber).equals("2次点赞"));
        Store store = Backend.server().store;
        // The stored comment has infoId 1. The new praise stored for this custId has praiseSource
        // 3.
        assertEquals(1, store.find("comments", "commentContent", "跟着写了一遍").get("infoId").getAsInt());
        assertEquals(3, store.find("praises", "custId", String.valueOf(custId)).get("praiseSource").getAsInt());

        // The more link opens all comments, now two. The iv_all view opens the video page in a
        // WebView and loads its address.
        details.findViewById(R.id.rl_more).performClick();
        ListView comments = Screens.follow(details, AllCommentActivity.class).findViewById(R.id.lv_comment_view);
        Backend.waitFor(() -> comments.getAdapter().getCount() == 2);
        details.findViewById(R.id.iv_all).performClick();
        WebVideoActivity web = Screens.follow(details, WebVideoActivity.class);
        assertEquals("http://video.example/hyq/1.html", shadowOf((WebView) web.findViewById(R.id.wv_websit)).getLastLoadedUrl());
    }
}
