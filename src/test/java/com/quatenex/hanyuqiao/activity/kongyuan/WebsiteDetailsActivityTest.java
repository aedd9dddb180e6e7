package com.quatenex.hanyuqiao.activity.kongyuan;

import android.content.Intent;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebsiteDetailsActivityTest {

    /** The info page as the related info list opens it. */
    private static WebsiteDetailsActivity open(int infoId, String title) {
        Backend.server();
        return Robolectric.buildActivity(WebsiteDetailsActivity.class, new Intent()
                .putExtra("website", "http://hyq-info.example/ky/" + infoId + ".html")
                .putExtra("thumbUrl", "").putExtra("title", title).putExtra("infoId", String.valueOf(infoId)))
                .setup().get();
    }

    /** Taps the item of the page's bottom menu. */
    private static void menu(WebsiteDetailsActivity activity, int item) {
        activity.findViewById(R.id.iv_share).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(item).performClick();
    }

    @Test
    public void sharesAnInfoPage() {
        Backend.loggedIn("13990900032");
        WebsiteDetailsActivity activity = open(9023, "汉语角活动: 茶艺");
        menu(activity, R.id.tv_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("已分享到QQ", Backend.toast());
    }

    @Test
    public void sendsAVisitorToLogIn() {
        WebsiteDetailsActivity activity = open(9021, "春节的习俗");
        activity.findViewById(R.id.iv_share).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
