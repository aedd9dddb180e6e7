/*
 * Tests the post search of the discover tab. A query returns the matching circle posts as ordered
 * post ids. Tapping a result's jump row opens post details with that post's id. A blank query only
 * shows a prompt toast.
 */
package com.quatenex.hanyuqiao.activity.found;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.firstpager.PostDetailsActivity;
import com.quatenex.hanyuqiao.model.HomePageList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoundSearchActivityTest {

    private static List<Integer> posts(ListView list) {
        List<Integer> postIds = new ArrayList<Integer>();
        // Post ids are collected in display order, so the comparisons also check the order of the
        // results.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            postIds.add(((HomePageList.Post) list.getAdapter().getItem(i)).postId);
        }
        return postIds;
    }

    @Test
    public void findsTheCirclesPostsByTheirWordsAndAsksForWords() {
        FoundSearchActivity search = FoundTab.open(R.id.ll_second, FoundSearchActivity.class);
        ListView results = (ListView) search.findViewById(R.id.lv_search);
        EditText words = (EditText) search.findViewById(R.id.et_search);
        words.setText("汉字");
        search.findViewById(R.id.tv_found).performClick();
        // 话题里的帖子 (8002) 不在圈子的帖子里
        Backend.waitFor(() -> posts(results).equals(Arrays.asList(1, 4)));

        // The second result's jump row is tapped; the intent's postId is a String, so post 4 is
        // compared as "4".
        results.getAdapter().getView(1, null, results).findViewById(R.id.ll_tiaozhuan).performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("4", details.getStringExtra("postId"));

        // A single space counts as an empty query and gives the prompt toast instead of a search.
        words.setText(" ");
        search.findViewById(R.id.tv_found).performClick();
        assertEquals("请输入搜索内容", Backend.toast());
    }
}
