/*
 * Hosts the conversation list: initView sets the chat layout and adds a new
 * ConversationListFragment into R.id.container, initData does nothing, and onDestroy clears the
 * activity's reference to itself.
 */
package com.quatenex.hanyuqiao.easemob.ui;

import android.os.Bundle;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.easemob.fragment.ConversationListFragment;

/**
 * 显示所有聊天记录fragment的activity
 * 
 */
public class ConversationActivity extends BaseActivity {
	private ConversationListFragment listFragment;
	private ConversationActivity activityInstance;

	/**
	 * 显示会话列表fragment
	 * 
	 */
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.em_activity_chat);
		activityInstance = this;
		listFragment = new ConversationListFragment();
		// commit() only schedules the add, so the list fragment attaches after initView returns.
		getSupportFragmentManager().beginTransaction().add(R.id.container, listFragment).commit();
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
	}

}
