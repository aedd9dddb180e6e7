/*
 * Robolectric tests of the person-details screen, with shared helpers open, text and follows that
 * FollowListsTest also uses. The first test reaches a post author's details through their avatar,
 * checks the profile counts and latest post and comment, then follows, unfollows and sends a
 * friend request. The second covers your own page, a parent's page, and reopening that page, where
 * a second friend request and a second follow are refused. Results are read from toasts, the
 * latest dialog's alert text, the store's follows table and EMContactManager's contact names.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PersonDetailsActivityTest {

    /** The user's details as a list row opens them (custId), loaded. */
    public static PersonDetailsActivity open(int custId) {
        // The class has no @Before method, and FollowListsTest calls this method too, so it calls
        // Backend.server() itself. The screen counts as loaded once tv_id shows custId in decimal,
        // for example "301" for 301.
        Backend.server();
        PersonDetailsActivity activity = Robolectric.buildActivity(PersonDetailsActivity.class,
                new Intent().putExtra("custId", custId)).setup().get();
        Backend.waitFor(() -> text(activity, R.id.tv_id).equals(String.valueOf(custId)));
        return activity;
    }

    static String text(Activity activity, int id) {
        // Casts without checking, so id must name a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the stand-in holds that custId follows attentCustId. */
    static boolean follows(int custId, int attentCustId) {
        // Scans every follows row and stops at the first match, so duplicate rows do not change
        // the result.
        for (JsonObject row : Backend.server().store.table("follows")) {
            if (row.get("custId").getAsInt() == custId && row.get("attentCustId").getAsInt() == attentCustId) {
                return true;
            }
        }
        return false;
    }

    private static String alert() {
        // Reads the latest dialog, so it only reflects the action just taken if that action opened
        // a dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_message)).getText().toString();
    }

    @Test
    public void showsAPostsAuthorFollowsUnfollowsAndAddsThemAsAFriend() throws Exception {
        int me = Backend.loggedIn("13930700001");
        // Post 3001's author is 林老师. Clicking the avatar image opens that author's details, custId
        // 301.
        PostDetailsActivity post = Robolectric.buildActivity(PostDetailsActivity.class, new Intent().putExtra("postId", "3001")).setup().get();
        Backend.waitFor(() -> text(post, R.id.tv_name).equals("林老师"));
        post.findViewById(R.id.iv_picAv).performClick();
        PersonDetailsActivity details = Screens.follow(post, PersonDetailsActivity.class);
        Backend.waitFor(() -> text(details, R.id.tv_id).equals("301"));
        assertEquals("林老师", text(details, R.id.tv_name));
        assertEquals("老师", text(details, R.id.tv_ident));
        assertEquals("2", text(details, R.id.tv_postnum));
        assertEquals("1", text(details, R.id.tv_commentnum));
        assertEquals("3", text(details, R.id.tv_fensinum));
        assertEquals("2", text(details, R.id.tv_attentionnum));
        assertEquals("周末带学生去胡同里练习问路。", text(details, R.id.tv_content_post));
        assertEquals("声调总是读不准, 有什么练习方法?", text(details, R.id.tv_content_comment));

        // Follow and cancel are two views that swap visibility; the store is checked after each
        // tap.
        details.findViewById(R.id.tv_attetion).performClick();
        assertEquals("关注成功", Backend.toast());
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_attetion_cancle).getVisibility());
        assertTrue(follows(me, 301));
        details.findViewById(R.id.tv_attetion_cancle).performClick();
        assertEquals("已取消关注", Backend.toast());
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_attetion).getVisibility());
        assertFalse(follows(me, 301));

        // A sent request makes the button unclickable and adds the custId, as a string, to the
        // contact manager's names.
        details.findViewById(R.id.bt_addFriend).performClick();
        assertEquals("发送请求成功,等待对方验证", Backend.toast());
        assertFalse(details.findViewById(R.id.bt_addFriend).isClickable());
        assertTrue(EMContactManager.getInstance().getContactUserNames().contains("301"));
    }

    @Test
    public void refusesYourselfAFriendAgainAndASecondFollow() {
        int me = Backend.loggedIn("13930700002");
        // On your own page the follow button is GONE, and a friend request to yourself is refused
        // by a dialog, not a toast.
        PersonDetailsActivity own = open(me);
        assertEquals(View.GONE, own.findViewById(R.id.tv_attetion).getVisibility());
        own.findViewById(R.id.bt_addFriend).performClick();
        assertEquals("不能添加自己", alert());

        // User 304's identity is 家长 and the post section is hidden; a friend request and a follow
        // both succeed.
        PersonDetailsActivity parent = open(304);
        assertEquals("家长", text(parent, R.id.tv_ident));
        assertEquals(View.GONE, parent.findViewById(R.id.ll_view_post).getVisibility());
        parent.findViewById(R.id.bt_addFriend).performClick();
        assertEquals("发送请求成功,等待对方验证", Backend.toast());
        parent.findViewById(R.id.tv_attetion).performClick();
        assertEquals("关注成功", Backend.toast());

        // A fresh screen instance sees the earlier friendship and follow, so both are refused. The
        // cancel button stays GONE even though the follow is still stored.
        PersonDetailsActivity again = open(304);
        again.findViewById(R.id.bt_addFriend).performClick();
        assertEquals("此用户已是你的好友", alert());
        again.findViewById(R.id.tv_attetion).performClick();
        assertEquals("您已关注该用户", Backend.toast());
        assertEquals(View.GONE, again.findViewById(R.id.tv_attetion_cancle).getVisibility());
        assertTrue(follows(me, 304));
    }
}
