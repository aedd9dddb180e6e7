/*
 * Robolectric tests of the follows screen (AttaionActivity) and the fans screen (FansActivity).
 * Each opens a screen with a custId extra, waits for its rows, taps the follow and unfollow
 * buttons inside rows, and checks toasts, started activities, row views and the store's follows
 * table. Backend.loggedIn is called with a phone number and its int result is used as the current
 * custId. The visitor test skips that call. rows() and tap() both wait before returning, so checks
 * that follow them see the loaded adapter or the swapped button.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.model.AttationObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;

import static com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivityTest.follows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowListsTest {

    /** The list of the screen, once it shows this many rows. */
    private static ListView rows(Activity screen, int list, int count) {
        // Waits for exactly count rows, not at least, then idles the looper so that the rows exist
        // as list children for getChildAt.
        ListView view = (ListView) screen.findViewById(list);
        Backend.waitFor(() -> view.getAdapter().getCount() == count);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static AttationObj.AttationInfo row(ListView list, int position) {
        // Both the follows and the fans adapters are expected to hold AttationInfo items; any
        // other item type fails the cast.
        return (AttationObj.AttationInfo) list.getAdapter().getItem(position);
    }

    /** Taps the row's button and waits for the other one to show. */
    private static void tap(ListView list, int position, int button, int other) {
        // The row is taken before the click, and the wait watches the opposite toggle: tapping add
        // waits for cancel to show, and tapping cancel waits for add.
        View row = list.getChildAt(position);
        row.findViewById(button).performClick();
        Backend.waitFor(() -> row.findViewById(other).getVisibility() == View.VISIBLE);
    }

    @Test
    public void showsAUsersFollowsAndFansAndFollowsFromARow() {
        int me = Backend.loggedIn("13930700011");
        // User 301's follows list holds Tom then 陈妈妈, and the store checks below show that row 0
        // is custId 303.
        PersonDetailsActivity details = PersonDetailsActivityTest.open(301);
        details.findViewById(R.id.ll_attention).performClick();
        AttaionActivity attention = Screens.follow(details, AttaionActivity.class);
        ListView follows = rows(attention, R.id.lv_attation, 2);
        assertEquals("Tom", row(follows, 0).nickName);
        assertEquals("陈妈妈", row(follows, 1).nickName);
        // Follow and unfollow from row 0, checking the follows table after each tap.
        tap(follows, 0, R.id.tv_add_attation, R.id.tv_cancle_attation);
        assertTrue(follows(me, 303));
        tap(follows, 0, R.id.tv_cancle_attation, R.id.tv_add_attation);
        assertFalse(follows(me, 303));

        // The fans list has three rows. Clicking the third starts a screen whose custId extra is
        // 302.
        details.findViewById(R.id.ll_fensi).performClick();
        FansActivity fans = Screens.follow(details, FansActivity.class);
        ListView list = rows(fans, R.id.lv_fans, 3);
        assertEquals("Lucy", row(list, 0).nickName);
        assertEquals("小雨", row(list, 2).nickName);
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(302, shadowOf(fans).getNextStartedActivity().getIntExtra("custId", 0));
    }

    @Test
    public void aFollowShowsInTheFollowsOfOneAndTheFansOfTheOtherOnceAndNotOfYourself() {
        int me = Backend.loggedIn("13930700012");
        FansActivity fans = Robolectric.buildActivity(FansActivity.class, new Intent().putExtra("custId", 301)).setup().get();
        // Follows fan row 0 of user 301. The checks below show that this fan is custId 305.
        tap(rows(fans, R.id.lv_fans, 3), 0, R.id.tv_add_attation, R.id.tv_cancle_attation);

        AttaionActivity mine = Robolectric.buildActivity(AttaionActivity.class, new Intent().putExtra("custId", me)).setup().get();
        // Your own follows list now has that single follow. Tapping add on it again is refused
        // with the already-following toast.
        ListView follows = rows(mine, R.id.lv_attation, 1);
        assertEquals(305, row(follows, 0).custId);
        follows.getChildAt(0).findViewById(R.id.tv_add_attation).performClick();
        assertEquals("您已关注该用户", Backend.toast());
        // User 305's fans list now holds you exactly once, and tapping follow on your own row is
        // refused.
        FansActivity lucys = Robolectric.buildActivity(FansActivity.class, new Intent().putExtra("custId", 305)).setup().get();
        ListView lucysFans = rows(lucys, R.id.lv_fans, 1);
        assertEquals(me, row(lucysFans, 0).custId);
        lucysFans.getChildAt(0).findViewById(R.id.tv_add_attation).performClick();
        assertEquals("不能关注自己", Backend.toast());
    }

    @Test
    public void sendsAVisitorToLogInToFollow() {
        // No user is logged in here. The follows count is read before the tap and compared after
        // it, so the redirect to login must add no row.
        int stored = Backend.server().store.table("follows").size();
        AttaionActivity attention = Robolectric.buildActivity(AttaionActivity.class, new Intent().putExtra("custId", 301)).setup().get();
        rows(attention, R.id.lv_attation, 2).getChildAt(1).findViewById(R.id.tv_add_attation).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(attention).getNextStartedActivity().getComponent().getClassName());
        assertEquals(stored, Backend.server().store.table("follows").size());
    }

    @Test
    public void aRecycledRowKeepsNeitherThePortraitNorTheIdentityOfItsEarlierUser() {
        // Three new users. The teacher gets identity 3 and a portrait served from the backend's
        // gallery path, and you follow the visitor and then the teacher. The checks find the
        // teacher in row 0 and the visitor in row 1.
        BackendServer server = Backend.server();
        JsonObject me = Backend.user("13930700013", "pass1234");
        JsonObject teacher = Backend.user("13930700014", "pass1234");
        JsonObject visitor = Backend.user("13930700015", "pass1234");
        synchronized (server.store) {
            teacher.addProperty("custIdentity", 3);
            teacher.addProperty("portraitUrl", server.address() + "hyq/upload/gallery/8001.png");
            for (JsonObject followed : new JsonObject[] {visitor, teacher}) {
                JsonObject follow = new JsonObject();
                follow.addProperty("attentId", server.store.nextId("follows", "attentId"));
                follow.add("custId", me.get("custId"));
                follow.add("attentCustId", followed.get("custId"));
                server.store.table("follows").add(follow);
            }
        }
        AttaionActivity attention = Robolectric.buildActivity(AttaionActivity.class, new Intent().putExtra("custId", me.get("custId").getAsInt())).setup().get();
        ListView follows = rows(attention, R.id.lv_attation, 2);
        View row = follows.getChildAt(0);
        ImageView portrait = row.findViewById(R.id.iv_attation);
        TextView identity = row.findViewById(R.id.tv_ident);
        // This is the drawable shown before the download finishes; the wait below ends once a
        // different one is set.
        Drawable loading = portrait.getDrawable();
        // Picasso hands its loads over in batches after a delay, so the clock moves on.
        Backend.waitFor(() -> {
            // Advances the clock by 100 ms on each poll, so delayed tasks get to run while
            // waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return portrait.getDrawable() != loading;
        });
        assertNotNull(portrait.getDrawable());
        assertEquals("老师", identity.getText().toString());

        // Rebinds the teacher's row view to position 1 as a recycled convertView. The visitor has
        // no portrait and no identity, so both the image and the identity text must be cleared.
        follows.getAdapter().getView(1, row, follows);
        assertNull(portrait.getDrawable());
        assertEquals("", identity.getText().toString());
    }
}
