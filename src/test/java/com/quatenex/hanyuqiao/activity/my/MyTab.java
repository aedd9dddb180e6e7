package com.quatenex.hanyuqiao.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.Screens;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.activity.MainActivity;

import org.robolectric.Robolectric;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The My tab as a user reaches its screens: logged in through LoginActivity. */
public final class MyTab {

    /** Taps the My tab of main, logging in through LoginActivity as it asks. */
    public static void login(MainActivity main, String phone, String password) {
        main.findViewById(R.id.tv_tab_my).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.ce_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.ce_pwd)).setText(password);
        screen.findViewById(R.id.bt_login).performClick();
        Backend.waitFor(screen::isFinishing);
        shadowOf(main).receiveResult(login, shadowOf(screen).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity, the My tab logged in as the registered user of the phone, then the row; answers the screen the row starts. */
    static <T extends Activity> T open(String phone, String password, int row, Class<T> screen) {
        Backend.server();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        login(main, phone, password);
        main.findViewById(row).performClick();
        return Screens.follow(main, screen);
    }

    /** A row of the user's as the other tabs leave it in the stand-in's store: its next id, then the fields and values given; answers the id. */
    static int add(String table, String idField, int custId, Object... fields) {
        Store store = Backend.server().store;
        synchronized (store) {
            JsonObject row = new JsonObject();
            int id = store.nextId(table, idField);
            row.addProperty(idField, id);
            row.addProperty("custId", custId);
            for (int i = 0; i < fields.length; i += 2) {
                row.add((String) fields[i], new Gson().toJsonTree(fields[i + 1]));
            }
            store.table(table).add(row);
            return id;
        }
    }
}
