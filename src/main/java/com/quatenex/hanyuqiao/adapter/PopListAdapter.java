/*
 * Shows each tag by its tagName in the single-line pop-up list that PopTextAdapter builds.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;

import com.quatenex.hanyuqiao.model.TagInfo;

import java.util.List;

/**
 * 标签弹出列表, 每行一个标签名
 */
public class PopListAdapter extends PopTextAdapter<TagInfo> {

	public PopListAdapter(Context context, List<TagInfo> list) {
		super(context, list);
	}

	@Override
	protected String getText(TagInfo item) {
		return item.tagName;
	}
}
