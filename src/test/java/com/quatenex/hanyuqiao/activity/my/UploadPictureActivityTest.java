/*
 * Tests choosing pictures for upload. picture writes a blank image into the device pictures
 * folder, where the image selector lists it. pick taps the grid's last cell, chooses the file by
 * name in the selector and hands the result back. The first case picks two pictures, deletes one
 * through a confirm dialog, then enters text on PhotoInputTextActivity, which refuses an empty
 * entry. The second case fills nine pictures and finds that the add cell then refuses with a
 * toast.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;
import com.quatenex.hanyuqiao.model.AttachPostInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadPictureActivityTest {

    private UploadPictureActivity upload;

    /** Taps the grid's last cell, the add button, and picks the picture in the picker. */
    private void pick(String name) {
        GridView grid = upload.findViewById(R.id.gv_picture);
        // The add cell is always last, at count minus one; with two pictures the count is 3 and
        // add is 2.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, add, add);
        Intent started = shadowOf(upload).getNextStartedActivity();
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, started).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) root.getChildAt(1);
        // Taps every entry whose path ends with the name, so several matching files would all be
        // selected.
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (((String) files.getAdapter().getItem(i)).endsWith(name)) {
                files.performItemClick(null, i, i);
            }
        }
        // Hands the selector's result back to the upload screen, since Robolectric does not
        // deliver it by itself.
        shadowOf(upload).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A picture of the size in the device's pictures folder, which the picker lists. */
    private static void picture(String name, int width, int height) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Takes the image format from the name's last three letters, "png" for a.png and "jpg" for
        // b.jpg, so names must end in a three-letter format that ImageIO writes.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), name.substring(name.length() - 3), new File(pictures, name));
    }

    @Test
    public void picksPicturesDropsOneAndAddsItsText() throws Exception {
        picture("a.png", 40, 30);
        picture("b.jpg", 30, 40);
        Backend.loggedIn("13971160031");
        MyPhotosActivity photos = Robolectric.setupActivity(MyPhotosActivity.class);
        photos.findViewById(R.id.tv_upload).performClick();
        upload = Screens.follow(photos, UploadPictureActivity.class);
        pick("a.png");
        pick("b.jpg");
        GridView grid = upload.findViewById(R.id.gv_picture);
        // Two pictures plus the add cell.
        assertEquals(3, grid.getAdapter().getCount());
        // Item 1 is b.jpg, which is 30 wide, so its bitmap keeps the file's size.
        assertEquals(30, ((AttachPostInfo) grid.getAdapter().getItem(1)).aceBitmap.getWidth());

        // A tap on a picture cell, not the add cell, asks for confirmation to delete it.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(2, grid.getAdapter().getCount());
        // Deleting item 0 moves b.jpg to the front.
        assertTrue(((AttachPostInfo) grid.getAdapter().getItem(0)).aceAddr.endsWith("b.jpg"));

        upload.findViewById(R.id.tv_next).performClick();
        Intent started = shadowOf(upload).getNextStartedActivity();
        PhotoInputTextActivity text = Robolectric.buildActivity(PhotoInputTextActivity.class, started).setup().get();
        // An empty text is refused with a toast, and the screen stays open.
        text.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入文字", Backend.toast());
        assertFalse(text.isFinishing());
        ((EditText) text.findViewById(R.id.et_text)).setText("长城上的雪");
        text.findViewById(R.id.tv_ok).performClick();
        shadowOf(upload).receiveResult(started, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());

        // The entered text is shown on the upload screen.
        assertEquals("长城上的雪", ((TextView) upload.findViewById(R.id.tv_jurisdiction)).getText().toString());
    }

    @Test
    public void takesNineAtMost() throws Exception {
        picture("a.png", 40, 30);
        Backend.loggedIn("13971160032");
        upload = Robolectric.setupActivity(UploadPictureActivity.class);
        // The same file is picked nine times, and each pick adds a cell.
        for (int i = 0; i < 9; i++) {
            pick("a.png");
        }
        GridView grid = upload.findViewById(R.id.gv_picture);
        // After nine pictures, position 9 is the add cell.
        grid.performItemClick(null, 9, 9);

        assertEquals("最多只能上传9张图片", Backend.toast());
        // A null next activity shows the selector was not started.
        assertNull(shadowOf(upload).getNextStartedActivity());
        // Nine pictures plus the add cell.
        assertEquals(10, grid.getAdapter().getCount());
    }
}
