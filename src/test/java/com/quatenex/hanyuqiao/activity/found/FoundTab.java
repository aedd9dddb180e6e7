package com.quatenex.hanyuqiao.activity.found;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;
import com.quatenex.hanyuqiao.activity.MainActivity;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** The discover tab as a user reaches its screens. */
final class FoundTab {

    /** MainActivity, the 发现 tab, then the tile; answers the screen the tile starts. */
    static <T extends Activity> T open(int tile, Class<T> screen) {
        Backend.server();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tv_tab_found).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(tile).performClick();
        return Screens.follow(main, screen);
    }

    /** Taps the list's item; answers the screen that the tap starts. */
    static Intent tap(Activity activity, AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }
}
