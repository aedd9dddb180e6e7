/*
 * Robolectric tests of the enrolment form that an organisation's detail screen opens. The form
 * rejects an empty name, stores a row in the backend's "enrolments" table and finishes. It refuses
 * a user who already has an enrolment at that organisation. The first test also hands the form's
 * result back to the detail screen by hand and follows the screen on to its enrolment list and a
 * person's page.
 */
package com.quatenex.hanyuqiao.activity.mechainsm;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivity;
import com.quatenex.hanyuqiao.model.MechainsmDetail;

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
public class EditTrationActivityTest {

    /**
     * Sets all three fields and then taps save. A second call overwrites the values of the first,
     * so one form can be retried with corrected input.
     */
    private static void fill(EditTrationActivity form, String name, String phone, String addr) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_addr)).setText(addr);
        form.findViewById(R.id.tv_save).performClick();
    }

    @Test
    public void enrolsFromTheDetailsAndShowsTheEnrolmentFirst() {
        // The returned custId is what the stored enrolment row must carry.
        int custId = Backend.loggedIn("13966660001");
        MechainsmDetailActivity detail = MechainsmDetailActivityTest.open(5004);
        detail.findViewById(R.id.btn_dialog_application).performClick();
        Intent toForm = shadowOf(detail).getNextStartedActivity();
        // The form is built from the intent the detail screen started, so the orgid it receives
        // comes from that screen, and 5004 ends up in the stored row.
        EditTrationActivity form = Robolectric.buildActivity(EditTrationActivity.class, toForm).setup().get();

        // An empty name is refused with a toast and the form stays open, which lets the next fill
        // reuse the same form.
        fill(form, "", "13966660001", "北京市朝阳区");
        assertEquals("请输入姓名", Backend.toast());
        fill(form, "孙悦", "13966660001", "北京市朝阳区");
        assertEquals("报名成功", Backend.toast());
        assertTrue(form.isFinishing());
        List<JsonObject> enrolments = Backend.server().store.table("enrolments");
        // The new enrolment is taken as the table's last row, so the save is expected to append to
        // the table.
        JsonObject enrolment = enrolments.get(enrolments.size() - 1);
        assertEquals(5004, enrolment.get("orgId").getAsInt());
        assertEquals(custId, enrolment.get("custId").getAsInt());
        assertEquals("北京市朝阳区", enrolment.get("contactAddr").getAsString());

        // Robolectric does not deliver activity results itself. Passing the form's result code and
        // intent here is what lets the detail screen relabel its button.
        shadowOf(detail).receiveResult(toForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("已报名", ((TextView) detail.findViewById(R.id.btn_dialog_application)).getText().toString());
        detail.findViewById(R.id.rl_student).performClick();
        EnrolActivity all = Robolectric.buildActivity(EnrolActivity.class, shadowOf(detail).getNextStartedActivity())
                .setup().get();
        ListView list = (ListView) all.findViewById(R.id.lv_course);
        // The list loads asynchronously, so its count is polled. Two rows are expected at org 5004
        // once the new enrolment is in.
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        // 用户没有昵称时显示报名时填的姓名
        assertEquals("孙悦", ((MechainsmDetail.EnrollInfo) list.getAdapter().getItem(0)).nickName);
        // Row 1 is the other enrollee, and clicking it must open the person page with custId 504.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent person = shadowOf(all).getNextStartedActivity();
        assertEquals(PersonDetailsActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(504, person.getIntExtra("custId", 0));
    }

    @Test
    public void refusesASecondEnrolmentAtTheSameOrganisation() {
        int custId = Backend.loggedIn("13966660002");
        JsonObject earlier = new JsonObject();
        earlier.addProperty("enrollId", 5999);
        earlier.addProperty("orgId", 5003);
        earlier.addProperty("custId", custId);
        earlier.addProperty("contactName", "周杰");
        List<JsonObject> enrolments = Backend.server().store.table("enrolments");
        // Seeds the earlier enrolment under the store's lock, the same lock the tests take
        // whenever they change a table the backend serves.
        synchronized (Backend.server().store) {
            enrolments.add(earlier);
        }
        EditTrationActivity form = Robolectric.buildActivity(EditTrationActivity.class,
                new Intent().putExtra("orgid", 5003)).setup().get();
        fill(form, "周杰", "13966660002", "广州市越秀区");

        assertEquals("您已报名该机构", Backend.toast());
        // After the refusal the form is still open, and the last row is still the seeded one, so
        // nothing was appended.
        assertFalse(form.isFinishing());
        assertEquals(earlier, enrolments.get(enrolments.size() - 1));
    }
}
