/*
 * Drives the profile screen. Each case logs a phone in and opens PersonalInformationActivity. It
 * then changes fields through the screen or dialog each row opens. Finally it checks that the
 * label, the saved preference and the user's row in the backend store agree. through runs the
 * started child screen with an action, asserts that the child finished and hands its result back,
 * which Robolectric does not do by itself. open must come first in every case, since it sets both
 * fields. The cases cover nick name, identity, area, sex, organisation, the phone with a right or
 * a wrong SMS code, and an avatar picked from the pictures folder.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.utils.HanYuQiaoPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalInformationActivityTest {

    private PersonalInformationActivity activity;
    private HanYuQiaoPreference preference;

    private void open(String phone) {
        Backend.loggedIn(phone);
        activity = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        // Built on the activity's context, so it reads whatever the screen saved.
        preference = new HanYuQiaoPreference(activity);
    }

    /** Opens the screen that the profile started, acts on it and hands its result back. */
    private <T extends Activity> void through(Class<T> screen, Consumer<T> act) {
        // getNextStartedActivity takes the intent off the queue, so each call moves on to the next
        // started screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T child = Robolectric.buildActivity(screen, started).setup().get();
        act.accept(child);
        // Checking isFinishing makes sure the child really ended before its result is passed on.
        assertTrue(child.isFinishing());
        shadowOf(activity).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JsonObject stored(String phone) {
        // The row is found by custAccount, the login phone, which stays the same after the mobile
        // number changes.
        return Backend.server().store.find("users", "custAccount", phone);
    }

    @Test
    public void editsNickIdentityAndAreaThroughTheirScreens() {
        open("13971100001");
        activity.findViewById(R.id.nick_name).performClick();
        through(NickNameActivity.class, nick -> {
            ((EditText) nick.findViewById(R.id.et_nick_name)).setText("小桥");
            nick.findViewById(R.id.nick_name_ok).performClick();
        });
        Backend.waitFor(() -> label(R.id.tv_nick_name).equals("小桥"));

        activity.findViewById(R.id.identity).performClick();
        through(IdentityActivity.class, identity -> {
            ((GridView) identity.findViewById(R.id.identity_gridview)).performItemClick(null, 2, 2);
            identity.findViewById(R.id.identity_ok).performClick();
        });
        Backend.waitFor(() -> label(R.id.tv_identity).equals("老师"));

        activity.findViewById(R.id.province).performClick();
        // Position 16 of the area list is expected to be "山西".
        through(ProvinceActivity.class, area -> ((ListView) area.findViewById(R.id.province_list)).performItemClick(null, 16, 16));
        Backend.waitFor(() -> label(R.id.tv_province).equals("山西"));

        assertEquals("小桥", preference.getCustNick());
        assertEquals(3, preference.getIdentity());
        assertEquals("山西", preference.getCustArea());
        JsonObject user = stored("13971100001");
        assertEquals("小桥", user.get("nickName").getAsString());
        assertEquals(3, user.get("custIdentity").getAsInt());
        assertEquals("山西", user.get("custArea").getAsString());
    }

    @Test
    public void offersNoSaveForAnEmptyNick() {
        open("13971100006");
        activity.findViewById(R.id.nick_name).performClick();
        // The child is built without through, because the nick screen is never finished in this
        // case.
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        EditText name = (EditText) nick.findViewById(R.id.et_nick_name);
        name.setText("小桥");
        assertEquals(View.VISIBLE, nick.findViewById(R.id.nick_name_ok).getVisibility());
        name.setText("");

        // Clearing the text hides the save button again.
        assertEquals(View.GONE, nick.findViewById(R.id.nick_name_ok).getVisibility());
    }

    @Test
    public void choosesSexAndOrganisation() {
        open("13971100002");
        activity.findViewById(R.id.sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_male).performClick();
        // Tapping the male option in the sex dialog is expected to save 1, shown as "男".
        Backend.waitFor(() -> preference.getCustSex() == 1);

        activity.findViewById(R.id.ll_mechanism).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectMechanismActivity.class.getName(), picker.getComponent().getClassName());
        // The organisation picker is not run; its result is handed back directly, with code 19 and
        // the name in the extra "mechain_name".
        shadowOf(activity).receiveResult(picker, 19, new Intent().putExtra("mechain_name", "北京汉语学校"));
        Backend.waitFor(() -> label(R.id.tv_mechanism).equals("北京汉语学校"));

        assertEquals("男", label(R.id.tv_sex));
        assertEquals("北京汉语学校", preference.getOrg());
        JsonObject user = stored("13971100002");
        assertEquals(1, user.get("custSex").getAsInt());
        assertEquals("北京汉语学校", user.get("custOrg").getAsString());
    }

    /** Asks the code for a new number on the phone screen and saves with it, or with another one. */
    private void changePhone(String number, boolean rightCode) {
        activity.findViewById(R.id.ll_phone).performClick();
        through(UpdatePhoneActivity.class, phone -> {
            ((EditText) phone.findViewById(R.id.ce_phone)).setText(number);
            phone.findViewById(R.id.bt_code).performClick();
            assertEquals("验证码已发送", Backend.toast());
            // The store keeps each sent code keyed by phone number.
            String code = Backend.server().store.smsCodes.get(number);
            ((EditText) phone.findViewById(R.id.ce_code)).setText(rightCode ? code : code.equals("000000") ? "111111" : "000000");
            phone.findViewById(R.id.tv_save).performClick();
        });
    }

    @Test
    public void changesThePhoneWithTheCodeSentToIt() {
        open("13971100003");
        changePhone("13971100013", true);
        Backend.waitFor(() -> label(R.id.tv_phone).equals("13971100013"));

        assertEquals("13971100013", preference.getMobilePhone());
        assertEquals("13971100013", stored("13971100003").get("mobileNo").getAsString());
    }

    @Test
    public void keepsThePhoneOnAWrongCode() {
        open("13971100004");
        changePhone("13971100014", false);

        // The wrong code leaves the label, the preference and the stored number all at the old
        // phone.
        assertEquals("验证码错误", Backend.toast());
        assertEquals("13971100004", label(R.id.tv_phone));
        assertEquals("13971100004", preference.getMobilePhone());
        assertEquals("13971100004", stored("13971100004").get("mobileNo").getAsString());
    }

    @Test
    public void uploadsTheChosenPictureAsTheAvatar() throws Exception {
        open("13971100005");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A blank 1600 by 1200 PNG in the public pictures folder, where the picker lists it.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "avatar.png"));
        activity.findViewById(R.id.ll_switch_img).performClick();
        through(MultiImageSelectorActivity.class, picker -> {
            // The picker's content root; its second child is the list of files, and the single
            // picture sits at position 0.
            ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            ((ListView) root.getChildAt(1)).performItemClick(null, 0, 0);
        });
        Backend.waitFor(() -> !preference.getCustPic().isEmpty());

        String url = preference.getCustPic();
        assertEquals(url, stored("13971100005").get("portraitUrl").getAsString());
        // Stored files are keyed by their path without the server address, so that prefix is cut
        // off the URL.
        byte[] kept = Backend.server().store.files.get(url.substring(Backend.server().address().length()));
        assertArrayEquals(Base64.decode(preference.getFileData(), Base64.DEFAULT), kept);
        // A width below 1600 and a jpg file type show the PNG was scaled down and re-encoded
        // before upload.
        assertTrue(ImageIO.read(new ByteArrayInputStream(kept)).getWidth() < 1600);
        assertEquals("jpg", preference.getFileType());
    }
}
