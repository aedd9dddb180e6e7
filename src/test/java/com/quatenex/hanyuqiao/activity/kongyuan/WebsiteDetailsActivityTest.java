/*
 * Tests of the info page's bottom menu. open() starts WebsiteDetailsActivity with the extras the
 * related info list sends, menu() taps the share icon and then an item of the dialog that appears,
 * and last() reads a table's newest row. One test collects, reports and shares with a logged-in
 * user; the other checks that a visitor is sent to log in.
 */
package com.quatenex.hanyuqiao.activity.kongyuan;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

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
        // The menu is the latest AlertDialog, and its items are found by view id, not by position.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(item).performClick();
    }

    private static JsonObject last(String table) {
        List<JsonObject> rows = Backend.server().store.table(table);
        // Takes the newest row as the last one added; an empty table throws
        // IndexOutOfBoundsException.
        return rows.get(rows.size() - 1);
    }

    @Test
    public void collectsReportsAndSharesAnInfoPage() {
        int custId = Backend.loggedIn("13990900031");
        WebsiteDetailsActivity activity = open(9023, "汉语角活动: 茶艺");
        menu(activity, R.id.tv_collect);
        assertEquals("收藏成功", Backend.toast());
        JsonObject collect = last("collects");
        assertEquals(custId, collect.get("custId").getAsInt());
        assertEquals(9023, collect.get("infoId").getAsInt());
        assertEquals(4, collect.get("infoSource").getAsInt());
        menu(activity, R.id.tv_collect);
        // A second collect of the same page is refused with a toast.
        assertEquals("您已经收藏过了", Backend.toast());

        menu(activity, R.id.tv_report);
        // The report form is a plain Dialog, so it comes from ShadowDialog, not ShadowAlertDialog.
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.btn_dialog_ok).performClick();
        // An empty reason is refused with a toast, and the dialog stays open for the retry below.
        assertEquals("举报理由不能为空", Backend.toast());
        ((EditText) report.findViewById(R.id.et_reason)).setText("内容与标题不符");
        report.findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals("举报成功", Backend.toast());
        assertEquals("内容与标题不符", last("reports").get("reportReason").getAsString());
        assertEquals(9023, last("reports").get("infoId").getAsInt());

        menu(activity, R.id.tv_share);
        // clickOnItem(2) picks the third item of the share dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("已分享到QQ", Backend.toast());
    }

    @Test
    public void sendsAVisitorToLogIn() {
        WebsiteDetailsActivity activity = open(9021, "春节的习俗");
        // With no user logged in, the share icon opens the login screen instead of the menu.
        activity.findViewById(R.id.iv_share).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
