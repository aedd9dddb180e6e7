/*
 * Tests the feedback form that the about screen opens. A full submission shows a thank-you toast,
 * closes the form and stores a row in "feedbacks" under the user's custId. An opinion of only
 * spaces is refused and stores nothing. open logs in with a phone number first and asserts that
 * the about screen really started the form before building it.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /** The feedback screen as the about screen opens it. */
    private FeedBackActivity open(String phone) {
        // Each test uses its own phone number, so a feedback row found by that user's custId can
        // only be the one this test stored.
        Backend.loggedIn(phone);
        AboutProductActivity about = Robolectric.setupActivity(AboutProductActivity.class);
        about.findViewById(R.id.rl_feedback).performClick();
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), started.getComponent().getClassName());
        // Built from the intent the about screen started, so the form receives whatever extras
        // that screen adds.
        return Robolectric.buildActivity(FeedBackActivity.class, started).setup().get();
    }

    /**
     * Fills all three fields and then taps commit once.
     */
    private void send(FeedBackActivity activity, String question, String opinion, String contact) {
        ((EditText) activity.findViewById(R.id.et_qus)).setText(question);
        ((EditText) activity.findViewById(R.id.et_opinion)).setText(opinion);
        ((EditText) activity.findViewById(R.id.et_contact)).setText(contact);
        activity.findViewById(R.id.tv_commit).performClick();
    }

    private List<JsonObject> feedbacks() {
        return Backend.server().store.table("feedbacks");
    }

    @Test
    public void storesTheFeedback() {
        FeedBackActivity activity = open("13971100041");
        send(activity, "搜索不到机构", "希望能按城市搜索", "qiao@example.com");

        assertEquals("感谢您的反馈", Backend.toast());
        assertTrue(activity.isFinishing());
        // The custId is looked up by account in the users table and kept as a string, the form in
        // which it is passed to find on the next line.
        String custId = Backend.server().store.find("users", "custAccount", "13971100041").get("custId").getAsString();
        JsonObject stored = Backend.server().store.find("feedbacks", "custId", custId);
        assertEquals("搜索不到机构", stored.get("questionDesc").getAsString());
        assertEquals("希望能按城市搜索", stored.get("feedback").getAsString());
        assertEquals("qiao@example.com", stored.get("userContact").getAsString());
    }

    @Test
    public void sendsNoEmptyOpinion() {
        FeedBackActivity activity = open("13971100042");
        int before = feedbacks().size();
        // The opinion is two spaces, which must count as empty, so the form stays open and the
        // table size does not change.
        send(activity, "搜索不到机构", "  ", "");

        assertEquals("用户意见不能为空", Backend.toast());
        assertFalse(activity.isFinishing());
        assertEquals(before, feedbacks().size());
    }
}
