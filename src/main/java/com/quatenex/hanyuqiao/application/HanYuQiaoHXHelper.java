/*
 * Wraps the chat SDK for the app through one lazily created shared instance. It logs in the
 * current user, builds a name-keyed contact map and logs out.
 */
package com.quatenex.hanyuqiao.application;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.quatenex.hanyuqiao.easemob.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 环信聊天的帮助类: 当前聊天用户, 联系人, 退出
 */
public class HanYuQiaoHXHelper {

	private static HanYuQiaoHXHelper instance;

	/**
	 * The method is synchronized, so concurrent first calls still create only one instance.
	 */
	public synchronized static HanYuQiaoHXHelper getInstance() {
		if (instance == null) {
			instance = new HanYuQiaoHXHelper();
		}
		return instance;
	}

	/**
	 * 设置当前聊天用户, 并以此用户登录聊天
	 */
	public void setCurrentUserName(String username) {
		// Both the password and the callback are passed as null, so the outcome of this login is
		// not reported back to the caller.
		EMChatManager.getInstance().login(username, null, null);
	}

	/**
	 * 当前用户的联系人, 以用户名为键
	 */
	public Map<String, EaseUser> getContactList() {
		Map<String, EaseUser> contactList = new HashMap<String, EaseUser>();
		try {
			// Only getContactUserNames can throw the caught exception, so on failure the method
			// returns an empty map.
			for (String username : EMContactManager.getInstance().getContactUserNames()) {
				contactList.put(username, new EaseUser(username));
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		return contactList;
	}

	/**
	 * 退出聊天
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		// The unbind flag and the callback are passed straight through to the SDK logout.
		EMChatManager.getInstance().logout(unbindDeviceToken, callback);
	}
}
