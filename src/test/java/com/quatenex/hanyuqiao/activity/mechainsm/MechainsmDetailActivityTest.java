/*
 * Robolectric tests of an organisation's detail screen against the in-process backend. They cover
 * loading the name, course and score, posting an evaluation that is averaged into the shown
 * scores, sending a visitor who has not logged in to the login screen, and sharing with and
 * without a site and intro. They also check the links to the organisation's lists, each of which
 * must pass the org id along. open is also used by the enrolment test to reach the form. Rows
 * added for a test are added under the store's lock, and an added organisation is removed in a
 * finally block so later tests see the original table.
 */
package com.quatenex.hanyuqiao.activity.mechainsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.model.MechainsmDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MechainsmDetailActivityTest {

    /** The detail screen of the organisation as the mechanism tab opens it, loaded. */
    static MechainsmDetailActivity open(int orgid) {
        // Backend.server() is touched first, as every entry point in these tests does, before the
        // screen makes its first request.
        Backend.server();
        MechainsmDetailActivity activity = Robolectric.buildActivity(MechainsmDetailActivity.class,
                new Intent().putExtra("orgid", orgid)).setup().get();
        TextView name = (TextView) activity.findViewById(R.id.tv_mechanismName);
        // Loading is asynchronous, so a non-empty organisation name is polled for as the sign that
        // the details arrived.
        Backend.waitFor(() -> name.length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrganisationAndAveragesANewEvaluationIntoItsScores() {
        int custId = Backend.loggedIn("13955550001");
        MechainsmDetailActivity activity = open(5002);
        assertEquals("上海中文培训中心", text(activity, R.id.tv_mechanismName));
        assertEquals("汉语口语", text(activity, R.id.tv_class1));
        // With only the one stored evaluation of org 5002, the total shows as 4.3.
        assertEquals("4.3分", text(activity, R.id.tv_total_eval));
        List<JsonObject> evaluations = Backend.server().store.table("evaluations");
        // The table's size is taken before the commits, so the checks below can show whether a
        // commit stored anything.
        int stored = evaluations.size();

        // With no text typed, the commit only shows the "内容不能空" toast, and the size check right
        // after shows nothing was stored.
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("内容不能空", Backend.toast());
        assertEquals(stored, evaluations.size());

        // The scores go to the price, cj, sz and hj bars in index order, so scores[i] always lands
        // on bars[i].
        float[] scores = {3, 4, 5, 2};
        int[] bars = {R.id.ratingbar_price, R.id.ratingbar_cj, R.id.ratingbar_sz, R.id.ratingbar_hj};
        for (int i = 0; i < bars.length; i++) {
            ((RatingBar) activity.findViewById(bars[i])).setRating(scores[i]);
        }
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("课程安排合理");
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("评价成功", Backend.toast());
        // 两条评价 (4.3 与 3.5) 的平均
        Backend.waitFor(() -> text(activity, R.id.tv_total_eval).equals("3.9分"));
        assertEquals("4.0分", text(activity, R.id.tv_score_price));
        assertEquals("4.5分", text(activity, R.id.tv_score_teacher));
        assertEquals("3.0分", text(activity, R.id.tv_score_env));
        JsonObject eval = evaluations.get(evaluations.size() - 1);
        assertEquals(custId, eval.get("custId").getAsInt());
        assertEquals(5002, eval.get("orgId").getAsInt());
        // The stored total is the mean of the four ratings: (3 + 4 + 5 + 2) / 4 = 14 / 4 = 3.5,
        // compared with zero tolerance.
        assertEquals(3.5, eval.get("totalScore").getAsDouble(), 0);

        activity.findViewById(R.id.rl_eval).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        // The evaluation list is built from the intent the eval row started, so it gets the same
        // orgid.
        ListView list = (ListView) Robolectric.buildActivity(EvalActivity.class, all).setup().get()
                .findViewById(R.id.lv_evallist);
        // Two rows means the seeded evaluation plus the new one, and item 0 must be the new one.
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("课程安排合理", ((MechainsmDetail.EvallInfo) list.getAdapter().getItem(0)).evalContent);
    }

    @Test
    public void sendsAVisitorToLogInToEvaluateEnrolOrShare() {
        // No login is made here, so the screen is driven as a visitor.
        MechainsmDetailActivity activity = open(5001);
        int stored = Backend.server().store.table("evaluations").size();
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("不错");
        // Each of the three actions must start LoginActivity. The size check after the loop shows
        // that the typed "不错" was never stored.
        for (int id : new int[] {R.id.tv_commit, R.id.btn_dialog_application, R.id.iv_share}) {
            activity.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(stored, Backend.server().store.table("evaluations").size());
    }

    @Test
    public void sharesTheOrganisation() {
        Backend.loggedIn("13955550002");
        MechainsmDetailActivity activity = open(5001);
        activity.findViewById(R.id.iv_share).performClick();
        // Taps the first item of the share dialog, which must end with the "已分享到微信好友" toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("已分享到微信好友", Backend.toast());
    }

    @Test
    public void sharesAnOrganisationWithoutSiteOrIntroUnderTheFixedText() {
        Backend.loggedIn("13955550003");
        Store store = Backend.server().store;
        JsonObject org;
        synchronized (store) {
            // The copy is deep, so the edits below leave org 5003's own row untouched. The copy
            // gets the new id 5901 and category 0, and it loses its website and intro.
            org = store.find("orgs", "orgId", "5003").deepCopy();
            org.addProperty("orgId", 5901);
            org.addProperty("categoryId", 0);
            org.remove("orgWebsite");
            org.remove("orgIntro");
            store.table("orgs").add(org);
        }
        try {
            MechainsmDetailActivity activity = open(5901);
            activity.findViewById(R.id.iv_share).performClick();
            AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
            // With no website or intro, the dialog's custom title is the organisation name
            // followed by fixed lines.
            assertEquals("广州国际学校\n汉语桥\nhttp://app.example",
                    ((TextView) shadowOf(board).getCustomTitleView()).getText().toString());
            shadowOf(board).clickOnItem(0);
            assertEquals("已分享到微信好友", Backend.toast());
        } finally {
            synchronized (store) {
                store.table("orgs").remove(org);
            }
        }
    }

    @Test
    public void opensEachListOfTheOrganisation() {
        MechainsmDetailActivity activity = open(5001);
        int[] links = {R.id.rl_toMore_topic, R.id.rl_student, R.id.rl_eval, R.id.rl_moreProduct, R.id.rl_moreVideo,
                R.id.rl_toMore_teacher};
        Class<?>[] screens = {CourseActivity.class, EnrolActivity.class, EvalActivity.class, ProductActivity.class,
                MoreVideoActivity.class, TeacherStrengthActivity.class};
        // links[i] and screens[i] are paired by index. Each started intent must name that screen
        // and carry orgid 5001.
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(5001, intent.getIntExtra("orgid", 0));
        }
    }
}
