/*
 * Base view for one row of a chat list. The constructor sets, once, the message the row shows, its
 * position in the list and the adapter that owns it, for subclasses to use.
 */
package com.quatenex.hanyuqiao.easemob.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.easemob.chat.EMMessage;

/**
 * 聊天列表的一行: 一条消息, 它在列表中的位置和所属的适配器
 */
public abstract class EaseChatRow extends LinearLayout {

    protected EMMessage message;
    protected int position;
    protected BaseAdapter adapter;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.message = message;
        this.position = position;
        this.adapter = adapter;
    }
}
