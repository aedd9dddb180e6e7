/*
 * Robolectric tests of the post-details screen. They cover the image pager, face insertion into a
 * comment, commenting, praising, the all-comments and praisers screens, collecting, reporting and
 * sharing through dialogs, and refusals for empty input, repeats and visitors. Each test first
 * calls Backend.server() and opens a post through open(), which waits until the post text shows.
 * Outcomes are checked through toasts and through mine(), which reads the current user's rows from
 * a store table.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;
import com.quatenex.hanyuqiao.activity.ImagePagerActivity;
import com.quatenex.hanyuqiao.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostDetailsActivityTest {

    /**
     * Set by open() and read by text() and the tests.
     */
    private PostDetailsActivity activity;

    @Before
    public void start() {
        Backend.server();
    }

    private void open(String postId) {
        activity = Robolectric.buildActivity(PostDetailsActivity.class, new Intent().putExtra("postId", postId)).setup().get();
        // A non-empty tv_content marks the post as loaded.
        Backend.waitFor(() -> text(R.id.tv_content).length() > 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    private List<JsonObject> mine(String table, int custId) {
        Store store = Backend.server().store;
        // Returns the rows of table whose custId equals the one given, in store order, so get(0)
        // is the user's first row.
        return store.table(table).stream().filter(row -> row.get("custId").getAsInt() == custId).toList();
    }

    @Test
    public void showsThePostAndTakesACommentWithAFaceAndAPraise() {
        int custId = Backend.loggedIn("13977770001");
        open("1");
        assertEquals("每天写十个汉字, 坚持一个月了!", text(R.id.tv_content));
        assertEquals("张老师", text(R.id.tv_name));
        assertEquals("老师", text(R.id.tv_grade));
        assertEquals("学习", text(R.id.tv_tag));
        GridView images = activity.findViewById(R.id.post_gridview);
        assertEquals(2, images.getAdapter().getCount());
        // Position 1 is the second of two images, so the pager's indicator reads 1-based "2/2".
        images.performItemClick(null, 1, 1);
        ImagePagerActivity pager = Screens.follow(activity, ImagePagerActivity.class);
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.tv_indicator)).getText().toString());

        activity.findViewById(R.id.iv_emoticons_normal).performClick();
        // Idling lets the face pager build its pages before the first grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager faces = activity.findViewById(R.id.face_viewpager);
        GridView page = (GridView) faces.getChildAt(0);
        EditText input = activity.findViewById(R.id.et_sendmessage);
        input.setText("好方法");
        // Places the cursor after the three typed characters, so the face goes at the end of the
        // text.
        input.setSelection(3);
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        // The expected marker wraps the grid's first item in "#[face/png/" and "]#", the same form
        // the all-comments test reads back.
        String face = "#[face/png/" + page.getAdapter().getItem(0) + "]#";
        assertEquals("好方法" + face, input.getText().toString());
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("评论成功", Backend.toast());
        assertEquals("好方法" + face, mine("comments", custId).get(0).get("commentContent").getAsString());
        // After sending, the comment count shown must reach 3.
        Backend.waitFor(() -> text(R.id.tv_comment).equals("3"));

        activity.findViewById(R.id.ll_praize).performClick();
        assertEquals("点赞成功", Backend.toast());
        Backend.waitFor(() -> text(R.id.tv_praize).equals("3"));

        // The all-comments screen then lists 3 comments, and tapping the first praiser opens a
        // praise list with 3 rows.
        activity.findViewById(R.id.tv_toAllcomment).performClick();
        ListView comments = Screens.follow(activity, AllCommentActivity.class).findViewById(R.id.lv_comment_view);
        Backend.waitFor(() -> comments.getAdapter().getCount() == 3);
        GridView praisers = activity.findViewById(R.id.gv_praize);
        praisers.performItemClick(null, 0, 0);
        ListView praises = Screens.follow(activity, PraiseActivity.class).findViewById(R.id.lv_praize);
        Backend.waitFor(() -> praises.getAdapter().getCount() == 3);
    }

    @Test
    public void aRecycledPraiserCellKeepsNoEarlierPortrait() {
        Store store = Backend.server().store;
        // Two new users, and only pictured gets a portrait URL. Post 961 copies post 3, and its
        // two praises are added plain first, then pictured, under the store lock so nextId stays
        // unique. The checks find pictured at position 0.
        JsonObject pictured = Backend.user("13977770006", "pass1234");
        JsonObject plain = Backend.user("13977770007", "pass1234");
        synchronized (store) {
            pictured.addProperty("portraitUrl", Backend.server().address() + "hyq/upload/gallery/8003.png");
            JsonObject post = store.find("posts", "postId", "3").deepCopy();
            post.addProperty("postId", 961);
            store.table("posts").add(post);
            for (JsonObject user : new JsonObject[] {plain, pictured}) {
                JsonObject praise = new JsonObject();
                praise.addProperty("praiseId", store.nextId("praises", "praiseId"));
                praise.addProperty("infoId", 961);
                praise.addProperty("praiseSource", 1);
                praise.add("custId", user.get("custId"));
                store.table("praises").add(praise);
            }
        }
        open("961");
        GridView praisers = activity.findViewById(R.id.gv_praize);
        Backend.waitFor(() -> praisers.getAdapter().getCount() == 2);
        // A fresh cell for position 0 must show the portrait.
        View cell = praisers.getAdapter().getView(0, null, praisers);
        ImageView portrait = cell.findViewById(R.id.iv_praize);
        assertNotNull(portrait.getDrawable());

        // Rebinding that cell to position 1, the user without a portrait, must clear both the
        // drawable and the image's tag.
        praisers.getAdapter().getView(1, cell, praisers);
        assertNull(portrait.getDrawable());
        assertNull(portrait.getTag());
    }

    @Test
    public void collectsReportsAndSharesThePost() {
        int custId = Backend.loggedIn("13977770002");
        open("2");
        // Each action opens the more menu again, since the earlier menu was used up by its own
        // click.
        activity.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_collect).performClick();
        assertEquals("收藏成功", Backend.toast());
        assertEquals(2, mine("collects", custId).get(0).get("infoId").getAsInt());

        activity.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.et_reason)).setText("广告");
        report.findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals("举报成功", Backend.toast());
        assertEquals("广告", mine("reports", custId).get(0).get("reportReason").getAsString());

        activity.findViewById(R.id.ll_share).performClick();
        // The first share item is expected to share to WeChat friends.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("已分享到微信好友", Backend.toast());
    }

    @Test
    public void refusesAnEmptyCommentASecondPraiseAndAnEmptyReport() {
        int custId = Backend.loggedIn("13977770003");
        open("3");
        // Sending with an empty input is refused and stores no comment.
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("评论内容不能为空", Backend.toast());
        assertEquals(0, mine("comments", custId).size());

        activity.findViewById(R.id.ll_praize).performClick();
        assertEquals("点赞成功", Backend.toast());
        // A second praise is refused, so the table keeps one row for this user.
        activity.findViewById(R.id.ll_praize).performClick();
        assertEquals("您已经赞过了", Backend.toast());
        assertEquals(1, mine("praises", custId).size());

        activity.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
        // Pressing OK without a reason is refused and stores no report.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals("举报理由不能为空", Backend.toast());
        assertEquals(0, mine("reports", custId).size());
    }

    @Test
    public void sendsAVisitorToTheLoginFirst() {
        // No user is logged in here.
        open("3");
        int[] actions = {R.id.btn_send, R.id.ll_praize, R.id.iv_more, R.id.ll_share};
        for (int action : actions) {
            activity.findViewById(action).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass checks the login
            // screen started by its own click.
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
