/*
 * Opens the word-game screen through the discover tab, waits for its three games and checks the
 * second row's title and button label. Tapping that button must open FoundWebActivity with the
 * same title, loading that game's page in its WebView.
 */
package com.quatenex.hanyuqiao.activity.found;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordGameActivityTest {

    @Test
    public void listsTheGamesAndOpensOne() {
        WordGameActivity games = FoundTab.open(R.id.ll_wzyx, WordGameActivity.class);
        ListView list = (ListView) games.findViewById(R.id.lv_gamelist);
        Backend.waitFor(() -> list.getAdapter().getCount() == 3);
        // getView builds the second row on its own; its open button works without being attached
        // to the list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("成语接龙", ((TextView) row.findViewById(R.id.tv_game_title)).getText().toString());

        assertEquals("进入", ((TextView) row.findViewById(R.id.tv_open)).getText().toString());
        row.findViewById(R.id.tv_open).performClick();
        FoundWebActivity game = Screens.follow(games, FoundWebActivity.class);
        assertEquals("成语接龙", ((TextView) game.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://games.example/chengyu",
                shadowOf((WebView) game.findViewById(R.id.wv_function)).getLastLoadedUrl());
    }
}
