/*
 * Checks the password change screen. Before each case a user is logged in and UpdatePwdActivity is
 * set up. change fills in both fields and taps commit. With the right current password, the screen
 * toasts, finishes and stores MD5Util.moreEncode of the new password. With a wrong one, it toasts
 * an error, stays open, and the store keeps the encoded old password.
 */
package com.quatenex.hanyuqiao.activity.my;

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
public class UpdatePwdActivityTest {

    private UpdatePwdActivity activity;

    @Before
    public void loggedIn() {
        Backend.loggedIn("13944440001");
        activity = Robolectric.setupActivity(UpdatePwdActivity.class);
    }

    private void change(String oldPassword, String newPassword) {
        ((EditText) activity.findViewById(R.id.et_old_pwd)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.et_new_pwd)).setText(newPassword);
        activity.findViewById(R.id.bt_commit).performClick();
    }

    @Test
    public void changesThePassword() {
        // The current password "pass1234" is the one Backend.loggedIn gave this phone, as the
        // wrong-password case's check of the kept value shows.
        change("pass1234", "new12345");

        assertEquals("密码修改成功", Backend.toast());
        assertTrue(activity.isFinishing());
        // Compared in encoded form, since the store holds the output of moreEncode.
        assertEquals(MD5Util.moreEncode("new12345"), Backend.password("13944440001"));
    }

    @Test
    public void refusesAWrongCurrentPassword() {
        change("wrong123", "new12345");

        assertEquals("当前密码错误", Backend.toast());
        assertFalse(activity.isFinishing());
        assertEquals(MD5Util.moreEncode("pass1234"), Backend.password("13944440001"));
    }
}
