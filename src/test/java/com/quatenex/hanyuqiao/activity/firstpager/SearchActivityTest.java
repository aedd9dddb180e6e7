/*
 * Robolectric tests of the search screen. The first reaches it from the video page's filter
 * button. It checks that the history list shows before any search, that blank input is refused,
 * that a search swaps the history for results and records the word, that a result opens
 * TeachDetailsActivity with the serialized video, and that an unknown word empties the results.
 * The second runs twelve searches and opens a new screen instance to check that the history keeps
 * ten entries, newest first, with a repeated word moved to the top.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;
import com.quatenex.hanyuqiao.activity.MainActivity;
import com.quatenex.hanyuqiao.fragment.firstpager.VideoFragmentTest;
import com.quatenex.hanyuqiao.model.SearchAutoData;
import com.quatenex.hanyuqiao.model.VideoListObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity activity;

    @Before
    public void start() {
        Backend.server();
    }

    /**
     * Sets the text and taps search without waiting; callers wait for results or for the dialog to
     * close.
     */
    private void search(String words) {
        ((EditText) activity.findViewById(R.id.et_text)).setText(words);
        activity.findViewById(R.id.tv_search).performClick();
    }

    private String history(int position) {
        ListView history = activity.findViewById(R.id.auto_listview);
        return ((SearchAutoData) history.getAdapter().getItem(position)).getContent();
    }

    @Test
    public void findsVideosByTheirWordsAfterTheHistory() {
        MainActivity main = VideoFragmentTest.videoPage();
        main.findViewById(R.id.bt_filter).performClick();
        activity = Screens.follow(main, SearchActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.auto_listview).getVisibility());

        // A single space counts as empty input.
        search(" ");
        assertEquals("请输入搜索内容", Backend.toast());
        search("笔");
        ListView results = activity.findViewById(R.id.lv_searchdata);
        Backend.waitFor(() -> results.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.auto_listview).getVisibility());
        assertEquals("笔顺规则", ((VideoListObj.VideoInfo) results.getAdapter().getItem(0)).vedioTitle);
        assertEquals("笔", history(0));

        // Position 1 is the second result, 笔画的名称.
        results.performItemClick(null, 1, 1);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeachDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("笔画的名称", ((VideoListObj.VideoInfo) details.getSerializableExtra("videoData")).vedioTitle);

        search("没有这个词");
        Backend.waitFor(() -> results.getAdapter().getCount() == 0);
    }

    @Test
    public void keepsTheTenLatestSearchesOnTheDeviceNewestFirst() {
        activity = Robolectric.setupActivity(SearchActivity.class);
        for (int i = 1; i <= 12; i++) {
            // Searches 词1 to 词11, then 词5 again at i = 12. Each pass waits for the latest dialog
            // to close so searches do not overlap.
            search("词" + (i <= 11 ? i : 5));
            Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // A new instance must read the history back from storage. The expected order is 词5, 词11,
        // 词10 down to 词6, then 词4, 词3, 词2, which is ten entries: 词1 drops off and 词5 is not listed
        // twice.
        activity = Robolectric.setupActivity(SearchActivity.class);
        ListView history = activity.findViewById(R.id.auto_listview);
        assertEquals(10, history.getAdapter().getCount());
        assertEquals("词5", history(0));
        assertEquals("词11", history(1));
        assertEquals("词2", history(9));

        // Clicking a history row copies its word into the search box.
        history.performItemClick(null, 1, 1);
        assertEquals("词11", ((EditText) activity.findViewById(R.id.et_text)).getText().toString());
    }
}
