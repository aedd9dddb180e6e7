/*
 * Shows a pull-to-refresh list of hot topics loaded from the server and opens a detail screen for
 * the tapped topic. initData sends the first request, and the pull listener sends refresh and
 * load-more requests one second after the gesture. Each request carries an integer tag that
 * MyAsyncHttpListener switches on to decide which dialog or pull state to close and how to move
 * the page-size counter. The tags, the pagesize counter and the progress dialog are shared between
 * the activity and its two inner listener classes.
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
import com.quatenex.hanyuqiao.adapter.HotTopicAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.TopicBean;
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

public class HotTopicsActivity extends BaseActivity {
	private PullableListView lv_hotlist;
	private PullToRefreshLayout refresh_view;
	private HotTopicAdapter adapter;
	private List<TopicBean.TopicBeanInfo> toplist;
	/**
	 * Tags 1 to 3 travel with each request through HttpUtil.AHandler and come back as TAG in the
	 * callback, so they must stay distinct or a response is handled by the wrong branch.
	 */
	private static final int GET_HOTTOP_TAG = 1;// 获取信息热度标签
	private static final int REFRESHE_HOTTOP_TAG = 2;// 刷新
	private static final int LOAD_MORE_DATA = 3;//加载更多
	private ImageView iv_back;
	private ProgressDialog dialog;// 对话框
	/**
	 * Size asked for by the next load-more. It starts at 15 because the first page holds 10, so
	 * the first load-more adds 5 rows. It grows by 5 after each load-more response and goes back
	 * to 15 on refresh.
	 */
	private int pagesize = 15;

	@Override
	public void initView(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_hot_topics);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_hotlist = (PullableListView) findViewById(R.id.lv_hotlist);
		
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new myRefreshListener());
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HotTopicsActivity.this.finish();
			}
		});

		// The adapter is bound to an empty list here, so the ListView has an adapter before any
		// data arrives and stays empty when offline.
		toplist = new ArrayList<TopicBean.TopicBeanInfo>();
		adapter = new HotTopicAdapter(mContext, toplist);
		lv_hotlist.setAdapter(adapter);

		lv_hotlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The whole topic bean goes to the detail screen under the key "topic", so its
				// type must be Serializable or Parcelable for this putExtra overload.
				TopicBean.TopicBeanInfo topic = (TopicBean.TopicBeanInfo) adapter.getItem(position);
				Intent intent = new Intent(mContext,
						HotTopicDetailActivity.class);
				intent.putExtra("topic", topic);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		// With no network only a toast is shown: no dialog is created, so dialog stays null and no
		// request is sent.
		if (!CommonUtils.isNetWorkConnected(this)) {
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		} else {
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			HttpUtil.post(HttpApi.getHottopicList(), params,
					new HttpUtil.AHandler(GET_HOTTOP_TAG, null,
							new MyAsyncHttpListener()));
		}
	}

	/**
	 * 回调类
	 */
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_HOTTOP_TAG:// 热点列表
				// Only the first load shows the dialog, so only this branch and the failure path
				// cancel it.
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					TopicBean topic = GsonParser.getJsonToBean(resoultData,
							TopicBean.class);
					// 1000 is the success status; any other value shows the server's message and
					// keeps the current list. A parse error or a null bean is caught below and
					// only printed, also leaving the list as it was.
					if (topic.resultStatus == 1000) {
						// The field is replaced by the new list, not appended to; a null listData
						// leaves the adapter untouched.
						toplist = topic.listData;
						if (toplist != null)
							adapter.update(toplist);
					} else {
						ToastUtil.showShort(mContext, topic.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESHE_HOTTOP_TAG:
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				// A refresh brings the list back to the first 10 items, so the next load-more
				// starts again from 15.
				pagesize = 15;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					TopicBean topic = GsonParser.getJsonToBean(resoultData,
							TopicBean.class);
					if (topic.resultStatus == 1000) {
						toplist = topic.listData;
						if (toplist != null)
							adapter.update(toplist);
					} else {
						ToastUtil.showShort(mContext, topic.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOAD_MORE_DATA:
				if (refresh_view != null) {
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
				// The counter grows before parsing, so it advances even when the status is not
				// 1000 or parsing fails. For example, a load-more that asked for 15 leaves
				// pagesize at 20 for the next one.
				pagesize = pagesize + 5;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					TopicBean topic = GsonParser.getJsonToBean(resoultData,
							TopicBean.class);
					if (topic.resultStatus == 1000) {
						toplist = topic.listData;
						if (toplist != null)
							adapter.update(toplist);
					} else {
						ToastUtil.showShort(mContext, topic.resultMessage);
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
			// A failure can belong to any tag, so both pull states are closed, with the SUCCEED
			// state, and the dialog is cancelled if one was created.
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
			// The Handler binds to the calling thread's Looper and fires once after 1000 ms, so
			// the request starts one second after the pull.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params = new RequestParams();
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					HttpUtil.post(HttpApi.getHottopicList(), params,
							new HttpUtil.AHandler(REFRESHE_HOTTOP_TAG, null,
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
					// Load-more asks for page 1 again with a larger page size instead of the next
					// page. The response holds the whole list so far and replaces it; for example,
					// pagesize 20 returns up to 20 topics.
					params.put("pageSize", String.valueOf(pagesize));
					params.put("pageIndex", "1");
					HttpUtil.post(HttpApi.getHottopicList(), params,
							new HttpUtil.AHandler(LOAD_MORE_DATA, null,
									new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

	}
}
