/*
 * Stand-in for the Easemob chat SDK (com.easemob.*), which no registry serves: the chat server's
 * public groups, held in memory. The app's own server makes a chat group for each of its groups,
 * so the stand-in starts with the groups of the seed data that the backend stand-in shares
 * (hyq-seed.json on the class path, table "groups": groupHxid and the members' custIds) when it is
 * there. Applying to join a public group makes the signed-in user a member.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

    private EMGroupManager() {
        InputStream seed = EMGroupManager.class.getResourceAsStream("/hyq-seed.json");
        if (seed == null) {
            return;
        }
        JsonObject tables = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        if (tables.has("groups")) {
            for (JsonElement record : tables.getAsJsonArray("groups")) {
                JsonObject group = record.getAsJsonObject();
                EMGroup chatGroup = new EMGroup(group.get("groupHxid").getAsString());
                for (JsonElement member : group.getAsJsonArray("members")) {
                    chatGroup.addMember(member.getAsString());
                }
                groups.put(chatGroup.getGroupId(), chatGroup);
            }
        }
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** The group with that id. */
    public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new EaseMobException("group " + groupId + " does not exist");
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
