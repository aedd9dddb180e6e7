/*
 * Shows a list of followed users for the customer id passed in the launching intent. The list is
 * fetched from the server, and the screen supports pull-to-refresh, load-more, opening a person's
 * details, and following or unfollowing a listed person. Every request carries an integer tag in
 * an AHandler, and all responses come back to one MyAsyncHttpListener, which switches on that tag.
 * The callbacks share the dialog field, the adapter, attationlist and pagesize. Only load-more and
 * refresh change pagesize.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.adapter.AttationAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.AttationObj;
import com.quatenex.hanyuqiao.model.BaseHttpBean;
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

public class AttaionActivity extends BaseActivity {

	// 获取关注列表
	private static final int GET_ATTATION_LIST_TAG = 1;
	// 刷新
	private static final int UPDATE_ATTATION_LIST_TAG = 2;
	// 加载
	private static final int LOAD_DATA_TAG = 3;
	
	private ImageView iv_back;
	private PullableListView lv_attation;
	private PullToRefreshLayout refresh_view;
	private List<AttationObj.AttationInfo> attationlist;
	private AttationAdapter adapter;
	/**
	 * Read from the "custId" extra in initData and sent in every list request; it stays 0 when the
	 * intent carries no extras.
	 */
	private int custId;
	/**
	 * Page size for load-more only, not for the first load or a refresh, which send "10". Each
	 * successful load-more adds 5 and a refresh resets it to 15, so the first load-more sends 15
	 * and the next sends 20.
	 */
	private int pagesize = 15;
	
	// 等待窗口
	private ProgressDialog dialog;
	/**
	 * Tags for the follow and unfollow requests, dispatched in onRequestSuccess alongside the list
	 * tags above.
	 */
	private static final int ADD_ATTENTTION_TAG = 4;
	private static final int CANCLE_ATTENTTION_TAG = 5;
	
	

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_attation);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_attation = (PullableListView) findViewById(R.id.lv_attation);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new myRefreshListener());
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter receives this list at creation; later server results reach it through
		// adapter.update.
		attationlist = new ArrayList<AttationObj.AttationInfo>();
		adapter = new AttationAdapter(mContext, attationlist);
		lv_attation.setAdapter(adapter);
		lv_attation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped row's custId is forwarded under the same "custId" key that
				// PersonDetailsActivity is started with.
				int custid = ((AttationObj.AttationInfo) adapter.getItem(position)).custId;
				Intent intent = new Intent(mContext, PersonDetailsActivity.class);
				intent.putExtra("custId", custid);
				startActivity(intent);
			}
		});
		adapter.setButtonListener(new AttationAdapter.AttationListener() {
			@Override
			public void onBtnClick(int btn_type, View v, View canc, int index) {
				/**
				 * 1关注 2取消关注
				 */
				if (btn_type == 1) {
					// A null or empty login name counts as logged out and opens the login screen
					// instead of sending a request.
					if (preference.getLoginName() == null
							|| preference.getLoginName().equals("")) {
						Intent inten = new Intent();
						inten.setClass(mContext,
								LoginActivity.class);
						startActivity(inten);
					} else {
						if (!CommonUtils.isNetWorkConnected(mContext)) {
							ToastUtil
									.showShort(getApplicationContext(), "当前网络不可用");
							return;
						}
						// Any earlier dialog is cancelled before the new one is made, so the field
						// never loses track of a showing dialog.
						if (dialog != null) {
							dialog.cancel();
						}
						dialog = new ProgressDialog(mContext);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setMessage("请等候...");
						dialog.show();
						// index is the adapter position of the row whose button was pressed; its
						// custId becomes the target attentCustId, while custId is the logged-in
						// user's id.
						int customid = ((AttationObj.AttationInfo) adapter.getItem(index)).custId;
						RequestParams params_ad = new RequestParams();
						params_ad.put("attentCustId", String.valueOf(customid));
						params_ad.put("custId",
								String.valueOf(preference.getUserId()));
						Log.d("weixun", HttpApi.addAttent() + params_ad);
						// The pair {v, canc} rides along as the handler's obj. After a successful
						// follow, v is hidden and canc shown; after an unfollow, the reverse
						// happens.
						HttpUtil.get(HttpApi.addAttent(), params_ad,
								new HttpUtil.AHandler(ADD_ATTENTTION_TAG, new View[] { v, canc },
										new MyAsyncHttpListener()));
					}
				} else if (btn_type == 2) {
					// Same flow as the follow branch, but it calls cancelAttent and uses the
					// unfollow tag.
					if (preference.getLoginName() == null
							|| preference.getLoginName().equals("")) {
						Intent inten = new Intent();
						inten.setClass(mContext,
								LoginActivity.class);
						startActivity(inten);
					} else {
						if (!CommonUtils.isNetWorkConnected(mContext)) {
							ToastUtil
									.showShort(getApplicationContext(), "当前网络不可用");
							return;
						}
						if (dialog != null) {
							dialog.cancel();
						}
						dialog = new ProgressDialog(mContext);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setMessage("请等候...");
						dialog.show();
						int customid = ((AttationObj.AttationInfo) adapter.getItem(index)).custId;
						RequestParams params_c = new RequestParams();
						params_c.put("attentCustId", String.valueOf(customid));
						params_c.put("custId",
								String.valueOf(preference.getUserId()));
						Log.d("weixun", HttpApi.cancelAttent() + params_c);
						HttpUtil.get(
								HttpApi.cancelAttent(),
								params_c,
								new HttpUtil.AHandler(CANCLE_ATTENTTION_TAG,
										new View[] { v, canc }, new MyAsyncHttpListener()));
					}
				}
			}
		});
	}

	@Override
	public void initData() {
		// Read before the network check, so custId is set even when no request is sent.
		if (getIntent().getExtras() != null) {
			custId = getIntent().getExtras().getInt("custId");
		}
		// Offline: only a toast appears, no dialog is shown and the list stays empty until a
		// refresh.
		if (!CommonUtils.isNetWorkConnected(mContext)) {
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
			return;
		}

		// 创建等待窗口
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请等候...");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("custId", String.valueOf(custId));
		// The first load always asks for page 1 with 10 rows.
		params.put("pageSize", "10");
		params.put("pageIndex", "1");
		Log.d("weixun", HttpApi.getAttentList() + params);
		HttpUtil.get(
				HttpApi.getAttentList(),
				params,
				new HttpUtil.AHandler(GET_ATTATION_LIST_TAG, null,
						new MyAsyncHttpListener()));

	}

	public class MyAsyncHttpListener implements
			HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			String resoultData = "";
			// TAG is the value given to each AHandler, and obj is its second argument (null for
			// list requests).
			switch (TAG) {
			case GET_ATTATION_LIST_TAG:// 获取关注列表
				// The dialog is closed before parsing, so a parse error cannot leave it showing.
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					resoultData = StringTool.getString(response);
					System.out.println("获取关注列表" + resoultData);
					AttationObj attobj = GsonParser.getJsonToBean(resoultData,
							AttationObj.class);
					// A resultStatus of 1000 is treated as success; any other value shows the
					// server's resultMessage. A null or empty listData leaves the old rows in the
					// adapter.
					if (attobj.resultStatus == 1000) {
						attationlist = attobj.listData;
						if (attationlist != null && attationlist.size() > 0) {
							adapter.update(attationlist);
						}
					} else {
						ToastUtil.showShort(mContext, attobj.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UPDATE_ATTATION_LIST_TAG:// 刷新关注列表
				// Stopping the refresh indicator before parsing ends it even if parsing throws.
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				pagesize = 15;
				try {
					resoultData = StringTool.getString(response);
					System.out.println("获取关注列表" + resoultData);
					AttationObj attobj = GsonParser.getJsonToBean(resoultData,
							AttationObj.class);
					if (attobj.resultStatus == 1000) {
						attationlist = attobj.listData;
						if (attationlist != null && attationlist.size() > 0) {
							adapter.update(attationlist);
						}
					} else {
						ToastUtil.showShort(mContext, attobj.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOAD_DATA_TAG:// 加载更多
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				// The increase happens on any successful HTTP response, whatever resultStatus or
				// parsing gives.
				pagesize = pagesize+5;
				try {
					resoultData = StringTool.getString(response);
					System.out.println("获取关注列表" + resoultData);
					AttationObj attobj = GsonParser.getJsonToBean(resoultData,
							AttationObj.class);
					if (attobj.resultStatus == 1000) {
						// Since load-more always requests page 1 with a larger size, the whole
						// list is replaced rather than appended.
						attationlist = attobj.listData;
						if (attationlist != null && attationlist.size() > 0) {
							adapter.update(attationlist);
						}
					} else {
						ToastUtil.showShort(mContext, attobj.resultMessage);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			case ADD_ATTENTTION_TAG:// 添加关注
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					resoultData = StringTool.getString(response);
					BaseHttpBean baseHttp = GsonParser.getJsonToBean(
							resoultData, BaseHttpBean.class);
					// obj is the View array set by the follow branch; index 0 is the follow button
					// view v and index 1 is canc.
					if (baseHttp.resultStatus == 1000) {
						((View[]) obj)[0].setVisibility(View.GONE);
						((View[]) obj)[1].setVisibility(View.VISIBLE);
					} else {
						ToastUtil.showShort(mContext, baseHttp.resultMessage);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			case CANCLE_ATTENTTION_TAG:// 取消关注
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					resoultData = StringTool.getString(response);
					BaseHttpBean baseHttp = GsonParser.getJsonToBean(
							resoultData, BaseHttpBean.class);
					// Unfollow success shows v again and hides canc.
					if (baseHttp.resultStatus == 1000) {
						((View[]) obj)[0].setVisibility(View.VISIBLE);
						((View[]) obj)[1].setVisibility(View.GONE);
					} else {
						ToastUtil.showShort(mContext, baseHttp.resultMessage);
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
			// Both indicators are finished because the tag is not checked here; pagesize is
			// unchanged, so a retried load-more resends the same size.
			if (refresh_view != null) {
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
			if (dialog != null) {
				dialog.cancel();
			}

			// A failure on any request shows the same message.
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}

	}
	
	public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// The handler is created on the thread calling onRefresh and sends the request after a
			// 1000 ms delay.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params = new RequestParams();
					params.put("custId", String.valueOf(custId));
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					Log.d("weixun", HttpApi.getAttentList() + params);
					HttpUtil.get(
							HttpApi.getAttentList(),
							params,
							new HttpUtil.AHandler(UPDATE_ATTATION_LIST_TAG, null,
									new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params = new RequestParams();
					params.put("custId", String.valueOf(custId));
					// pagesize is read when the delayed message runs, not when the gesture starts.
					params.put("pageSize", String.valueOf(pagesize));
					// pageIndex stays 1; only pageSize grows between load-more calls.
					params.put("pageIndex", "1");
					Log.d("weixun", HttpApi.getAttentList() + params);
					HttpUtil.get(
							HttpApi.getAttentList(),
							params,
					new HttpUtil.AHandler(LOAD_DATA_TAG, null,
									new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

	}

}
