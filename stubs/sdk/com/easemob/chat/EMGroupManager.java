/*
 * Stand-in for the Easemob chat SDK (com.easemob.*), which no registry serves: the chat server's
 * groups, held in memory. The app's own server makes a public chat group for each of its groups,
 * so the stand-in holds a public group for every group id the app names; applying to join one
 * makes the signed-in user a member.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** The group with that id. */
    public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        if (groupId == null || groupId.isEmpty()) {
            throw new EaseMobException("no such group");
        }
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId);
            groups.put(groupId, group);
        }
        return group;
    }

    /** Asks to join a public group, which lets the signed-in user in. */
    public synchronized void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user.isEmpty()) {
            throw new EaseMobException("not logged in");
        }
        getGroupFromServer(groupId).addMember(user);
    }
}
