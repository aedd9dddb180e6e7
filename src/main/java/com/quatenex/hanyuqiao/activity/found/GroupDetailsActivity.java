/*
 * Shows a chat group's details and lets a logged-in user ask to join it. On start, initData posts
 * the group id from the launching intent to the group-detail endpoint. MyAsyncHttpListener then
 * fills the header views and member grid from the reply and keeps the group info in a field. The
 * join button reads that stored info: it sends the group's Easemob id from a background thread and
 * shows the outcome back on the UI thread. The loading flow and the join flow share one progress
 * dialog field.
 */
package com.quatenex.hanyuqiao.activity.found;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.adapter.LimitGroupImgAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.easemob.ui.PublicGroupsSeachActivity;
import com.quatenex.hanyuqiao.model.GroupDetailsObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CircleTransform;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.widgetview.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Tag passed with the detail request so the listener's switch can pick the matching branch.
	 */
	private static final int GET_GROUP_DETAILS_TAG = 1;
	private static final int JOIN_GROUP_TAG = 2;
	private ImageView iv_back,iv_main;
	private Button bt_join;
	private TextView tv_groupNum,tv_manynum,tv_mainName,tv_createtime,tv_description,tv_membernum;
	private MyGridView gv_member;
	/**
	 * Set only by a successful detail response; the join handler reads it, so tapping join before
	 * the reply arrives does nothing but close the dialog.
	 */
	private	GroupDetailsObj.GroupDeailInfo info;
	/**
	 * Starts as the empty list handed to the adapter, then is replaced by the member list from the
	 * reply.
	 */
	private List<GroupDetailsObj.GroupMember> memberlist;
	private LimitGroupImgAdapter groupImgAdapter;
	/**
	 * Shared by the detail load and the join request; each flow creates a new dialog here and
	 * whichever callback finishes cancels the current one.
	 */
	private ProgressDialog dialog;
	/**
	 * Group id from the intent extra "groupid"; Bundle.getInt yields 0 when the key is absent, and
	 * that value is still sent.
	 */
	private int groupId;
	/**
	 * Group object taken from the search screen's static field at view setup; null when no search
	 * result has been stored there.
	 */
	private EMGroup emgroup;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_groupdetails);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		tv_groupNum = (TextView)findViewById(R.id.tv_groupNum);
		tv_manynum = (TextView)findViewById(R.id.tv_manynum);
		tv_mainName = (TextView)findViewById(R.id.tv_mainName);
		tv_createtime = (TextView)findViewById(R.id.tv_createtime);
		tv_description = (TextView)findViewById(R.id.tv_description);
		gv_member = (MyGridView)findViewById(R.id.gv_member);
		tv_membernum = (TextView)findViewById(R.id.tv_membernum);
		iv_main = (ImageView)findViewById(R.id.iv_main);
		bt_join = (Button)findViewById(R.id.bt_join);
		iv_back.setOnClickListener(this);
		bt_join.setOnClickListener(this);
		memberlist = new ArrayList<GroupDetailsObj.GroupMember>();
		groupImgAdapter = new LimitGroupImgAdapter(mContext,memberlist);
		gv_member.setAdapter(groupImgAdapter);
		// Reads the group the search screen last stored; the join-button check below runs only
		// when one is present.
		emgroup = PublicGroupsSeachActivity.searchedGroup;
		if(emgroup != null){
			showGroupDetail();
		}
		gv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped entry's groupId is what MemberListActivity receives under "groupid".
				int groupid = ((GroupDetailsObj.GroupMember)groupImgAdapter.getItem(position)).groupId;
				Intent intent = new Intent(mContext,MemberListActivity.class);
				intent.putExtra("groupid", groupid);
				startActivity(intent);
			}
		});
	}
	
	  /**
	   * Only ever enables the button; if the user is already a member, the button keeps whatever
	   * state the layout gave it.
	   */
	  private void showGroupDetail() {
	        // Enable joining only when the current user is not yet a member
	        if (!emgroup.getMembers().contains(EMChatManager.getInstance().getCurrentUser())) {
	            bt_join.setEnabled(true);
	        }
	    }

	@Override
	public void initData() {
		// Without extras, groupId stays at its default 0.
		if(getIntent().getExtras() != null){
			groupId = getIntent().getExtras().getInt("groupid");
		}
		// With no connection the request is skipped entirely and no dialog is shown.
		if (!CommonUtils.isNetWorkConnected(this)) {
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		} else {
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();
			RequestParams params = new RequestParams();
			// Asks for the first page of up to 10 members; no later page is requested anywhere in
			// this class.
			params.put("groupId", String.valueOf(groupId));
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			HttpUtil.post(HttpApi.getGroupDetail(), params, new HttpUtil.AHandler(
					GET_GROUP_DETAILS_TAG, null, new MyAsyncHttpListener()));
		}
		
	}
	
	  public class MyAsyncHttpListener implements
		HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object page) {
			switch (TAG) {
			// The dialog is cancelled before parsing, so a parse failure, which is only logged,
			// still leaves the screen usable.
			case GET_GROUP_DETAILS_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					GroupDetailsObj group = GsonParser.getJsonToBean(
							resoultData, GroupDetailsObj.class);
					// Only status 1000 fills the views; any other status shows the server's
					// message and leaves the views unchanged.
					if (group.resultStatus == 1000) {
						info = group.groupInfo;
						if(info != null){
							tv_groupNum.setText(String.valueOf(info.groupId));
							tv_createtime.setText(info.createTime);
							tv_manynum.setText(info.groupLevel);
							tv_mainName.setText(info.nickName);
							tv_description.setText(info.groupIntro);
							tv_membernum.setText(String.valueOf(info.memberCount));
							// A null or empty portrait URL falls back to the round placeholder set
							// as a background instead of a Picasso load.
							if (info.portraitUrl != null && !info.portraitUrl.equals("")) {
								Picasso.with(mContext).load(info.portraitUrl)
										.placeholder(R.drawable.round_pic).error(R.drawable.round_pic)
										.transform(new CircleTransform()).into(iv_main);
							} else {
								iv_main.setBackgroundResource(R.drawable.round_pic);
							}
						}
						memberlist = info.listMember;
						// A missing or empty member list leaves the adapter on its current list
						// rather than clearing it.
						if(memberlist != null && memberlist.size() > 0){
							groupImgAdapter.updateList(memberlist);
						}
					} else {
						ToastUtil.showShort(mContext, group.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable, int TAG,
				Object page) {
			// Failure handling ignores the tag; it closes the current dialog and shows a generic
			// network toast.
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_join:
			
			// A null or empty login name counts as logged out and sends the user to the login
			// screen instead.
			if (preference.getLoginName() != null
					&& !preference.getLoginName().equals("")) {
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("正在加载...");
				dialog.show();

				getResources().getString(R.string.Is_sending_a_request);
				// These are final so the background and UI runnables can capture them. reason is the
				// message sent with the request, sentMessage the success toast, and failedMessage the
				// prefix for the failure toast.
				final String reason = getResources().getString(R.string.Request_to_join);
				final String sentMessage = getResources().getString(R.string.send_the_request_is);
				getResources().getString(R.string.Join_the_group_chat);
				final String failedMessage = getResources().getString(R.string.Failed_to_join_the_group_chat);
				
				// Send a join request for the group's Easemob id in the background
						if(info != null && info.groupHxid != null && !info.groupHxid.equals("")){
							// The Easemob call blocks, so it runs on its own thread. Both outcomes
							// return through runOnUiThread because the dialog, toast and button
							// may only be touched on the UI thread.
							new Thread(new Runnable() {
								public void run() {
									try {
										EMGroupManager.getInstance().applyJoinToGroup(info.groupHxid, reason);
										runOnUiThread(new Runnable() {
											public void run() {
												if (dialog != null) {
													dialog.cancel();
												}
												Toast.makeText(GroupDetailsActivity.this, sentMessage, Toast.LENGTH_SHORT).show();
												// Disabled after a request is sent so the same
												// application cannot be sent again from this screen.
												bt_join.setEnabled(false);
											}
										});
									} catch (final EaseMobException e) {
										e.printStackTrace();
										runOnUiThread(new Runnable() {
											public void run() {
												if (dialog != null) {
													dialog.cancel();
												}
												// The exception message is appended directly to the
												// failure prefix.
												Toast.makeText(GroupDetailsActivity.this, failedMessage + e.getMessage(), Toast.LENGTH_SHORT).show();
											}
										});
									}
								}
							}).start();
						}else{
							// Without a stored Easemob id, for example before the detail reply
							// arrives, the dialog closes with no message.
							if (dialog != null) {
								dialog.cancel();
							}
						}

			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

}
