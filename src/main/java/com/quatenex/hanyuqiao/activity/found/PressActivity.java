/*
 * Shows a pull-to-refresh list of press items loaded from the press-list endpoint. initView wires
 * the views, and initData binds an empty list to the adapter and, if online, starts the first
 * request behind a modal dialog. Each request carries an integer tag that comes back to
 * MyAsyncHttpListener, which picks the branch that closes the matching indicator, parses the JSON
 * and passes the list to the adapter. Pull gestures go through myRefreshListener and share the
 * pagesize counter with that callback.
 */
package com.quatenex.hanyuqiao.activity.found;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.PressAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.PressObj;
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

public class PressActivity  extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private PullableListView lv_press;
	private PullToRefreshLayout refresh_view;
	private ProgressDialog dialog;

	/**
	 * Tags are handed to HttpUtil.AHandler and returned as TAG in the callbacks, where the switch
	 * tells the three requests apart.
	 */
	private static final int GET_PRESS_DATA_TAG = 1;
	private static final int LOAD_MORE_DATA = 2;
	private static final int UPDATE_DATA_TAG = 3;
	private PressAdapter adapter;
	private List<PressObj.PressInfo> presslist;
	/**
	 * Size for the next load-more request: it starts at 15, grows by 5 after each successful HTTP
	 * response to a load-more, and is reset to 15 by a refresh, so successive load-mores ask for
	 * 15, 20, 25.
	 */
	private int pagesize=15;
	
	
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_press);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		lv_press=(PullableListView) findViewById(R.id.lv_press);
		refresh_view=(PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new myRefreshListener());
		iv_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The list view gets its adapter before any data arrives; responses later swap in a whole
		// new list through adapter.udpate.
		presslist=new ArrayList<PressObj.PressInfo>();
		adapter = new PressAdapter(mContext,presslist);
		lv_press.setAdapter(adapter);
		// When offline, only a toast is shown and no request is sent, so the list stays empty
		// until the user pulls to refresh.
		if(!CommonUtils.isNetWorkConnected(mContext)){
			ToastUtil.showShort(mContext, "当前网络不可用");
		}else{
			// Kept in a field so that both callbacks can cancel it.
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();

			RequestParams params=new RequestParams();
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			HttpUtil.post(HttpApi.getPressList(), params, new HttpUtil.AHandler(
					GET_PRESS_DATA_TAG, null,new MyAsyncHttpListener()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
		}
	}

	/**
	 * 
	 * @ClassName: MyAsyncHttpListener
	 * @Description: 异步网络请求回调监听器
	 */
	public class MyAsyncHttpListener implements
			HttpUtil.AHandler.CompleteAsyncHttpListener {

		/**
		 * Each branch first ends its own indicator, then parses, so the indicator closes even when
		 * parsing throws.
		 */
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
				case GET_PRESS_DATA_TAG:
					if (dialog != null)
						dialog.cancel();
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						PressObj press = GsonParser.getJsonToBean(resoultData, PressObj.class);
						// Only status 1000 counts as success; any other shows the server's
						// resultMessage.
						if (press.resultStatus == 1000) {
							// The list is replaced, not appended to; a null listData leaves the
							// old rows on screen.
							presslist = press.listData;
							if (presslist != null) {
								adapter.udpate(presslist);
							}
						} else {
							ToastUtil.showShort(mContext, press.resultMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case LOAD_MORE_DATA: //加载更多
					if (refresh_view != null) {
						refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
					// Grown before the body is checked, so even a rejected or unparsable reply
					// makes the next load-more ask for 5 more.
					pagesize=pagesize+5;
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						PressObj press = GsonParser.getJsonToBean(resoultData, PressObj.class);
						if (press.resultStatus == 1000) {
							// Load-more always asks for page 1 with a larger size, so with
							// pagesize 20 the request covers items 1 to 20 and the reply replaces
							// every row.
							presslist = press.listData;
							if (presslist != null) {
								adapter.udpate(presslist);
							}
						} else {
							ToastUtil.showShort(mContext, press.resultMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case UPDATE_DATA_TAG:
					if (refresh_view != null) {
						refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
					pagesize=15;
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						PressObj press = GsonParser.getJsonToBean(resoultData, PressObj.class);
						if (press.resultStatus == 1000) {
							presslist = press.listData;
							if (presslist != null) {
								adapter.udpate(presslist);
							}
						} else {
							ToastUtil.showShort(mContext, press.resultMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}

		/**
		 * The tag is ignored here: both pull indicators are finished with SUCCEED whichever
		 * request failed, and the dialog is cancelled if it exists.
		 */
		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			if (refresh_view != null) {
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
			if (dialog != null)
				dialog.cancel();
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}

	/**
	 * 
	 * @ClassName: myRefreshListener
	 * @Description: 刷新事件接口
	 */
	public class myRefreshListener implements
			PullToRefreshLayout.OnRefreshListener {
		/**
		 * The request waits one second on a one-shot Handler message; UPDATE_DATA_TAG makes the
		 * callback end the refresh indicator and reset pagesize.
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params=new RequestParams();
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					HttpUtil.post(HttpApi.getPressList(), params, new HttpUtil.AHandler(
							UPDATE_DATA_TAG, null,new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		/**
		 * pagesize is read when the delayed message runs, not when the gesture starts.
		 */
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params=new RequestParams();
					params.put("pageSize", String.valueOf(pagesize));
					params.put("pageIndex", "1");
					HttpUtil.post(HttpApi.getPressList(), params, new HttpUtil.AHandler(
							LOAD_MORE_DATA, null,new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}
}
