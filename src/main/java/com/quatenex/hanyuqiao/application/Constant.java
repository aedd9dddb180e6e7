/*
 * Adds strings for account events, broadcast actions and fixed list-entry usernames to the
 * constants inherited from EaseConstant, so callers reach both sets through Constant.
 */
package com.quatenex.hanyuqiao.application;

import com.quatenex.hanyuqiao.easemob.easeui.EaseConstant;

public class Constant extends EaseConstant{
    
    /**
     * The compiler inlines public static final String constants, so classes that use them must be
     * recompiled after a value changes.
     */
    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    
    // 新朋友username
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    // 群聊username
    public static final String GROUP_USERNAME = "item_groups";
    // 聊天室username
    public static final String CHAT_ROOM = "item_chatroom";
    // 小助手username
    public static final String CHAT_ROBOT = "item_robots";
    
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    
}
