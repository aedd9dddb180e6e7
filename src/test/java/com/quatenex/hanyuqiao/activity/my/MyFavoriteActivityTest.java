/*
 * Tests the My favourites screen. Favourites are seeded as rows in "collects", and the screen
 * shows them in separate lists for posts, hot posts and articles. Each row shows a kind label and
 * a title, and each tap opens the matching page. A long press asks for confirmation: cancel keeps
 * both the row and the stored favourite, while OK removes both. The last test collects a post from
 * the post's own page and finds it in the list.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.firstpager.PostDetailsActivity;
import com.quatenex.hanyuqiao.activity.firstpager.WebHotPostActivity;
import com.quatenex.hanyuqiao.activity.kongyuan.WebsiteDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {

    /** The user's favourite of the kind (infoSource) and id, as the stand-in keeps it. */
    private static void collect(int custId, int infoSource, int infoId) {
        MyTab.add("collects", "collectId", custId, "infoId", infoId, "infoSource", infoSource, "createTime", "2016-06-01 10:00:00");
    }

    private static List<JsonObject> collects(int custId) {
        // Keeps only this user's favourites, so rows from other tests in the shared table do not
        // change the counts.
        return Backend.server().store.table("collects").stream().filter(row -> row.get("custId").getAsInt() == custId).toList();
    }

    /** The kind and title that the list's row shows. */
    private static List<String> row(ListView list, int position) {
        // getView is called twice, building a separate row view each time, and each text view is
        // read from its own view.
        TextView kind = list.getAdapter().getView(position, null, list).findViewById(R.id.tv_kind);
        TextView title = list.getAdapter().getView(position, null, list).findViewById(R.id.tv_title);
        return List.of(kind.getText().toString(), title.getText().toString());
    }

    private static void longPress(ListView list, int position) {
        // Calls the long-click listener directly with no view, passing the position as both the
        // position and the id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    @Test
    public void deletesAFavouriteOnlyWhenConfirmed() {
        int custId = Backend.user("13971160001", "pass1234").get("custId").getAsInt();
        collect(custId, 1, 2);
        collect(custId, 1, 3);
        MyFavoriteActivity activity = MyTab.open("13971160001", "pass1234", R.id.my_favotite, MyFavoriteActivity.class);
        ListView posts = activity.findViewById(R.id.my_favorite_listview);
        Backend.waitFor(() -> posts.getAdapter().getCount() == 2);
        // Both favourites have the same time, and row 0 is the one with infoId 3. Deleting it must
        // leave infoId 2, which is checked below.
        assertEquals(List.of("帖子", "孩子在家说汉语的好办法"), row(posts, 0));

        longPress(posts, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        // Cancel closes the dialog with both stored favourites still there.
        assertEquals(2, collects(custId).size());
        longPress(posts, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // After OK the list is polled until it drops to one row, and the stored favourites drop
        // from two to one.
        Backend.waitFor(() -> posts.getAdapter().getCount() == 1);

        assertEquals(List.of("帖子", "中秋节为什么吃月饼?"), row(posts, 0));
        assertEquals(2, collects(custId).get(0).get("infoId").getAsInt());
        assertEquals(1, collects(custId).size());
    }

    @Test
    public void listsEachKindApartAndOpensItsPage() {
        int custId = Backend.loggedIn("13971160002");
        collect(custId, 1, 1);
        collect(custId, 3, 2);
        collect(custId, 5, 2);
        // Four favourites are seeded, yet only one row each is expected in the posts, hot and
        // articles lists checked below.
        collect(custId, 4, 9022);
        MyFavoriteActivity activity = Robolectric.setupActivity(MyFavoriteActivity.class);
        ListView posts = activity.findViewById(R.id.my_favorite_listview);
        ListView hot = activity.findViewById(R.id.my_favorite_hotlv);
        ListView articles = activity.findViewById(R.id.my_favorite_articllv);
        // Only the articles list is polled, and the other two lists are then checked directly.
        Backend.waitFor(() -> articles.getAdapter().getCount() == 1);

        assertEquals(1, posts.getAdapter().getCount());
        assertEquals(List.of("帖子", "每天写十个汉字, 坚持一个月了!"), row(posts, 0));
        assertEquals(1, hot.getAdapter().getCount());
        assertEquals(List.of("热门帖子", "学汉语的十个好习惯"), row(hot, 0));
        assertEquals(List.of("便民文章", "中西方餐桌礼仪"), row(articles, 0));
        // Clicks with no view and uses position 0 as the id. The post page then receives the
        // favourite's id as the string "1".
        posts.performItemClick(null, 0, 0);
        assertEquals("1", opened(activity, PostDetailsActivity.class).getStringExtra("postId"));
        hot.performItemClick(null, 0, 0);
        assertEquals("http://hyq.example/hot/2.html", opened(activity, WebHotPostActivity.class).getStringExtra("website"));
        articles.performItemClick(null, 0, 0);
        // The article page is opened with the favourite's infoId, passed as a string.
        assertEquals("9022", opened(activity, WebsiteDetailsActivity.class).getStringExtra("infoId"));
    }

    /**
     * Consumes the next started intent and fails unless it opens the given screen.
     */
    private static Intent opened(MyFavoriteActivity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aPostCollectedOnItsPageShowsInMyFavourites() {
        Backend.loggedIn("13971160003");
        // Post 4 is opened directly with a string postId, and its content text is polled for as
        // the sign that it loaded.
        PostDetailsActivity post = Robolectric.buildActivity(PostDetailsActivity.class, new Intent().putExtra("postId", "4")).setup().get();
        Backend.waitFor(() -> ((TextView) post.findViewById(R.id.tv_content)).length() > 0);
        post.findViewById(R.id.iv_more).performClick();
        // The collect action is in the dialog that the more button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_collect).performClick();
        assertEquals("收藏成功", Backend.toast());

        // A new favourites screen must list the post just collected, with the post's kind and
        // title.
        ListView posts = Robolectric.setupActivity(MyFavoriteActivity.class).findViewById(R.id.my_favorite_listview);
        Backend.waitFor(() -> posts.getAdapter().getCount() == 1);
        assertEquals(List.of("帖子", "推荐一本讲汉字故事的书"), row(posts, 0));
    }
}
