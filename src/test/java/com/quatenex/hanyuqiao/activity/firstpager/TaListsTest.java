/*
 * Robolectric tests open a user's lists of posts, joined groups and pictures, each loaded from the
 * test Backend server. Each list is reached in one of two ways: by clicking a row on
 * PersonDetailsActivity and following it with Screens.follow, or by building the list screen
 * directly with a custId extra. Loading is asynchronous, so every count is polled with
 * Backend.waitFor rather than read once. The offline and empty-result tests change shared state,
 * the active network and the store's gallery table, and put it back before the test ends.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;
import com.quatenex.hanyuqiao.activity.ImagePagerActivity;
import com.quatenex.hanyuqiao.activity.found.GroupDetailsActivity;
import com.quatenex.hanyuqiao.model.GroupBean;
import com.quatenex.hanyuqiao.model.HomePageList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaListsTest {

    @Test
    public void opensAUsersPostsGroupsAndPictures() {
        // The profile of custId 301 must show 2 in its group count, matching the two rows the
        // groups list waits for later.
        PersonDetailsActivity teacher = PersonDetailsActivityTest.open(301);
        assertEquals("2", text(teacher, R.id.tv_groupnum));
        teacher.findViewById(R.id.ll_post).performClick();
        TaPostActivity posts = Screens.follow(teacher, TaPostActivity.class);
        ListView list = (ListView) posts.findViewById(R.id.my_posts_listview);
        // The adapter fills only after the server answers, so reading item 0 before this wait
        // would race the load.
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("周末带学生去胡同里练习问路。", ((HomePageList.Post) list.getAdapter().getItem(0)).postContent);
        // The click goes to the jump row inside the second item's view, not to the list item
        // itself. The started intent carries postId as a String extra, hence "3001" and not an
        // int.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_tiaozhuan).performClick();
        assertEquals("3001", shadowOf(posts).getNextStartedActivity().getStringExtra("postId"));

        teacher.findViewById(R.id.ll_group).performClick();
        TaGroupActivity groups = Screens.follow(teacher, TaGroupActivity.class);
        ListView joined = (ListView) groups.findViewById(R.id.lv_group);
        Backend.waitFor(() -> joined.getAdapter().getCount() == 2);
        assertEquals("胡同文化", ((GroupBean.GroupBeanInfo) joined.getAdapter().getItem(1)).groupName);
        // performItemClick with the item view, position 1 and id 1 simulates a tap on the second
        // joined group.
        joined.performItemClick(joined.getAdapter().getView(1, null, joined), 1, 1);
        GroupDetailsActivity group = Screens.follow(groups, GroupDetailsActivity.class);
        // The group's details fill in asynchronously, so the test waits for the group number
        // before it checks the owner name.
        Backend.waitFor(() -> text(group, R.id.tv_groupNum).equals("3002"));
        assertEquals("陈妈妈", text(group, R.id.tv_mainName));

        PersonDetailsActivity calligrapher = PersonDetailsActivityTest.open(803);
        // Profile 803 is used for pictures because its image count is 2, the same two items the
        // gallery grid waits for.
        assertEquals("2", text(calligrapher, R.id.tv_imagenum));
        calligrapher.findViewById(R.id.ll_image).performClick();
        TaGalleryActivity gallery = Screens.follow(calligrapher, TaGalleryActivity.class);
        GridView pictures = (GridView) gallery.findViewById(R.id.gv_gallery);
        Backend.waitFor(() -> pictures.getAdapter().getCount() == 2);
        pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
        ImagePagerActivity pager = Screens.follow(gallery, ImagePagerActivity.class);
        // Tapping position 1 of 2 pictures must open the pager on the second one, shown as
        // position plus one over the count, "2/2".
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.tv_indicator)).getText().toString());
    }

    @Test
    public void pullsDownAUsersGroupsOpenedOffline() {
        // The server is started before the network is cut, and the saved NetworkInfo is restored
        // before the pull-down.
        Backend.server();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With a null active network, opening the screen only shows the network-unavailable toast
        // instead of loading.
        shadowOf(network).setActiveNetworkInfo(null);
        TaGroupActivity groups = Robolectric.buildActivity(TaGroupActivity.class,
                new Intent().putExtra("custId", 301)).setup().get();
        assertEquals("当前网络不可用", Backend.toast());

        shadowOf(network).setActiveNetworkInfo(online);
        // Once the network is back, the pull-down gesture must load the two groups that the
        // offline start skipped.
        Screens.pullDown(groups.findViewById(R.id.refresh_pull));
        ListView joined = (ListView) groups.findViewById(R.id.lv_group);
        Backend.waitFor(() -> joined.getAdapter().getCount() == 2);
    }

    @Test
    public void emptiesAUsersPicturesWhenAPullDownFindsNone() {
        Store store = Backend.server().store;
        TaGalleryActivity gallery = Robolectric.buildActivity(TaGalleryActivity.class,
                new Intent().putExtra("custId", 803)).setup().get();
        GridView pictures = (GridView) gallery.findViewById(R.id.gv_gallery);
        Backend.waitFor(() -> pictures.getAdapter().getCount() == 2);
        // The whole table is copied before rows are removed, so the finally block can restore
        // every row, including other users', for later tests.
        List<JsonObject> seeded = new ArrayList<JsonObject>(store.table("gallery"));
        // The store is changed only while holding its lock, so the change cannot interleave with
        // other code that locks the store.
        synchronized (store) {
            store.table("gallery").removeAll(store.rows("gallery", "custId", "803"));
        }
        try {
            Screens.pullDown(gallery.findViewById(R.id.refresh_view));
            // A pull-down that finds no pictures must empty the grid, not keep the two pictures
            // shown before.
            Backend.waitFor(() -> pictures.getAdapter().getCount() == 0);
        } finally {
            synchronized (store) {
                // Clearing and then re-adding the copy restores the original rows in their
                // original order.
                store.table("gallery").clear();
                store.table("gallery").addAll(seeded);
            }
        }
    }
}
