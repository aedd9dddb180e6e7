/*
 * Drives ForgetPwdActivity against the local backend. Each test fills in the phone, code and new
 * password, clicks commit, then checks the toast, whether the screen finished, and the password
 * hash the backend stored.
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    private ForgetPwdActivity activity;

    @Before
    public void open() {
        // The backend is started before the activity is created, because the app reads the server
        // address when it starts.
        Backend.server();
        activity = Robolectric.setupActivity(ForgetPwdActivity.class);
    }

    /**
     * Fills in all three fields and presses commit.
     */
    private void reset(String phone, String code, String password) {
        ((EditText) activity.findViewById(R.id.ce_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.ce_code)).setText(code);
        ((EditText) activity.findViewById(R.id.ce_pwd)).setText(password);
        activity.findViewById(R.id.bt_commit).performClick();
    }

    @Test
    public void resetsThePasswordWithThePhonesCode() {
        // Seeds a registered user with an old password to be replaced.
        Backend.user("13933330001", "old12345");
        ((EditText) activity.findViewById(R.id.ce_phone)).setText("13933330001");
        // The code request must be confirmed by its toast before the code is read from the
        // backend's smsCodes.
        activity.findViewById(R.id.bt_code).performClick();
        assertEquals("验证码已发送", Backend.toast());
        // Uses the exact code that the backend sent to this phone.
        reset("13933330001", Backend.server().store.smsCodes.get("13933330001"), "new12345");

        assertEquals("密码已重置", Backend.toast());
        assertTrue(activity.isFinishing());
        // The stored password is compared as MD5Util.moreEncode output, the same form the Backend
        // helper uses when it seeds users.
        assertEquals(MD5Util.moreEncode("new12345"), Backend.password("13933330001"));
    }

    @Test
    public void refusesAPhoneThatIsNotRegistered() {
        // Nobody is registered with this phone, so any code fits the test.
        reset("13933330009", "123456", "new12345");

        assertEquals("该手机号未注册", Backend.toast());
        // A refusal leaves the screen open for another try.
        assertFalse(activity.isFinishing());
    }
}
