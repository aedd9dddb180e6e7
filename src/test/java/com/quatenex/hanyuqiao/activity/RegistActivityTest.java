/*
 * Drives RegistActivity against the local backend. A code is requested for the phone, read back
 * from the backend's smsCodes, and submitted with a password. Each test then checks the toast,
 * whether the screen finished, and the user record in the backend.
 */
package com.quatenex.hanyuqiao.activity;

import android.widget.EditText;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    private RegistActivity activity;

    @Before
    public void open() {
        // The backend is started first, because the app reads the server address when it starts.
        Backend.server();
        activity = Robolectric.setupActivity(RegistActivity.class);
    }

    /**
     * Requests a code and waits for the sent toast, so smsCodes holds this phone's code
     * afterwards.
     */
    private void askCode(String phone) {
        ((EditText) activity.findViewById(R.id.ce_phone)).setText(phone);
        activity.findViewById(R.id.bt_code).performClick();
        assertEquals("验证码已发送", Backend.toast());
    }

    /**
     * Fills in the code and password and presses commit, taking the phone from the earlier
     * askCode.
     */
    private void commit(String code, String password) {
        ((EditText) activity.findViewById(R.id.ce_code)).setText(code);
        ((EditText) activity.findViewById(R.id.ce_pwd)).setText(password);
        activity.findViewById(R.id.bt_commit).performClick();
    }

    @Test
    public void registersWithTheCodeSentToThePhone() {
        askCode("13911110001");
        // Submits the code that the backend actually sent.
        commit(Backend.server().store.smsCodes.get("13911110001"), "secret88");

        assertEquals("注册成功", Backend.toast());
        assertTrue(activity.isFinishing());
        // The new user's password is stored as MD5Util.moreEncode of the typed text.
        assertEquals(MD5Util.moreEncode("secret88"), Backend.password("13911110001"));
    }

    @Test
    public void refusesAWrongCode() {
        askCode("13911110002");
        String code = Backend.server().store.smsCodes.get("13911110002");
        // Picks a code that surely differs from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        commit(code.equals("000000") ? "111111" : "000000", "secret88");

        assertEquals("验证码错误", Backend.toast());
        assertFalse(activity.isFinishing());
        // After a wrong code, no user record may exist for the phone.
        assertNull(Backend.server().store.find("users", "custAccount", "13911110002"));
    }

    @Test
    public void refusesAPhoneAlreadyRegistered() {
        // Registers the phone beforehand, so the later registration meets an existing account.
        Backend.user("13911110003", "first123");
        askCode("13911110003");
        commit(Backend.server().store.smsCodes.get("13911110003"), "second12");

        assertEquals("该手机号已注册", Backend.toast());
        // The first password's hash must survive the refused second registration.
        assertEquals(MD5Util.moreEncode("first123"), Backend.password("13911110003"));
    }

    @Test
    public void checksThePhoneBeforeAsking() {
        ((EditText) activity.findViewById(R.id.ce_phone)).setText("1391111");
        activity.findViewById(R.id.bt_code).performClick();

        assertEquals("手机位数不正确", Backend.toast());
        // No code was stored for the short number, which shows that no request reached the
        // backend.
        assertNull(Backend.server().store.smsCodes.get("1391111"));
    }
}
