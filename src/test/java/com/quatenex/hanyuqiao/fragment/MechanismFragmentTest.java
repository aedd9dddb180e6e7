/*
 * Checks the organisations tab of MainActivity against the test backend. The tab shows a category
 * list beside an organisation list that is filled for whichever category is selected. Tapping an
 * organisation starts MechainsmDetailActivity with its id, and the ll_second view starts
 * MechainsmSearchActivity.
 */
package com.quatenex.hanyuqiao.fragment;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.MainActivity;
import com.quatenex.hanyuqiao.activity.mechainsm.MechainsmDetailActivity;
import com.quatenex.hanyuqiao.activity.mechainsm.MechainsmSearchActivity;
import com.quatenex.hanyuqiao.model.MechainsmVoiceObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MechanismFragmentTest {

    private static String orgName(ListView list, int position) {
        // Reads the organisation name straight from the adapter's item, without building a row.
        return ((MechainsmVoiceObj.MechainsmVoiceInfo) list.getAdapter().getItem(position)).orgName;
    }

    private static void tap(ListView list, int position) {
        // Hands performItemClick a row freshly built by the adapter, so the click works even when
        // the list has not laid that row out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void showsACategorysOrganisationsAndOpensOne() {
        Backend.server();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tv_tab_mechanism).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView categories = (ListView) main.findViewById(R.id.lv_mechinmain_list);
        ListView orgs = (ListView) main.findViewById(R.id.lv_mechinvice_list);
        // 先显示第一个类别的机构
        Backend.waitFor(() -> orgs.getAdapter().getCount() == 2);
        // Three categories are listed. The first organisation's enrolment count reads 2.
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("北京汉语学校", orgName(orgs, 0));
        assertEquals("上海中文培训中心", orgName(orgs, 1));
        TextView enrolled = (TextView) orgs.getAdapter().getView(0, null, orgs).findViewById(R.id.tv_enro_num);
        assertEquals("2", enrolled.getText().toString());

        // Picking the second category replaces the list with its single organisation.
        tap(categories, 1);
        Backend.waitFor(() -> orgs.getAdapter().getCount() == 1);
        assertEquals("广州国际学校", orgName(orgs, 0));

        // Tapping that organisation starts the detail screen with its orgid, 5003, as an int
        // extra.
        tap(orgs, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MechainsmDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5003, detail.getIntExtra("orgid", 0));
        main.findViewById(R.id.ll_second).performClick();
        assertEquals(MechainsmSearchActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
