/*
 * Shows another user's posts in a pull-to-refresh list, loading them for the custId in the
 * launching intent. initView wires the views and, when extras exist, starts the first request.
 * initData builds the BottomAdapter that MyAsyncHttpListener later fills. Refresh and load-more
 * each post their request one second late through a Handler, and the response tag tells the
 * listener which indicator to close. Each successful reply replaces the adapter's data with the
 * returned list. Load-more does this by asking for page 1 with a larger pageSize rather than for a
 * next page.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.BottomAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.HomePageList;
import com.quatenex.hanyuqiao.model.my.MyPostBean;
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
 * 查看他的帖子
 *
 */
public class TaPostActivity extends BaseActivity {
	/**
	 * Request tags are passed through HttpUtil.AHandler and matched in onRequestSuccess to decide
	 * which indicator to close.
	 */
	private static final int GET_POSTLIST_TAG = 1;
	private static final int UPDATE_POSTDATA_TAG = 2;
	private static final int LOAD_MORE_DATA = 3;

	private ImageView toBack;
	private PullableListView postsListView;
	private PullToRefreshLayout refresh_view;
	private TextView textView1;
	/**
	 * The pageSize sent by load-more. Each refresh response resets it to 15, and each load-more
	 * response raises it by 5, for example 15, then 20, then 25.
	 */
	private int pagesize = 15;

	private BottomAdapter postAdapter;
	private List<HomePageList.Post> mp_List;
	private ProgressDialog dialog;
	private int custId;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_posts);
		postsListView = (PullableListView) findViewById(R.id.my_posts_listview);
		// 返回的ImageView
		toBack = (ImageView) findViewById(R.id.iv_back);
		toBack.setOnClickListener(new MyOnClickListener());
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText("Ta的帖子");
		refresh_view.setOnRefreshListener(new myRefreshListener());

		// Without extras, custId stays 0 and no request is sent, so the list stays empty until a
		// pull.
		if (getIntent().getExtras() != null) {
			custId = getIntent().getExtras().getInt("custId");
			// The request is asynchronous, and its response writes to postAdapter, which initData
			// creates.
			getHisPost();
		}
	}

	@Override
	public void initData() {
		// The adapter starts over an empty list and is later given each returned list through
		// updateData.
		mp_List = new ArrayList<HomePageList.Post>();
		postAdapter = new BottomAdapter(mContext, mp_List);
		postsListView.setAdapter(postAdapter);
	}

	/**
	 * 获取用户的帖子
	 */
	private void getHisPost() {
		// Offline, only a toast appears and no dialog is created, which is why the response
		// handlers check dialog for null.
		if (!CommonUtils.isNetWorkConnected(this)) {
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		} else {
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("custId", String.valueOf(custId));
			// The first load and each refresh ask for 10 rows of page 1, whatever pagesize holds.
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			HttpUtil.post(HttpApi.getPersonalpostList(), params, new HttpUtil.AHandler(
					GET_POSTLIST_TAG, null, new MyAsyncHttpListener()));
		}
	}

	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_POSTLIST_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					MyPostBean posts = GsonParser.getJsonToBean(resoultData,
							MyPostBean.class);
					// A resultStatus of 1000 replaces the rows. Any other status shows the
					// server's resultMessage, and a parse error is only printed, leaving the old
					// rows in place.
					if (posts.resultStatus == 1000) {
						mp_List = posts.listData;
						if (mp_List != null) {
							postAdapter.updateData(mp_List);
						}
					} else {
						ToastUtil.showShort(mContext, posts.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case UPDATE_POSTDATA_TAG:
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				// Resetting here means the next pull-up asks for 15 rows.
				pagesize = 15;
				try {
					String resoultData = StringTool.getString(response);
					MyPostBean posts = GsonParser.getJsonToBean(resoultData,
							MyPostBean.class);
					if (posts.resultStatus == 1000) {
						mp_List = posts.listData;
						if (mp_List != null) {
							postAdapter.updateData(mp_List);
						}
					} else {
						ToastUtil.showShort(mContext, posts.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case LOAD_MORE_DATA:
				if (refresh_view != null) {
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
				// The size grows when the response arrives, before its status is checked, so even
				// a rejected reply enlarges the next load-more.
				pagesize = pagesize + 5;
				try {
					String resoultData = StringTool.getString(response);
					MyPostBean posts = GsonParser.getJsonToBean(resoultData,
							MyPostBean.class);
					if (posts.resultStatus == 1000) {
						mp_List = posts.listData;
						if (mp_List != null) {
							postAdapter.updateData(mp_List);
						}
					} else {
						ToastUtil.showShort(mContext, posts.resultMessage);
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
			// Failures ignore the tag: both pull indicators are closed with SUCCEED, any dialog is
			// dismissed, and a retry toast is shown.
			if (refresh_view != null) {
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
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
			// The one-second delay comes from sending an empty message to this Handler; the
			// request itself is built in handleMessage.
			new Handler() {
				public void handleMessage(Message msg) {
					RequestParams params = new RequestParams();
					params.put("custId", String.valueOf(custId));
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					HttpUtil.post(HttpApi.getPersonalpostList(), params,
							new HttpUtil.AHandler(UPDATE_POSTDATA_TAG, null,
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
					// Load-more keeps pageIndex at 1 and sends the larger pagesize, so the reply
					// is one bigger first page that replaces the list instead of being appended.
					params.put("pageSize", String.valueOf(pagesize));
					params.put("pageIndex", "1");
					HttpUtil.post(HttpApi.getPersonalpostList(), params,
							new HttpUtil.AHandler(LOAD_MORE_DATA, null,
									new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

	// 点击返回按钮的事件监听器
	public class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
