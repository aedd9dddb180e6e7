/*
 * Tests that the notification switches keep their state on the device. The notification screen is
 * reached through the My tab of the main screen, and two switches in its settings pop-up are
 * tapped. A second screen built from the same intent must show praise on, comment off and apply
 * on. settings builds a new activity on each call, so what the second call shows can only come
 * from state the first screen saved.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InformNotificationActivityTest {

    /** The notification settings pop-up of a notification screen opened as the My tab opens it. */
    private View settings(Intent started) {
        InformNotificationActivity activity = Robolectric.buildActivity(InformNotificationActivity.class, started).setup().get();
        activity.findViewById(R.id.iv_more).performClick();
        // The pop-up is not part of the activity's views, so its content is taken from the
        // application's latest popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private int icon(View settings, int id) {
        // A switch's state is read from the resource its background was created from, either
        // open_icon or close_icon.
        return shadowOf(settings.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void keepsTheSwitchesOnTheDevice() {
        Backend.loggedIn("13971100051");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tv_tab_my).performClick();
        // Running the main looper lets the tab switch finish before the My tab's rows are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.earn_points).performClick();
        // Earn points must open EarnPointsActivity, and that intent is consumed here so the next
        // one read is the notification screen's.
        assertEquals(EarnPointsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.message_notification).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        View settings = settings(started);
        settings.findViewById(R.id.is_praise_infrom).performClick();
        settings.findViewById(R.id.is_comment_infrom).performClick();

        // Uses the same intent on a new screen and pop-up. Only praise and comment were tapped,
        // and apply must still show open.
        View again = settings(started);
        assertEquals(R.drawable.open_icon, icon(again, R.id.is_praise_infrom));
        assertEquals(R.drawable.close_icon, icon(again, R.id.is_comment_infrom));
        assertEquals(R.drawable.open_icon, icon(again, R.id.is_apply_for_infrom));
    }
}
