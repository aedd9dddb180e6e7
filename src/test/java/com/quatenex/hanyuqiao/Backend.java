package com.quatenex.hanyuqiao;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.quatenex.hanyuqiao.application.HanYuQiaoHXHelper;
import com.quatenex.hanyuqiao.utils.HanYuQiaoPreference;
import com.quatenex.hanyuqiao.utils.MD5Util;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for tests: started once per test JVM, before the app reads hyq.server.
 */
public final class Backend {

    public static BackendServer server() {
        try {
            return BackendServer.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper, where the replies arrive, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no reply within 20 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next toast and answers its text. */
    public static String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** A registered user, put in the stand-in's store in place of any earlier one with that phone. */
    public static JsonObject user(String phone, String password) {
        BackendServer server = server();
        JsonObject user = new JsonObject();
        synchronized (server.store) {
            server.store.table("users").remove(server.store.find("users", "custAccount", phone));
            user.addProperty("custId", server.store.nextId("users", "custId"));
            user.addProperty("custAccount", phone);
            user.addProperty("mobileNo", phone);
            user.addProperty("custPasswd", MD5Util.moreEncode(password));
            user.addProperty("nickName", "");
            user.addProperty("custSex", 0);
            user.addProperty("custIdentity", 0);
            user.addProperty("loginCount", "0");
            server.store.table("users").add(user);
        }
        return user;
    }

    /** A registered user, logged in on the device as LoginActivity leaves it; answers the user's id. */
    public static int loggedIn(String phone) {
        int custId = user(phone, "pass1234").get("custId").getAsInt();
        HanYuQiaoPreference preference = new HanYuQiaoPreference(RuntimeEnvironment.getApplication());
        preference.saveLoginName(phone);
        preference.saveUserId(custId);
        preference.saveMobilePhone(phone);
        HanYuQiaoHXHelper.getInstance().setCurrentUserName(String.valueOf(custId));
        return custId;
    }

    public static String password(String phone) {
        synchronized (server().store) {
            return server().store.find("users", "custAccount", phone).get("custPasswd").getAsString();
        }
    }
}
