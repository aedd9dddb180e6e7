/*
 * Contract for supplying custom chat rows: how many custom row types exist, which type a given
 * message maps to, and the row built for that message, position and adapter.
 */
package com.quatenex.hanyuqiao.easemob.widget.chatrow;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    /**
     * 获得自定义消息类型的数目
     */
	public int getCustomChatRowTypeCount();
	/**
	 * 获得自定义消息的类型
	 */
	public int getCustomChatRowType(EMMessage message);
	/**
	 * 获得自定义的聊天列表的项
	 */
    public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
	
}
