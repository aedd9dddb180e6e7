/*
 * Holds one chat contact, identified only by its user name.
 */
package com.quatenex.hanyuqiao.easemob.domain;

/**
 * 聊天联系人
 */
public class EaseUser {

	private String username;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
