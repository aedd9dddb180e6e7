/*
 * Stand-in for the Easemob chat SDK (com.easemob.*), which no registry serves: the chat client's
 * session, held in memory. login signs a user in (the stand-in's chat server takes any user the
 * app names, as the app's own server has already checked the password); logout signs out.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private String currentUser = "";

    public static EMChatManager getInstance() {
        return instance;
    }

    public synchronized void login(String username, String password, EMCallBack callback) {
        currentUser = username;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The signed-in user, or "" when nobody is signed in. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized void logout(boolean unbindDeviceToken, EMCallBack callback) {
        currentUser = "";
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
