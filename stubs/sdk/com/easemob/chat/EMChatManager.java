/*
 * Stand-in for the Easemob chat SDK (com.easemob.*), which no registry serves: the chat client's
 * session and its conversations, held in memory. login signs a user in (the stand-in's chat server
 * takes any user the app names, as the app's own server has already checked the password); logout
 * signs out. A message that reaches the device (importMessage) joins the conversation with the
 * other party.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.Hashtable;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private String currentUser = "";
    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();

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

    /** The conversations, by the other party's name. */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(conversations);
    }

    /** Keeps a message in the conversation with its other party. */
    public synchronized void importMessage(EMMessage message) {
        String other = currentUser.equals(message.getFrom()) ? message.getTo() : message.getFrom();
        EMConversation conversation = conversations.get(other);
        if (conversation == null) {
            conversation = new EMConversation(other);
            conversations.put(other, conversation);
        }
        conversation.add(message);
    }

    public synchronized void logout(boolean unbindDeviceToken, EMCallBack callback) {
        currentUser = "";
        conversations.clear();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
