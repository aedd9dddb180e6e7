/*
 * Shows the groups another user has joined, for the custId passed in the launching intent, in a
 * pull-to-refresh list whose rows open GroupDetailsActivity. initData sends the first request
 * behind a progress dialog. Pull-down and pull-up each wait one second and then send the same
 * request with a different tag. Every response comes back to MyAsyncHttpListener, which uses the
 * tag to pick which indicator to close and then hands the returned list to the adapter. Loading
 * more never asks for a later page: it re-requests page 1 with the larger page size held in
 * pagesize.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.found.GroupDetailsActivity;
import com.quatenex.hanyuqiao.adapter.GroupAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.GroupBean;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.pulltorefresh.PullToRefreshLayout;
import com.quatenex.hanyuqiao.pulltorefresh.PullableListView;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 加入的圈子（他的）
 */
public class TaGroupActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each tag travels with its request through HttpUtil.AHandler and comes back in
	 * onRequestSuccess, so the listener can tell the first load, a refresh and a load-more apart.
	 */
	private static final int GET_GROUP_INFO_TAG = 1;
	private static final int UPDATE_GROUP_INFO_TAG = 2;
	private static final int LOAD_DATA_TAG = 3;

	private ImageView iv_back;
	private PullToRefreshLayout refresh_pull;
	private PullableListView lv_group;
	private GroupAdapter adapter;
	private List<GroupBean.GroupBeanInfo> grouplist;
	private ProgressDialog dialog;
	/**
	 * Page size sent by load-more. Each refresh response sets it back to 15, and each load-more
	 * response adds 5, so pulls after a refresh ask for 15, then 20, then 25 rows.
	 */
	private int pagesize = 15;
	private int custId;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_lookfor_group);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_group = (PullableListView) findViewById(R.id.lv_group);
		refresh_pull = (PullToRefreshLayout) findViewById(R.id.refresh_pull);
		refresh_pull.setOnRefreshListener(new myRefreshListener());
		iv_back.setOnClickListener(this);
		// The adapter starts over an empty list, and later responses hand it a new list through
		// update instead of filling this one.
		grouplist = new ArrayList<GroupBean.GroupBeanInfo>();
		adapter = new GroupAdapter(mContext, grouplist);
		lv_group.setAdapter(adapter);

		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's groupId is passed to GroupDetailsActivity under the "groupid" extra.
				GroupBean.GroupBeanInfo info = (GroupBean.GroupBeanInfo) adapter.getItem(position);
				int groupid = info.groupId;
				Intent intent = new Intent(mContext, GroupDetailsActivity.class);
				intent.putExtra("groupid", groupid);
				startActivity(intent);
			}
		});

	}

	@Override
	public void initData() {
		// custId is read before the network check, so a refresh after opening offline still
		// asks for this user's groups.
		if (getIntent().getExtras() != null) {
			custId = getIntent().getExtras().getInt("custId");
		}
		// Offline, only a toast is shown and nothing is requested, so the list stays empty until
		// the user pulls to refresh.
		if (!CommonUtils.isNetWorkConnected(this)) {
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		} else {
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("custId", String.valueOf(custId));
			// The first load asks for 10 rows of page 1, whatever pagesize holds.
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			HttpUtil.post(HttpApi.getCustomGroup(), params, new HttpUtil.AHandler(
					GET_GROUP_INFO_TAG, null, new MyAsyncHttpListener()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// The request is delayed by one second by sending an empty message to this Handler;
			// handleMessage then builds and posts it. The UPDATE tag makes the response close the
			// refresh header.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {

					RequestParams params = new RequestParams();
					params.put("custId", String.valueOf(custId));
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					HttpUtil.post(HttpApi.getCustomGroup(), params,
							new HttpUtil.AHandler(UPDATE_GROUP_INFO_TAG, null,
									new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);

		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {

					RequestParams params = new RequestParams();
					params.put("custId", String.valueOf(custId));
					// Load-more sends the growing pagesize but keeps pageIndex at 1, so the reply
					// is one larger first page that replaces the whole list instead of being
					// appended.
					params.put("pageSize", String.valueOf(pagesize));
					params.put("pageIndex", "1");
					HttpUtil.post(HttpApi.getCustomGroup(), params,
							new HttpUtil.AHandler(LOAD_DATA_TAG, null,
									new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_GROUP_INFO_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					GroupBean group = GsonParser.getJsonToBean(resoultData,
							GroupBean.class);
					// Only a resultStatus of 1000 changes the list. Any other status, or a body
					// that fails to parse and lands in the catch, leaves the current rows shown
					// with no message.
					if (group.resultStatus == 1000) {
						grouplist = group.listData;
						if (grouplist != null) {
							adapter.update(grouplist);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UPDATE_GROUP_INFO_TAG:
				refresh_pull.refreshFinish(PullToRefreshLayout.SUCCEED);
				pagesize = 15;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					GroupBean group = GsonParser.getJsonToBean(resoultData,
							GroupBean.class);
					if (group.resultStatus == 1000) {
						grouplist = group.listData;
						if (grouplist != null) {
							adapter.update(grouplist);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case LOAD_DATA_TAG:
				refresh_pull.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				// The size grows as soon as the response arrives, before the body is checked, so
				// even a rejected or unparseable reply enlarges the next request.
				pagesize = pagesize + 5;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					GroupBean group = GsonParser.getJsonToBean(resoultData,
							GroupBean.class);
					if (group.resultStatus == 1000) {
						grouplist = group.listData;
						if (grouplist != null) {
							adapter.update(grouplist);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// The failure path ignores the tag, closes both the refresh and load-more indicators
			// with SUCCEED, dismisses any dialog and shows a retry toast.
			if (refresh_pull != null) {
				refresh_pull.refreshFinish(PullToRefreshLayout.SUCCEED);
				refresh_pull.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}

	}

}
