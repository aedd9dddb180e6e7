package com.quatenex.hanyuqiao.activity.kongyuan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.model.MechainsmDetail;
import com.quatenex.hanyuqiao.model.MechainsmVoiceObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KongDetailsActivityTest {

    /** The department's details as the Kongyuan tab opens them, loaded. */
    static KongDetailsActivity open(int departId) {
        Backend.server();
        KongDetailsActivity activity = Robolectric.buildActivity(KongDetailsActivity.class,
                new Intent().putExtra("logourl", "").putExtra("departId", departId)).setup().get();
        Backend.waitFor(() -> text(activity, R.id.tv_departName).length() > 0);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int subscribers(int departId) {
        int count = 0;
        for (JsonObject row : Backend.server().store.table("subscriptions")) {
            count += row.get("departId").getAsInt() == departId ? 1 : 0;
        }
        return count;
    }

    @Test
    public void showsTheDepartmentItsTeachersAndOrganisationsAndSubscribes() {
        Backend.loggedIn("13990900021");
        int subscribers = subscribers(9001);
        KongDetailsActivity activity = open(9001);
        assertEquals("北京大学中文系", text(activity, R.id.tv_departName));
        assertEquals("国家重点学科", text(activity, R.id.tv_departIntr));
        assertEquals("已订阅" + subscribers, text(activity, R.id.tv_book_num));
        assertEquals("招生人数: 120", text(activity, R.id.tv_zs));

        activity.findViewById(R.id.bt_teacher).performClick();
        ListView teachers = (ListView) activity.findViewById(R.id.lv_teacher);
        assertEquals(View.VISIBLE, teachers.getVisibility());
        assertEquals(2, teachers.getAdapter().getCount());
        assertEquals("周教授", ((MechainsmDetail.TeacherInfo) teachers.getAdapter().getItem(0)).nickName);
        activity.findViewById(R.id.bt_train).performClick();
        ListView orgs = (ListView) activity.findViewById(R.id.lv_org);
        assertEquals("北京汉语学校", ((MechainsmVoiceObj.MechainsmVoiceInfo) orgs.getAdapter().getItem(0)).orgName);

        activity.findViewById(R.id.bt_bookding).performClick();
        assertEquals("订阅成功", Backend.toast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_cancle_bookding).getVisibility());
        assertEquals(subscribers + 1, subscribers(9001));
        activity.findViewById(R.id.bt_cancle_bookding).performClick();
        assertEquals("已取消订阅", Backend.toast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_bookding).getVisibility());
        assertEquals(subscribers, subscribers(9001));

        activity.findViewById(R.id.iv_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("已分享到微信朋友圈", Backend.toast());
    }

    @Test
    public void opensTheDepartmentsPages() {
        KongDetailsActivity activity = open(9001);
        int[] links = {R.id.bt_gf, R.id.bt_web, R.id.rl_introUrl, R.id.rl_departnews, R.id.rl_productUrl, R.id.ll_cj, R.id.ll_zs};
        String[] pages = {"", "/enroll", "/intro", "/news", "/courses", "/results", "/recruit"};
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebsiteDetailsActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://pku-chinese.example" + pages[i], page.getStringExtra("website"));
        }
    }

    @Test
    public void sendsAVisitorToLogInToSubscribeShareOrAsk() {
        KongDetailsActivity activity = open(9002);
        int stored = Backend.server().store.table("subscriptions").size();
        for (int id : new int[] {R.id.bt_bookding, R.id.iv_share, R.id.ll_toWrite}) {
            activity.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(stored, Backend.server().store.table("subscriptions").size());
    }
}
