/*
 * Lists the people enrolled with an organisation, mapping each EnrollInfo's portraitUrl, nickName
 * and custArea into PersonListAdapter's avatar, name and area.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;

import com.quatenex.hanyuqiao.model.MechainsmDetail;

import java.util.List;

/**
 * 机构的报名人员列表: 头像, 昵称, 所在地区
 */
public class RegistrationAdapter extends PersonListAdapter<MechainsmDetail.EnrollInfo> {

	public RegistrationAdapter(Context context, List<MechainsmDetail.EnrollInfo> enrolllist) {
		super(context, enrolllist);
	}

	@Override
	protected String getPortraitUrl(MechainsmDetail.EnrollInfo item) {
		return item.portraitUrl;
	}

	@Override
	protected String getNickName(MechainsmDetail.EnrollInfo item) {
		return item.nickName;
	}

	@Override
	protected String getArea(MechainsmDetail.EnrollInfo item) {
		// The area shown in the row comes from custArea.
		return item.custArea;
	}
}
