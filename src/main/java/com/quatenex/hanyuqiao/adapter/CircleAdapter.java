/*
 * Feeds a list of CircleBean.CircleObj items to PopTextAdapter and shows each item's circleName as
 * its text.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;

import com.quatenex.hanyuqiao.model.CircleBean;

import java.util.List;

/**
 * 首页标题下拉的圈子列表, 每行一个圈子名称
 */
public class CircleAdapter extends PopTextAdapter<CircleBean.CircleObj> {

	public CircleAdapter(Context context, List<CircleBean.CircleObj> circlelist) {
		super(context, circlelist);
	}

	@Override
	protected String getText(CircleBean.CircleObj item) {
		return item.circleName;
	}
}
