/*
 * Tests the organisation search screen. A query padded with spaces finds two organisations by
 * name, tapping the second opens its details with its id, and an empty query lists every
 * organisation in the store.
 */
package com.quatenex.hanyuqiao.activity.mechainsm;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.MechainsmVoiceObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MechainsmSearchActivityTest {

    @Test
    public void findsOrganisationsByNameAndAllForAnEmptySearch() {
        Backend.server();
        MechainsmSearchActivity activity = Robolectric.setupActivity(MechainsmSearchActivity.class);
        ListView results = (ListView) activity.findViewById(R.id.lv_search);
        ((EditText) activity.findViewById(R.id.et_search)).setText(" 汉语 ");
        activity.findViewById(R.id.tv_found).performClick();
        Backend.waitFor(() -> results.getAdapter().getCount() == 2);
        MechainsmVoiceObj.MechainsmVoiceInfo second = (MechainsmVoiceObj.MechainsmVoiceInfo) results.getAdapter().getItem(1);
        assertEquals("汉语文化交流协会", second.orgName);

        // Row 1 is passed as both the position and the id, and it must open the details of org
        // 5004.
        results.performItemClick(results.getAdapter().getView(1, null, results), 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MechainsmDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5004, detail.getIntExtra("orgid", 0));

        ((EditText) activity.findViewById(R.id.et_search)).setText("");
        activity.findViewById(R.id.tv_found).performClick();
        // The expected count is read from the store at the time of the check, so it follows
        // whatever other tests left in the orgs table.
        int all = Backend.server().store.table("orgs").size();
        Backend.waitFor(() -> results.getAdapter().getCount() == all);
    }
}
