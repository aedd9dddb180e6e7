/*
 * Holds the text of one search-history entry, with a plain getter and setter.
 */
package com.quatenex.hanyuqiao.model;

/**
 * 一条搜索历史
 */
public class SearchAutoData {
	/** 搜索内容 */
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
