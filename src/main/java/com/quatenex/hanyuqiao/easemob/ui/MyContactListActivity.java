/*
 * Shows the chat contacts as a sorted list of user names and opens a person's profile when one is
 * tapped. initView inflates the layout and wires the back button and the item clicks. initData
 * then fills contactList from the chat helper's contact map, sorts it and binds it to the list.
 * initData must run after initView because it uses lv_contact and tv_empty, which are set there.
 */
package com.quatenex.hanyuqiao.easemob.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivity;
import com.quatenex.hanyuqiao.application.HanYuQiaoHXHelper;
import com.quatenex.hanyuqiao.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的联系人: 聊天中的好友, 点击看他的资料
 *
 */
public class MyContactListActivity extends BaseActivity {
	private ImageView iv_back;
	private ListView lv_contact;
	private TextView tv_empty;
	/**
	 * Backs the adapter directly, so list position N is contactList.get(N).
	 */
	private final List<String> contactList = new ArrayList<String>();

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.em_activity_contact_list);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_contact = (ListView) findViewById(R.id.lv_contact);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 聊天用户名就是用户ID
				Intent intent = new Intent(mContext, PersonDetailsActivity.class);
				// The user name is parsed as an int id for the profile screen, e.g. "1024" gives
				// custId 1024.
				intent.putExtra("custId", Integer.parseInt(contactList.get(position)));
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		// Only the keys of the contact map are used, not its values.
		contactList.addAll(HanYuQiaoHXHelper.getInstance().getContactList().keySet());
		// Sorting compares strings, so "100" comes before "20".
		Collections.sort(contactList);
		lv_contact.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, contactList));
		// The empty text shows only when there are no contacts.
		tv_empty.setVisibility(contactList.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
