/*
 * One end-to-end Robolectric test of publishing a post. A bundled asset picture is copied into the
 * public pictures folder so the image picker has a file to list. The test then goes from the feed
 * to the publish screen, is refused without a tag, picks a tag and a picture, and sends. It checks
 * the feed's first item, the stored post's fields, and that the bytes served at the post's image
 * URL equal the app's own encoding of the file. answer() passes each finished screen's result back
 * to the screen that started it.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.app.Activity;
import android.os.Environment;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;
import com.quatenex.hanyuqiao.activity.MainActivity;
import com.quatenex.hanyuqiao.model.HomePageList;
import com.quatenex.hanyuqiao.utils.BitmapZoomUtil;
import com.quatenex.hanyuqiao.utils.ToBase64Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishPostActivityTest {


    /**
     * The screen must already be finishing. Its result code and intent are handed to the caller's
     * shadow, matched by the screen's own intent, which starts the caller's onActivityResult.
     */
    private static void answer(Activity caller, Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void publishesAPostWithATagAndAPictureThatTheFeedThenShows() throws Exception {
        int custId = Backend.loggedIn("13988880001");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("face/png/f_static_000.png")) {
            Files.copy(in, new File(pictures, "chunjie.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView feed = main.findViewById(R.id.lv_post);
        // The feed must have loaded first, so that the later check on item 0 sees the new post
        // arrive.
        Backend.waitFor(() -> feed.getAdapter().getCount() > 0);
        main.findViewById(R.id.bt_post).performClick();
        PublishPostActivity publish = Screens.follow(main, PublishPostActivity.class);

        ((EditText) publish.findViewById(R.id.et_post)).setText("春节快乐, 新年好!");
        publish.findViewById(R.id.tv_send).performClick();
        assertEquals("未选择标签", Backend.toast());

        publish.findViewById(R.id.rl_addsign).performClick();
        AddTagsActivity tags = Screens.follow(publish, AddTagsActivity.class);
        GridView grid = tags.findViewById(R.id.gv_select_sign);
        Backend.waitFor(() -> grid.getAdapter() != null);
        // The tag at position 1; the later store checks expect postTag 文化.
        grid.performItemClick(null, 1, 1);
        tags.findViewById(R.id.tv_commit).performClick();
        answer(publish, tags);

        GridView images = publish.findViewById(R.id.gv_sendpost);
        images.performItemClick(null, 0, 0);
        MultiImageSelectorActivity picker = Screens.follow(publish, MultiImageSelectorActivity.class);
        // Finds the picker's file list by layout position: the second child of the content view's
        // first child. A change to that library layout breaks this lookup.
        ListView files = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        files.performItemClick(null, 0, 0);
        answer(publish, picker);
        // After one picture is picked the publish grid holds two cells.
        assertEquals(2, images.getAdapter().getCount());

        publish.findViewById(R.id.tv_send).performClick();
        // The toast is only checked once the screen finishes, and then its result is passed to the
        // main screen so that the feed reloads.
        Backend.waitFor(publish::isFinishing);
        assertEquals("发帖成功", Backend.toast());
        answer(main, publish);
        Backend.waitFor(() -> ((HomePageList.Post) feed.getAdapter().getItem(0)).postContent.equals("春节快乐, 新年好!"));

        JsonObject post = Backend.server().store.find("posts", "postContent", "春节快乐, 新年好!");
        assertEquals(custId, post.get("custId").getAsInt());
        assertEquals("文化", post.get("postTag").getAsString());
        assertEquals(7, post.get("circleId").getAsInt());
        // the picture sent is served at the address that the post answers
        String url = post.getAsJsonArray("postImage").get(0).getAsString();
        assertTrue(url.startsWith(Backend.server().address()));
        // Builds the expected upload by running the same BitmapZoomUtil and ToBase64Util steps on
        // the file, then decodes it with NO_WRAP and compares the bytes with those fetched from
        // the stored URL.
        String sent = ToBase64Util.imgToBase64(BitmapZoomUtil.loadbit(new File(pictures, "chunjie.png").getPath(), publish));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Base64.decode(sent, Base64.NO_WRAP), in.readAllBytes());
        }
    }
}
