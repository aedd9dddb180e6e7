/*
 * Feeds a fixed String array to PopTextAdapter, with each element serving directly as its own
 * displayed text.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;

import java.util.Arrays;

/**
 * 弹出列表: 省份、年龄等固定的文字选项, 按数组顺序显示
 */
public class ArrayPopAdapter extends PopTextAdapter<String> {

	public ArrayPopAdapter(Context context, String[] array) {
		super(context, Arrays.asList(array));
	}

	@Override
	protected String getText(String item) {
		return item;
	}
}
