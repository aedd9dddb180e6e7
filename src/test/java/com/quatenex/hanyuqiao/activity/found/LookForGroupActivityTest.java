/*
 * Tests the group-finding screen for a visitor who is not logged in. It follows one group through
 * its details and its member list to one member's profile. Each screen is followed from the tap on
 * the previous one, and each load is awaited with Backend.waitFor.
 */
package com.quatenex.hanyuqiao.activity.found;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivity;
import com.quatenex.hanyuqiao.model.GroupBean;
import com.quatenex.hanyuqiao.model.MemberObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LookForGroupActivityTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensAGroupItsMembersAndOneOfThem() {
        LookForGroupActivity groups = FoundTab.open(R.id.ll_zxqz, LookForGroupActivity.class);
        ListView list = (ListView) groups.findViewById(R.id.lv_group);
        Backend.waitFor(() -> list.getAdapter().getCount() >= 3);
        assertEquals("书法爱好者", ((GroupBean.GroupBeanInfo) list.getAdapter().getItem(1)).groupName);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        GroupDetailsActivity group = Screens.follow(groups, GroupDetailsActivity.class);
        // The details fill in asynchronously, so the test waits for the group number before it
        // reads the other fields.
        Backend.waitFor(() -> text(group, R.id.tv_groupNum).equals("8001"));
        assertEquals("孙敏", text(group, R.id.tv_mainName));
        assertEquals("9", text(group, R.id.tv_membernum));
        GridView thumbnails = (GridView) group.findViewById(R.id.gv_member);
        // The thumbnail grid holds 5 entries while the member count reads 9, so the grid shows
        // only part of the members.
        assertEquals(5, thumbnails.getAdapter().getCount());
        // 没登录申请加入: 先去登录
        group.findViewById(R.id.bt_join).performClick();
        // Joining while logged out starts LoginActivity instead of sending a request.
        assertEquals(LoginActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());

        // A tap on a thumbnail, here position 2, opens the full member list.
        thumbnails.performItemClick(thumbnails.getAdapter().getView(2, null, thumbnails), 2, 2);
        MemberListActivity members = Screens.follow(group, MemberListActivity.class);
        StickyListHeadersListView names = (StickyListHeadersListView) members.findViewById(R.id.contact_list);
        // The adapter stays null until the members arrive, so it is checked first; then all 9
        // members must be listed.
        Backend.waitFor(() -> names.getAdapter() != null && names.getAdapter().getCount() == 9);
        assertEquals("陈老师", ((MemberObj.MemberInfo) names.getAdapter().getItem(0)).nickName);
        assertEquals("赵丽", ((MemberObj.MemberInfo) names.getAdapter().getItem(8)).nickName);

        // The sticky list's wrapped ListView is the view that takes item clicks; its last row,
        // position 8, opens custId 505.
        ListView rows = names.getWrappedList();
        Intent person = FoundTab.tap(members, rows, 8);
        assertEquals(PersonDetailsActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(505, person.getIntExtra("custId", 0));
    }
}
