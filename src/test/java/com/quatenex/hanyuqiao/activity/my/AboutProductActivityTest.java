/*
 * Tests the about screen as a logged-in user. Tapping the upgrade row offers a newer version in a
 * dialog, and accepting it downloads the package and starts the installer on that file. Tapping
 * the function row opens an introduction page that loads a URL into its web view. The @Before
 * method logs in and builds a new screen for each test.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutProductActivityTest {

    private AboutProductActivity activity;

    @Before
    public void open() {
        Backend.loggedIn("13971100031");
        activity = Robolectric.setupActivity(AboutProductActivity.class);
    }

    @Test
    public void offersTheNewerVersionAndDownloadsIt() throws Exception {
        activity.findViewById(R.id.rl_upgrade).performClick();
        // The offer appears only after an asynchronous check, so the test polls for any dialog
        // instead of expecting one at once.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.tv_at_once).performClick();
        // peek leaves the started intent queued, so getNextStartedActivity below still returns it.
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data is the path of the downloaded file. Its name and bytes must match the
        // file the backend keeps under the download key, which shows the whole package was
        // written.
        File apk = new File(install.getData().getPath());
        assertEquals("hanyuqiao-2.0.apk", apk.getName());
        assertArrayEquals(Backend.server().store.files.get("hyq/download/hanyuqiao-2.0.apk"), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void opensTheIntroductionPage() {
        activity.findViewById(R.id.rl_funtion).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), started.getComponent().getClassName());
        IntroductionActivity introduction = Robolectric.buildActivity(IntroductionActivity.class, started).setup().get();

        // Only checks that some URL was loaded, not which one.
        assertNotNull(shadowOf((WebView) introduction.findViewById(R.id.wv_function)).getLastLoadedUrl());
    }
}
