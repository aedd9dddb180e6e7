/*
 * Tests the member list's grouping by pinyin initial, its letter headers, the side letter bar and
 * the search box, on groups each test builds in the store. group creates one Backend user per
 * nickname, sets the nickname under the store lock and adds a group row whose first member is its
 * owner. The list screen is then opened with that group id. The second test first opens a screen
 * offline to check that the letter bar and the search box work without error before any list
 * arrives.
 */
package com.quatenex.hanyuqiao.activity.found;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.MemberListAdapter;
import com.quatenex.hanyuqiao.model.MemberObj;
import com.quatenex.hanyuqiao.widgetview.LocationCitySideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The member list's letters: pinyin initials, headers, the letter bar and the search box. */
@RunWith(RobolectricTestRunner.class)
public class MemberListActivityTest {

    /** A group of its own whose members have these nicknames, in the order they joined. */
    private static void group(int groupId, String... nicknames) {
        BackendServer server = Backend.server();
        JsonArray members = new JsonArray();
        for (int i = 0; i < nicknames.length; i++) {
            // The phone number ends in the group id and the member's index, so each member is a
            // distinct user.
            JsonObject user = Backend.user("1397180" + groupId + i, "pass1234");
            synchronized (server.store) {
                // The nickname is set under the store lock; a null nickname, as in the second
                // test, is stored as a JSON null.
                user.addProperty("nickName", nicknames[i]);
            }
            members.add(user.get("custId"));
        }
        JsonObject group = new JsonObject();
        group.addProperty("groupId", groupId);
        group.addProperty("groupName", "小组" + groupId);
        // The first member becomes the group's owner.
        group.addProperty("custId", members.get(0).getAsInt());
        group.addProperty("groupHxid", "hx" + groupId);
        group.add("members", members);
        synchronized (server.store) {
            server.store.table("groups").add(group);
        }
    }

    private static List<String> names(MemberListAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((MemberObj.MemberInfo) adapter.getItem(i)).nickName);
        }
        return names;
    }

    private static String header(MemberListAdapter adapter, int position) {
        // The header view is built with no convert view or parent, and only its letter text is
        // read.
        View header = adapter.getHeaderView(position, null, null);
        return ((TextView) header.findViewById(R.id.tv_letter)).getText().toString();
    }

    /** A finger on the letter bar at the letter, then let go. */
    private static void touch(View bar, String letter) {
        // The touch lands mid-slot: the letter's index plus one half, times the bar height divided
        // by the letter count. For example, index 2 on a bar 270 high with 27 letters gives 2.5 ×
        // 10 = 25.
        float y = (Arrays.asList(LocationCitySideBar.LETTERS).indexOf(letter) + 0.5f) * bar.getHeight()
                / LocationCitySideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // A down event and then an up event 10 ms later, both at x 5, make a complete tap on the
        // bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, y, 0));
    }

    @Test
    public void filesMembersUnderTheirInitialsJumpsToALetterAndSearchesByNameOrPinyin() {
        group(8090, "张三", "李四", "8号", "Amy", "赵六", "lily", "9号");
        MemberListActivity members = Robolectric.buildActivity(MemberListActivity.class,
                new Intent().putExtra("groupid", 8090)).setup().get();
        StickyListHeadersListView list = (StickyListHeadersListView) members.findViewById(R.id.contact_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        MemberListAdapter adapter = (MemberListAdapter) list.getAdapter();
        // Names are ordered by initial, A then L then Z, and names starting with a digit come
        // last.
        assertEquals(Arrays.asList("Amy", "李四", "lily", "张三", "赵六", "8号", "9号"), names(adapter));
        assertEquals("A", header(adapter, 0));
        assertEquals("L", header(adapter, 1));
        // Items 1 and 2 share a header id, so they sit under one L header.
        assertEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
        assertEquals("Z", header(adapter, 3));
        // Names starting with a digit are filed under "#".
        assertEquals("#", header(adapter, 5));

        ListView rows = list.getWrappedList();
        View bar = members.findViewById(R.id.schoolSidrbar);
        touch(bar, "Z");
        // Touching Z selects position 3, the first member under Z.
        assertEquals(3, rows.getSelectedItemPosition());
        touch(bar, "Q");
        // Q has no members, so the selection stays where it was.
        assertEquals(3, rows.getSelectedItemPosition());

        EditText search = (EditText) members.findViewById(R.id.et_search);
        search.setText("zh");
        // "zh" matches both names by their pinyin, and the list filters on each text change
        // without a button.
        assertEquals(Arrays.asList("张三", "赵六"), names(adapter));
        // Row 1 of the filtered list is the second match, so the tap must open that user's custId,
        // looked up by nickname.
        Intent person = FoundTab.tap(members, rows, 1);
        assertEquals(Backend.server().store.find("users", "nickName", "赵六").get("custId").getAsInt(),
                person.getIntExtra("custId", 0));
        search.setText("四");
        assertEquals(Arrays.asList("李四"), names(adapter));
        search.setText("");
        // Clearing the box restores all 7 members.
        assertEquals(7, adapter.getCount());
    }

    @Test
    public void leavesTheLetterBarAndSearchAloneUntilTheListCameAndSearchesPastAMemberWithoutNickname() {
        // The second member has no nickname, which the search must step past.
        group(8091, "王五", null);
        Intent open = new Intent().putExtra("groupid", 8091);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Opening while offline means no member list arrives for this screen.
        shadowOf(network).setActiveNetworkInfo(null);
        MemberListActivity offline = Robolectric.buildActivity(MemberListActivity.class, open).setup().get();
        shadowOf(network).setActiveNetworkInfo(online);
        // These touch and text calls run before any list exists; the test passes if they raise
        // nothing.
        touch(offline.findViewById(R.id.schoolSidrbar), "W");
        ((EditText) offline.findViewById(R.id.et_search)).setText("w");

        MemberListActivity members = Robolectric.buildActivity(MemberListActivity.class, open).setup().get();
        StickyListHeadersListView list = (StickyListHeadersListView) members.findViewById(R.id.contact_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        ((EditText) members.findViewById(R.id.et_search)).setText("王");
        // Searching for the one named member returns only that member and skips the member without
        // a nickname.
        assertEquals(Arrays.asList("王五"), names((MemberListAdapter) list.getAdapter()));
    }
}
