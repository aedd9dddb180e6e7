/*
 * Tests the course, product, video and teacher list screens of org 5001, each built with the
 * "orgid" extra as the detail screen passes it. open builds a screen, stores it in the activity
 * field and polls until its list holds the expected count. tap then clicks a row and returns the
 * intent that stored activity started, so tap is only meaningful after open. The product, video
 * and teacher tests check which page a tapped row opens and what it carries.
 */
package com.quatenex.hanyuqiao.activity.mechainsm;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.activity.ImagePagerActivity;
import com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivity;
import com.quatenex.hanyuqiao.activity.firstpager.TeachDetailsActivity;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.MechainsmDetail;
import com.quatenex.hanyuqiao.model.VideoListObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The course, product, video and teacher lists of an organisation, opened as its details open them. */
@RunWith(RobolectricTestRunner.class)
public class OrgListsTest {

    /**
     * Set by each call to open and read by tap, so it always refers to the screen opened last.
     */
    private Activity activity;

    /** The screen's list once it shows the organisation's count of items. */
    private AdapterView<?> open(Class<? extends Activity> screen, int listId, int count) {
        Backend.server();
        activity = Robolectric.buildActivity(screen, new Intent().putExtra("orgid", 5001)).setup().get();
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        // The list fills asynchronously, and reaching the expected count is taken as the sign that
        // loading finished.
        Backend.waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /** Taps the item; answers the screen it starts. */
    private Intent tap(AdapterView<?> list, int position) {
        // Clicks a freshly built row view, passing the position as both the position and the id,
        // and then takes the next intent the screen started.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsTheCourses() {
        AdapterView<?> list = open(CourseActivity.class, R.id.lv_course, 3);
        // Three courses are expected, so item 2 is the last one.
        assertEquals("少儿汉语启蒙", ((MechainsmDetail.CurriculumInfo) list.getAdapter().getItem(2)).curriculumName);
    }

    @Test
    public void aProductOpensThePicturesAtIt() {
        AdapterView<?> list = open(ProductActivity.class, R.id.gv_product, 4);
        assertEquals("书法字帖", ((MechainsmDetail.ProductInfo) list.getAdapter().getItem(3)).productName);
        // Tapping product 2 of 4 must open the image pager at index 2, with all four product image
        // URLs, not just the tapped one.
        Intent pictures = tap(list, 2);
        assertEquals(ImagePagerActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(2, pictures.getIntExtra("image_index", 0));
        assertEquals(4, pictures.getStringArrayExtra("image_urls").length);
    }

    @Test
    public void aVideoOpensItsDetails() {
        AdapterView<?> list = open(MoreVideoActivity.class, R.id.lv_video_view, 3);
        Intent details = tap(list, 1);
        assertEquals(TeachDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The video row passes its whole VideoInfo as a Serializable under "videoData", and the
        // title is read back from it.
        assertEquals("商务汉语: 打电话", ((VideoListObj.VideoInfo) details.getSerializableExtra("videoData")).vedioTitle);
    }

    @Test
    public void aTeacherOpensTheirPage() {
        AdapterView<?> list = open(TeacherStrengthActivity.class, R.id.lv_teacher, 3);
        Intent person = tap(list, 1);
        assertEquals(PersonDetailsActivity.class.getName(), person.getComponent().getClassName());
        // The teacher at row 1 must lead to the person page of custId 501.
        assertEquals(501, person.getIntExtra("custId", 0));
    }
}
