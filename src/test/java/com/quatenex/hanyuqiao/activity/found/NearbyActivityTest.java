/*
 * Robolectric tests of the nearby-people screen. Each test logs a user in through Backend, starts
 * NearbyActivity and polls its ListView until the custIds held by the adapter match an expected
 * list, in order. Role buttons narrow the list. The second test pins the device position through a
 * system property and clears it in a finally block, so other tests go back to the default
 * position. The third test drives the lifecycle by hand.
 */
package com.quatenex.hanyuqiao.activity.found;

import android.content.Intent;
import android.widget.ListView;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.NearByBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyActivityTest {

    /** 附近的人 as the discover tab's tile opens it, at the device's position. */
    private static NearbyActivity open() {
        // Called only for its side effect, ahead of setup(), which runs the activity from create
        // through resume.
        Backend.server();
        return Robolectric.buildActivity(NearbyActivity.class, new Intent()).setup().get();
    }

    /** Waits for the list to show these people, in this order. */
    private static void shows(NearbyActivity nearby, Integer... custIds) {
        ListView list = (ListView) nearby.findViewById(R.id.lv_nearby);
        // List.equals compares element by element, so the right people in the wrong order keep the
        // wait going.
        Backend.waitFor(() -> shown(list).equals(Arrays.asList(custIds)));
    }

    private static List<Integer> shown(ListView list) {
        List<Integer> custIds = new ArrayList<Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item is cast to NearByBeanInfo; any other item type would throw
            // ClassCastException.
            custIds.add(((NearByBean.NearByBeanInfo) list.getAdapter().getItem(i)).custId);
        }
        return custIds;
    }

    @Test
    public void showsTheStudentsTeachersAndParentsNearestFirstAndOpensOne() {
        Backend.loggedIn("13930700021");
        NearbyActivity nearby = open();
        // Mike 0.7 km, Tom 3.7 km; 小雨 is 11.5 km away and Lucy in Shanghai
        shows(nearby, 306, 303);
        // After the teacher button only 301 remains, and after the next button only 304.
        nearby.findViewById(R.id.bt_teacher).performClick();
        shows(nearby, 301);
        nearby.findViewById(R.id.bt_draw).performClick();
        shows(nearby, 304);
        ListView list = (ListView) nearby.findViewById(R.id.lv_nearby);
        // A fresh row view is built for position 0; getIntExtra defaults to 0, so a missing custId
        // extra fails the assertion instead of passing.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(304, shadowOf(nearby).getNextStartedActivity().getIntExtra("custId", 0));
    }

    @Test
    public void keepsToTheRangeOfTheDevicesPositionWhichItKeeps() {
        int me = Backend.loggedIn("13930700022");
        // The first user's row gets custIdentity 1 before any screen opens; once a second user
        // logs in, that first user shows after 302 at the pinned position.
        Backend.server().store.find("users", "custId", String.valueOf(me)).addProperty("custIdentity", 1);
        // Read as "latitude,longitude"; set before either screen opens so both see the same
        // position.
        System.setProperty("hyq.location", "39.9929,116.3376");
        try {
            shows(open(), 302);
            Backend.loggedIn("13930700023");
            shows(open(), 302, me);
        } finally {
            // Cleared in finally so a failed assertion cannot leak the pinned position into later
            // tests.
            System.clearProperty("hyq.location");
        }
    }

    @Test
    public void locatesAgainWhenResumedAfterAPauseBeforeTheFirstFix() {
        Backend.loggedIn("13930700021");
        ActivityController<NearbyActivity> nearby = Robolectric.buildActivity(NearbyActivity.class, new Intent())
                .create().start().resume().pause();
        shows(nearby.resume().visible().get(), 306, 303);
    }
}
