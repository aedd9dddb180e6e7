package com.quatenex.hanyuqiao.easemob.ui;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;
import com.quatenex.hanyuqiao.activity.MainActivity;
import com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivity;
import com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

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
        EMChatManager.getInstance().importMessage(new EMMessage(String.valueOf(me), "303", "周末一起去汉语角吧", now + 1000));

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView feed = (ListView) main.findViewById(R.id.lv_post);
        Backend.waitFor(() -> feed.getAdapter().getCount() > 0);
        main.findViewById(R.id.tv_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.my_contacts).performClick();
        MyContactListActivity contacts = Screens.follow(main, MyContactListActivity.class);
        ListView friends = (ListView) contacts.findViewById(R.id.lv_contact);
        assertEquals(2, friends.getAdapter().getCount());
        assertEquals("301", friends.getAdapter().getItem(0));
        friends.performItemClick(null, 1, 1);
        assertEquals(303, shadowOf(contacts).getNextStartedActivity().getIntExtra("custId", 0));

        main.findViewById(R.id.my_chats).performClick();
        ConversationActivity chats = Screens.follow(main, ConversationActivity.class);
        ListView conversations = (ListView) chats.findViewById(R.id.lv_conversation);
        assertEquals("303", text(conversations, 0, R.id.tv_name));
        assertEquals("周末一起去汉语角吧", text(conversations, 0, R.id.tv_message));
        assertEquals("301", text(conversations, 1, R.id.tv_name));
        assertEquals("明天的课几点开始?", text(conversations, 1, R.id.tv_message));
    }
}
