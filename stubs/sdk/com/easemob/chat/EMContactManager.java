/*
 * Stand-in for the Easemob chat SDK (com.easemob.*), which no registry serves: each chat user's
 * contacts and black list, held in memory. A friend request (addContact) is accepted at once, so
 * the two users become each other's contacts; a user in the black list gets no request through.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {

    private static final EMContactManager instance = new EMContactManager();

    private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> blackLists = new HashMap<String, Set<String>>();

    public static EMContactManager getInstance() {
        return instance;
    }

    /** The signed-in user's contacts. */
    public synchronized List<String> getContactUserNames() throws EaseMobException {
        return new ArrayList<String>(of(contacts, currentUser()));
    }

    /** The users the signed-in user has blocked. */
    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<String>(of(blackLists, EMChatManager.getInstance().getCurrentUser()));
    }

    /** Sends a friend request with a reason; the other user accepts it. */
    public synchronized void addContact(String toAddUsername, String reason) throws EaseMobException {
        String me = currentUser();
        if (me.equals(toAddUsername)) {
            throw new EaseMobException("can't add yourself");
        }
        if (of(blackLists, toAddUsername).contains(me)) {
            throw new EaseMobException("blocked by " + toAddUsername);
        }
        of(contacts, me).add(toAddUsername);
        of(contacts, toAddUsername).add(me);
    }

    private static Set<String> of(Map<String, Set<String>> lists, String user) {
        Set<String> list = lists.get(user);
        if (list == null) {
            list = new LinkedHashSet<String>();
            lists.put(user, list);
        }
        return list;
    }

    private static String currentUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user.isEmpty()) {
            throw new EaseMobException("not logged in");
        }
        return user;
    }
}
