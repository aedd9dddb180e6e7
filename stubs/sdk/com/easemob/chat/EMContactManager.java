/*
 * Stand-in for the Easemob chat SDK (com.easemob.*), which no registry serves: each chat user's
 * contacts, held in memory.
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

    public static EMContactManager getInstance() {
        return instance;
    }

    /** The signed-in user's contacts. */
    public synchronized List<String> getContactUserNames() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user.isEmpty()) {
            throw new EaseMobException("not logged in");
        }
        Set<String> mine = contacts.get(user);
        return mine == null ? new ArrayList<String>() : new ArrayList<String>(mine);
    }
}
