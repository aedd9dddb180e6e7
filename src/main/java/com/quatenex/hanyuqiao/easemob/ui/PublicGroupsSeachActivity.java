/*
 * Looks up a group by the id typed into the search box and, when the chat server returns it, shows
 * its id and member count. The group is kept in the static searchedGroup so other screens can read
 * it. The result panel starts hidden in initData and is shown only after a successful lookup. A
 * failed lookup clears searchedGroup and hides the panel, so after each lookup the field and the
 * panel's visibility agree.
 */
package com.quatenex.hanyuqiao.easemob.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.widgetview.ClearEditText;

/**
 * 按群号搜索公开群, 找到的群放在 searchedGroup 供群详情使用
 *
 */
public class PublicGroupsSeachActivity extends BaseActivity implements View.OnClickListener {
	/** 最近一次搜索到的群 */
	public static EMGroup searchedGroup;
	private ImageView iv_back;
	private TextView tv_search, tv_group_id, tv_member_count;
	private ClearEditText et_search_id;
	private LinearLayout ll_group;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.em_activity_public_groups_search);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_search = (TextView) findViewById(R.id.tv_search);
		et_search_id = (ClearEditText) findViewById(R.id.et_search_id);
		ll_group = (LinearLayout) findViewById(R.id.ll_group);
		tv_group_id = (TextView) findViewById(R.id.tv_group_id);
		tv_member_count = (TextView) findViewById(R.id.tv_member_count);
		iv_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
	}

	@Override
	public void initData() {
		ll_group.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_search:
			// Surrounding spaces are trimmed, so "  123 " searches for "123" and an entry of only
			// spaces counts as empty.
			String groupId = et_search_id.getText().toString().trim();
			// Empty input shows a prompt and leaves the previous result as it was.
			if ("".equals(groupId)) {
				ToastUtil.showShort(mContext, "请输入群号");
				break;
			}
			try {
				// A failed fetch throws EaseMobException, which the catch below turns into the
				// not-found state.
				searchedGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
				tv_group_id.setText(searchedGroup.getGroupId());
				// The count is the size of the member list, e.g. 5 members shows "5人".
				tv_member_count.setText(searchedGroup.getMembers().size() + "人");
				ll_group.setVisibility(View.VISIBLE);
			} catch (EaseMobException e) {
				// Clearing the static field keeps other screens from reading the previous group
				// after a failed search.
				searchedGroup = null;
				ll_group.setVisibility(View.GONE);
				ToastUtil.showShort(mContext, "没有找到这个群");
			}
			break;
		}
	}
}
