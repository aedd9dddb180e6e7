/*
 * Tests chat features reached from the My tab and from group search. The first case sends friend
 * requests to users 303 and 301 and imports one message from 301 and one to 303 a second later. It
 * then checks the contacts list and the conversation list, which shows the newest conversation
 * first with its last message. The second case searches for a group by id: an empty id and an
 * unknown id each give a toast, and a known id shows the id and member count. Joining from
 * GroupDetailsActivity gives a toast, disables the button and adds the user to the group's
 * members, so a repeated search shows one more member.
 */
package com.quatenex.hanyuqiao.easemob.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;
import com.quatenex.hanyuqiao.activity.MainActivity;
import com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivity;
import com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivityTest;
import com.quatenex.hanyuqiao.activity.found.GroupDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Builds a fresh row with a null convertView and reads one label from it.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFriendsAddedAndTheConversationsFromTheMyTab() {
        int me = Backend.loggedIn("13930700031");
        for (int friend : new int[] {303, 301}) {
            PersonDetailsActivity details = PersonDetailsActivityTest.open(friend);
            details.findViewById(R.id.bt_addFriend).performClick();
            assertEquals("发送请求成功,等待对方验证", Backend.toast());
        }
        long now = System.currentTimeMillis();
        EMChatManager.getInstance().importMessage(new EMMessage("301", String.valueOf(me), "明天的课几点开始?", now));
        // One second newer than the message from 301, so the conversation with 303 is expected to
        // be listed first.
        EMChatManager.getInstance().importMessage(new EMMessage(String.valueOf(me), "303", "周末一起去汉语角吧", now + 1000));

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView feed = (ListView) main.findViewById(R.id.lv_post);
        // Waits until the home feed has loaded before switching to the My tab.
        Backend.waitFor(() -> feed.getAdapter().getCount() > 0);
        main.findViewById(R.id.tv_tab_my).performClick();
        // Runs the work queued by the tab switch before the contacts row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.my_contacts).performClick();
        MyContactListActivity contacts = Screens.follow(main, MyContactListActivity.class);
        ListView friends = (ListView) contacts.findViewById(R.id.lv_contact);
        assertEquals(2, friends.getAdapter().getCount());
        // Items are id strings; 301 comes first even though 303 was asked first.
        assertEquals("301", friends.getAdapter().getItem(0));
        friends.performItemClick(null, 1, 1);
        // Position 1 is 303, passed on as the int extra custId.
        assertEquals(303, shadowOf(contacts).getNextStartedActivity().getIntExtra("custId", 0));

        main.findViewById(R.id.my_chats).performClick();
        ConversationActivity chats = Screens.follow(main, ConversationActivity.class);
        ListView conversations = (ListView) chats.findViewById(R.id.lv_conversation);
        assertEquals("303", text(conversations, 0, R.id.tv_name));
        assertEquals("周末一起去汉语角吧", text(conversations, 0, R.id.tv_message));
        assertEquals("301", text(conversations, 1, R.id.tv_name));
        assertEquals("明天的课几点开始?", text(conversations, 1, R.id.tv_message));
    }

    @Test
    public void findsAPublicGroupByItsIdAndJoinsItsChatFromTheGroup() throws Exception {
        int me = Backend.loggedIn("13930700032");
        PublicGroupsSeachActivity search = Robolectric.buildActivity(PublicGroupsSeachActivity.class).setup().get();
        EditText id = (EditText) search.findViewById(R.id.et_search_id);
        // With the id field still empty, the search only toasts.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入群号", Backend.toast());
        id.setText("hx3999");
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("没有找到这个群", Backend.toast());
        // An unknown id keeps the group panel hidden.
        assertEquals(View.GONE, search.findViewById(R.id.ll_group).getVisibility());
        id.setText("hx3001");
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("hx3001", ((TextView) search.findViewById(R.id.tv_group_id)).getText().toString());
        // The group starts with three members.
        assertEquals("3人", ((TextView) search.findViewById(R.id.tv_member_count)).getText().toString());

        // The details screen takes the numeric id 3001, while the search and the chat group use
        // "hx3001".
        GroupDetailsActivity group = Robolectric.buildActivity(GroupDetailsActivity.class, new Intent().putExtra("groupid", 3001)).setup().get();
        TextView number = (TextView) group.findViewById(R.id.tv_groupNum);
        Backend.waitFor(() -> number.getText().toString().equals("3001"));
        group.findViewById(R.id.bt_join).performClick();
        assertEquals("发送请求成功,等待群主同意", Backend.toast());
        assertFalse(group.findViewById(R.id.bt_join).isEnabled());
        // The group fetched from the chat server now lists this user's id as a member.
        assertTrue(EMGroupManager.getInstance().getGroupFromServer("hx3001").getMembers().contains(String.valueOf(me)));
        // Searching again reloads the group, so the member count rises from 3 to 4.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("4人", ((TextView) search.findViewById(R.id.tv_member_count)).getText().toString());
    }
}
