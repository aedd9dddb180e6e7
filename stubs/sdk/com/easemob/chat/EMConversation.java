/*
 * Stand-in for the Easemob chat SDK (com.easemob.*), which no registry serves: the messages
 * exchanged with one other party.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /** The newest message, or null when there is none. */
    public synchronized EMMessage getLastMessage() {
        EMMessage last = null;
        for (EMMessage message : messages) {
            if (last == null || message.getMsgTime() >= last.getMsgTime()) {
                last = message;
            }
        }
        return last;
    }

    synchronized void add(EMMessage message) {
        messages.add(message);
    }
}
