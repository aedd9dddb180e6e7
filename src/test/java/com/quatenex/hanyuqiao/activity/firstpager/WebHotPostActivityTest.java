/*
 * Tests the three web-page screens (hot post, video and advert) through their share button:
 * collecting, reporting and sharing. Results are checked both by toast text and by the rows the
 * Backend store records. A fresh server starts before each test. The open helper builds a screen
 * from the extras its callers send and confirms the WebView loaded the address; menu opens the
 * share dialog and returns one of its items; share picks the second choice of the share alert
 * dialog. A visitor who is not logged in is sent to the login screen instead.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebHotPostActivityTest {

    @Before
    public void start() {
        Backend.server();
    }

    /** The page as its caller opens it: address, picture, title and (but for adverts) the information's id. */
    private static <T extends Activity> T open(Class<T> page, String website, String title, String infoId) {
        // thumbUrl is always empty here, since only the address and the title are asserted on.
        Intent intent = new Intent().putExtra("website", website).putExtra("thumbUrl", "").putExtra("title", title);
        // Adverts are opened with no infoId, so the extra is left out entirely rather than set to
        // null.
        if (infoId != null) {
            intent.putExtra("infoId", infoId);
        }
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        // The shadow WebView's last loaded URL proves the page loaded the given address during
        // setup.
        assertEquals(website, shadowOf((WebView) activity.findViewById(R.id.wv_websit)).getLastLoadedUrl());
        return activity;
    }

    private static View menu(Activity activity, int item) {
        activity.findViewById(R.id.iv_share).performClick();
        // Each click opens a new dialog, so the latest dialog is the menu just shown, and a caller
        // must call menu again for each action.
        return ShadowDialog.getLatestDialog().findViewById(item);
    }

    private static void share() {
        // Item 1 is the second choice of the share chooser; its confirming toast is asserted next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("已分享到微信朋友圈", Backend.toast());
    }

    @Test
    public void collectsReportsAndSharesAHotPost() {
        // loggedIn returns the new user's custId, which is later used to find that user's collect
        // and report rows.
        int custId = Backend.loggedIn("13922223001");
        WebHotPostActivity page = open(WebHotPostActivity.class, "http://hyq.example/hot/1.html", "汉语桥比赛决赛名单公布", "1");
        // The 11-character title is cut to its first 8 characters followed by "..", which is the
        // form the title view shows.
        assertEquals("汉语桥比赛决赛名..", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        menu(page, R.id.tv_collect).performClick();
        assertEquals("收藏成功", Backend.toast());
        menu(page, R.id.tv_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.et_reason)).setText("内容不实");
        report.findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals("举报成功", Backend.toast());
        Store store = Backend.server().store;
        JsonObject collect = store.find("collects", "custId", String.valueOf(custId));
        // A collected hot post is stored with infoSource 5, and its infoId extra is stored as the
        // number 1.
        assertEquals(5, collect.get("infoSource").getAsInt());
        assertEquals(1, collect.get("infoId").getAsInt());
        assertEquals("内容不实", store.find("reports", "custId", String.valueOf(custId)).get("reportReason").getAsString());

        menu(page, R.id.tv_share).performClick();
        share();
    }

    @Test
    public void reportsAVideoAndSharesAnAdvert() {
        int custId = Backend.loggedIn("13922223002");
        WebVideoActivity video = open(WebVideoActivity.class, "http://video.example/hyq/2.html", "视频", "2");
        // The video menu hides the collect item, so the test uses the dialog already open to
        // report, instead of calling menu again.
        assertEquals(View.GONE, menu(video, R.id.tv_collect).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.et_reason)).setText("画面不清楚");
        report.findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals("举报成功", Backend.toast());
        JsonObject reported = Backend.server().store.find("reports", "custId", String.valueOf(custId));
        // A video report is stored with infoSource 3, unlike the 5 stored for hot posts.
        assertEquals(3, reported.get("infoSource").getAsInt());
        assertEquals(2, reported.get("infoId").getAsInt());

        WebAdvertActivity advert = open(WebAdvertActivity.class, "http://hyq.example/advert/2.html", "暑期汉语夏令营", null);
        // The advert's share button leads straight to the share chooser, which is why share()
        // follows the click directly.
        advert.findViewById(R.id.iv_share).performClick();
        share();
    }

    @Test
    public void asksAVisitorToLogInForTheActions() {
        Activity[] pages = {open(WebHotPostActivity.class, "http://hyq.example/hot/2.html", "学汉语的十个好习惯", "2"),
                open(WebVideoActivity.class, "http://video.example/hyq/3.html", "视频", "3"),
                open(WebAdvertActivity.class, "http://hyq.example/advert/3.html", "新版汉字课上线", null)};
        // For each of the three screens, a logged-out click on the share button must start
        // LoginActivity.
        for (Activity page : pages) {
            page.findViewById(R.id.iv_share).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
