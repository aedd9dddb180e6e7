/*
 * Holds the title of one region in a region list, with a plain getter and setter.
 */
package com.quatenex.hanyuqiao.entity.my;

/**
 * 地区列表中的一个地区
 */
public class ProvinceEntity {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
