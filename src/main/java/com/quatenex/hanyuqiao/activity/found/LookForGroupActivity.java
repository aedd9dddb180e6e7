/*
 * Lists groups in a pull-to-refresh list and opens the details screen of a tapped group by its id.
 * initData binds an empty adapter and sends the first request, and the pull listener sends refresh
 * and load-more requests one second after the gesture. Each request carries an integer tag that
 * MyAsyncHttpListener switches on to decide whether to close the dialog, the refresh header or the
 * load-more footer. The tags, the pagesize counter and the dialog are shared by the activity and
 * its inner listener classes.
 */
package com.quatenex.hanyuqiao.activity.found;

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

public class LookForGroupActivity extends BaseActivity implements
		View.OnClickListener {
	private PullableListView lv_group;
	private PullToRefreshLayout refresh_pull;
	private GroupAdapter adapter;
	private List<GroupBean.GroupBeanInfo> grouplist;
	/**
	 * These tags and LOAD_MORE_DATA below come back as TAG in the callback and must stay distinct,
	 * or a response lands in the wrong branch.
	 */
	private static final int GET_GROUP_INFO_TAG = 1;// 获取小组信息
	private static final int UPDATE_GROUP_INFO_TAG = 2;// 更新列表
	private ImageView iv_back;
	private ProgressDialog dialog;// 对话框
	private static final int LOAD_MORE_DATA = 3;//加载更多
	/**
	 * Page size for the next load-more: 15 after the first 10 rows, plus 5 after each load-more
	 * response, and back to 15 on refresh.
	 */
	private int pagesize = 15;

	@Override
	public void initView(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_lookfor_group);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_group = (PullableListView) findViewById(R.id.lv_group);
		refresh_pull = (PullToRefreshLayout) findViewById(R.id.refresh_pull);
		refresh_pull.setOnRefreshListener(new myRefreshListener());
		iv_back.setOnClickListener(this);

		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GroupBean.GroupBeanInfo group = (GroupBean.GroupBeanInfo) adapter
						.getItem(position);
				// Only the int group id goes into the Intent, under the key "groupid".
				int groupid = group.groupId;// 小组ID
				Intent intent = new Intent(mContext, GroupDetailsActivity.class);
				intent.putExtra("groupid", groupid);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		// 设置listview的adapter
		grouplist = new ArrayList<GroupBean.GroupBeanInfo>();
		// The adapter is created before the network check, so the list has an empty adapter even
		// when offline.
		adapter = new GroupAdapter(mContext, grouplist);
		lv_group.setAdapter(adapter);
		// Offline, only a toast is shown; dialog stays null and nothing is requested.
		if (!CommonUtils.isNetWorkConnected(this)) {
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		} else {
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();

			RequestParams params = new RequestParams();
			// The first load always asks for page 1 with 10 groups.
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			HttpUtil.post(HttpApi.getGroupList(), params, new HttpUtil.AHandler(
					GET_GROUP_INFO_TAG, null, new MyAsyncHttpListener()));
		}

	}

	@Override
	public void onClick(View v) {
		// The activity is set as click listener only on iv_back, so any other id falls to default
		// and does nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 回调类
	 */
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			// All three branches parse the body the same way; they differ in which indicator they
			// close and how they move pagesize.
			switch (TAG) {
			case GET_GROUP_INFO_TAG:
				// Only the first load shows the dialog, so only this branch and the failure path
				// cancel it.
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					GroupBean group = GsonParser.getJsonToBean(resoultData,
							GroupBean.class);
					// 1000 is the success status; any other value shows the server's message.
					// Parse errors or a null bean are caught and printed, and the list keeps its
					// old rows.
					if (group.resultStatus == 1000) {
						// The field is replaced by the new list rather than extended; a null
						// listData leaves the adapter untouched.
						grouplist = group.listData;
						if (grouplist != null)
							adapter.update(grouplist);
					} else {
						ToastUtil.showShort(mContext, group.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case UPDATE_GROUP_INFO_TAG:
				refresh_pull.refreshFinish(PullToRefreshLayout.SUCCEED);
				// Refresh goes back to 10 rows, so the next load-more asks for 15 again.
				pagesize = 15;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					GroupBean group = GsonParser.getJsonToBean(resoultData,
							GroupBean.class);
					if (group.resultStatus == 1000) {
						grouplist = group.listData;
						if (grouplist != null)
							adapter.update(grouplist);
					} else {
						ToastUtil.showShort(mContext, group.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOAD_MORE_DATA:
				if (refresh_pull != null) {
					refresh_pull.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
				// The counter grows before parsing, so it advances even when the response is not a
				// success. For example, a load-more that sent 15 leaves pagesize at 20, and the
				// next one sends 20 and leaves 25.
				pagesize = pagesize + 5;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					GroupBean group = GsonParser.getJsonToBean(resoultData,
							GroupBean.class);
					if (group.resultStatus == 1000) {
						grouplist = group.listData;
						if (grouplist != null)
							adapter.update(grouplist);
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
				byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// A failure may belong to any tag, so both pull states are closed, with the SUCCEED
			// state, and the dialog is cancelled if it exists.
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

	public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

			// A one-shot Handler on the calling thread's Looper posts the request 1000 ms after
			// the pull.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params = new RequestParams();
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					HttpUtil.post(HttpApi.getGroupList(), params,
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
					// Load-more requests page 1 again with a growing size instead of the next
					// page, so each response holds the whole list so far and replaces it.
					params.put("pageSize", String.valueOf(pagesize));
					params.put("pageIndex", "1");
					HttpUtil.post(HttpApi.getGroupList(), params,
							new HttpUtil.AHandler(LOAD_MORE_DATA, null,
									new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

	}
}
