/*
 * Drives LoginActivity against the local backend. Each test seeds or creates a user, logs in with
 * a password or through the WeChat screen, and checks what ends up in HanYuQiaoPreference and the
 * chat manager. The controller is kept so that one test can pause and resume the screen.
 */
package com.quatenex.hanyuqiao.activity;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.utils.HanYuQiaoPreference;
import com.quatenex.hanyuqiao.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;
    private HanYuQiaoPreference preference;

    @Before
    public void open() {
        Backend.server();
        // The backend is started first, because the app reads the server address when it starts.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
        // Reads the same preferences that LoginActivity writes to.
        preference = new HanYuQiaoPreference(activity);
    }

    /**
     * Fills in the phone and password and presses login.
     */
    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.ce_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.ce_pwd)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void storesTheUserOnTheRightPassword() {
        JsonObject user = Backend.user("13922220001", "pass1234");
        // These values are set on the object that Backend.user returned, and the assertions below
        // expect them back in the preferences after login.
        user.addProperty("nickName", "小张");
        user.addProperty("custIdentity", 2);
        login("13922220001", "pass1234");
        // A successful login finishes the screen, so this waits for the reply to be handled.
        Backend.waitFor(activity::isFinishing);

        int custId = user.get("custId").getAsInt();
        assertEquals("13922220001", preference.getLoginName());
        assertEquals(custId, preference.getUserId());
        assertEquals("小张", preference.getCustNick());
        assertEquals(2, preference.getIdentity());
        assertEquals("13922220001", preference.getMobilePhone());
        // Login also signs the chat client in under the user's id as a string.
        assertEquals(String.valueOf(custId), EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void refusesAWrongPassword() {
        Backend.user("13922220002", "pass1234");
        login("13922220002", "pass9999");

        // A wrong password is reported by toast, keeps the screen open and stores nothing, which
        // leaves the login name as an empty string.
        assertEquals("密码错误", Backend.toast());
        assertFalse(activity.isFinishing());
        assertEquals("", preference.getLoginName());
    }

    @Test
    public void logsInWithWeChat() {
        activity.findViewById(R.id.tv_weixin).performClick();
        // Clicking WeChat must start WXEntryActivity, and this intent is passed to it below.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // WeChat answers through WXEntryActivity, then the login screen comes back
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        // Pausing and resuming gives LoginActivity the point at which it picks up the WeChat
        // answer.
        controller.pause().resume();
        Backend.waitFor(activity::isFinishing);

        assertEquals("wx_user", preference.getLoginName());
        assertEquals("微信小桥", preference.getCustNick());
        // The stored user id must match the backend record created for the WeChat openId.
        assertEquals(preference.getUserId(),
                Backend.server().store.find("users", "openId", "wx_user").get("custId").getAsInt());
    }
}
