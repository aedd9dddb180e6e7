/*
 * Lists an organisation's teachers, mapping each TeacherInfo's portraitUrl, nickName and custArea
 * into PersonListAdapter's avatar, name and area.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;

import com.quatenex.hanyuqiao.model.MechainsmDetail;

import java.util.List;

/**
 * 讲师/师资列表: 头像, 昵称, 所在地区
 */
public class TeacherListAdapter extends PersonListAdapter<MechainsmDetail.TeacherInfo> {

	public TeacherListAdapter(Context context, List<MechainsmDetail.TeacherInfo> teacherlist) {
		super(context, teacherlist);
	}

	@Override
	protected String getPortraitUrl(MechainsmDetail.TeacherInfo item) {
		return item.portraitUrl;
	}

	@Override
	protected String getNickName(MechainsmDetail.TeacherInfo item) {
		return item.nickName;
	}

	@Override
	protected String getArea(MechainsmDetail.TeacherInfo item) {
		return item.custArea;
	}
}
