/*
 * Checks the My tab's header and logout flow. Robolectric starts no screens by itself, so each
 * test builds PersonalInformationActivity from the intent MainActivity started, acts on it, and
 * hands its result back to MainActivity with receiveResult. The checks then read the header views,
 * the saved preferences and the chat manager's current user.
 */
package com.quatenex.hanyuqiao.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.activity.MainActivity;
import com.quatenex.hanyuqiao.activity.my.MyTab;
import com.quatenex.hanyuqiao.activity.my.PersonalInformationActivity;
import com.quatenex.hanyuqiao.activity.my.ProvinceActivity;
import com.quatenex.hanyuqiao.utils.HanYuQiaoPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * Built fresh before each test; the preference object reads the same saved values the screens
     * write.
     */
    private MainActivity main;
    private HanYuQiaoPreference preference;

    @Before
    public void open() {
        Backend.server();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        preference = new HanYuQiaoPreference(main);
    }

    private String header(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheEditedProfileInTheHeader() {
        // Sets custArea on the user record before logging in, so the header shows that area
        // straight after login.
        Backend.user("13971100021", "pass1234").addProperty("custArea", "北京");
        MyTab.login(main, "13971100021", "pass1234");
        assertEquals("13971100021", header(R.id.tv_myname));
        assertEquals("北京", header(R.id.tv_address));

        main.findViewById(R.id.personal_information).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Builds the profile screen from the started intent, because the test has to create each
        // started activity itself.
        PersonalInformationActivity profile = Robolectric.buildActivity(PersonalInformationActivity.class, started).setup().get();
        profile.findViewById(R.id.province).performClick();
        Intent province = shadowOf(profile).getNextStartedActivity();
        assertEquals(ProvinceActivity.class.getName(), province.getComponent().getClassName());
        // Delivers the result the province screen would return, under request code 15. The wait
        // holds until the profile has saved the new area in preferences.
        shadowOf(profile).receiveResult(province, 15, new Intent().putExtra("cust_area", "广东"));
        Backend.waitFor(() -> "广东".equals(preference.getCustArea()));
        profile.findViewById(R.id.iv_back).performClick();
        // Passing the profile's result code and intent back to MainActivity is what refreshes the
        // header to the new area.
        shadowOf(main).receiveResult(started, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());

        assertEquals("广东", header(R.id.tv_address));
    }

    @Test
    public void logsOutAndStartsAfresh() {
        Backend.user("13971100022", "pass1234");
        MyTab.login(main, "13971100022", "pass1234");
        main.findViewById(R.id.personal_information).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        PersonalInformationActivity profile = Robolectric.buildActivity(PersonalInformationActivity.class, started).setup().get();
        profile.findViewById(R.id.ll_exit).performClick();
        // Logging out asks for confirmation; pressing the dialog's OK button finishes the profile.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(profile.isFinishing());
        shadowOf(main).receiveResult(started, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());

        // Given the profile's result, MainActivity finishes and starts a new MainActivity. The
        // login name and chat user are both empty by then.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("", preference.getLoginName());
        assertEquals("", EMChatManager.getInstance().getCurrentUser());
        // In the fresh screen, the My tab sends the now logged-out user to LoginActivity.
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        fresh.findViewById(R.id.tv_tab_my).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
    }
}
