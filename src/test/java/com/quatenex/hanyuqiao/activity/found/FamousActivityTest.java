/*
 * Tests the teachers screen of the discover tab: its section list, a teacher list filtered by
 * section, tag, province and age, its search screen, and the loading dialog when no section
 * exists. Screens are reached through FoundTab, and teacher lists are compared as ordered lists of
 * custIds. Every choice reloads the list from the Backend server, so each comparison is polled
 * with Backend.waitFor. Filters accumulate, so each wait checks the narrower result of all the
 * choices made so far.
 */
package com.quatenex.hanyuqiao.activity.found;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;
import com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivity;
import com.quatenex.hanyuqiao.model.FamousObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FamousActivityTest {

    private static List<Integer> teachers(ListView list) {
        List<Integer> custIds = new ArrayList<Integer>();
        // Items are read in display order, so the equality checks in the tests also check the
        // server's ordering.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            custIds.add(((FamousObj.FamousInfo) list.getAdapter().getItem(i)).custId);
        }
        return custIds;
    }

    private static ListView popup() {
        // Robolectric keeps the most recently shown pop-up window on the application, and the
        // choice list is found in its content view.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_poplist);
    }

    /** Picks the choice at the position in the pop-up that the button opens. */
    private static void choose(FamousActivity famous, int button, int position) {
        famous.findViewById(button).performClick();
        // The pop-up is read right after the click with no wait, unlike the tag button in the
        // test, which is awaited.
        FoundTab.tap(famous, popup(), position);
    }

    @Test
    public void showsASectionsTeachersNarrowsThemByTagAreaAndAgeAndOpensOne() {
        FamousActivity famous = FoundTab.open(R.id.ll_mj, FamousActivity.class);
        ListView sections = (ListView) famous.findViewById(R.id.lv_mjmain_list);
        ListView teachers = (ListView) famous.findViewById(R.id.lv_mjvice_list);
        // Before any section is tapped, the teacher list shows 801 and 802, and three sections are
        // listed.
        Backend.waitFor(() -> teachers(teachers).equals(Arrays.asList(801, 802)));
        assertEquals(3, sections.getAdapter().getCount());

        FoundTab.tap(famous, sections, 1);
        Backend.waitFor(() -> teachers(teachers).equals(Arrays.asList(803)));
        Intent person = FoundTab.tap(famous, teachers, 0);
        assertEquals(PersonDetailsActivity.class.getName(), person.getComponent().getClassName());
        // custId is sent as an int extra, and 0 is the default, so a missing extra fails this
        // check.
        assertEquals(803, person.getIntExtra("custId", 0));

        famous.findViewById(R.id.bt_sign).performClick();
        // The test waits until any pop-up exists before it taps the tag at position 1.
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        FoundTab.tap(famous, popup(), 1); // 文化, 圈子的标签
        Backend.waitFor(() -> teachers(teachers).equals(Arrays.asList(802, 803)));
        // Filters combine: after the tag left 802 and 803, picking the province at position 2
        // leaves only 802.
        choose(famous, R.id.bt_province, 2); // 上海市
        Backend.waitFor(() -> teachers(teachers).equals(Arrays.asList(802)));
        // The age list is picked by position, and once position 30 is added to the other filters,
        // no teacher remains.
        choose(famous, R.id.bt_age, 30); // 40
        Backend.waitFor(() -> teachers(teachers).isEmpty());
    }

    @Test
    public void findsTeachersByNameAndAllForAnEmptySearch() {
        FamousActivity famous = FoundTab.open(R.id.ll_mj, FamousActivity.class);
        famous.findViewById(R.id.ll_second).performClick();
        FamousSearchActivity search = Screens.follow(famous, FamousSearchActivity.class);
        ListView results = (ListView) search.findViewById(R.id.lv_search);
        ((EditText) search.findViewById(R.id.et_search)).setText(" 文 ");
        search.findViewById(R.id.tv_found).performClick();
        Backend.waitFor(() -> teachers(results).equals(Arrays.asList(802)));
        assertEquals(802, FoundTab.tap(search, results, 0).getIntExtra("custId", 0));

        ((EditText) search.findViewById(R.id.et_search)).setText("");
        search.findViewById(R.id.tv_found).performClick();
        // An empty search lists all four teachers rather than none.
        Backend.waitFor(() -> teachers(results).equals(Arrays.asList(801, 802, 803, 804)));
    }

    @Test
    public void closesTheLoadingDialogWhenNoSectionIsListed() {
        Store store = Backend.server().store;
        List<JsonObject> sections = store.table("famousSections");
        // The rows are copied before the table is cleared, so the finally block can put them back
        // for later tests.
        List<JsonObject> seeded = new ArrayList<JsonObject>(sections);
        synchronized (store) {
            sections.clear();
        }
        try {
            FoundTab.open(R.id.ll_mj, FamousActivity.class);
            Dialog loading = ShadowDialog.getLatestDialog();
            // With no section the loading dialog must still close, or this wait fails.
            Backend.waitFor(() -> !loading.isShowing());
        } finally {
            synchronized (store) {
                sections.addAll(seeded);
            }
        }
    }
}
