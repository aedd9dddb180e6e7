/*
 * Searches departments by the text in et_search through the searchKyList endpoint, and lets a
 * logged-in user subscribe to or cancel a department from any row. The search button,
 * pull-to-refresh and load-more all send the trimmed text with pageIndex 1; the last two wait one
 * second through a Handler first. The subscribe and cancel buttons report back through
 * ChineseAdapter's listener with btn_type 1 or 2. The activity keeps that row's two views in
 * showView and cancle so the response can swap their visibility. One listener handles every
 * response and picks its branch from the request's integer tag. Tapping a row opens
 * KongDetailsActivity with the row's int departId.
 */
package com.quatenex.hanyuqiao.activity.kongyuan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.adapter.ChineseAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.BaseHttpBean;
import com.quatenex.hanyuqiao.model.KongViceChineseObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.pulltorefresh.PullToRefreshLayout;
import com.quatenex.hanyuqiao.pulltorefresh.PullableListView;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.widgetview.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 空语专业搜索
 */
public class KongSearchActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private ProgressDialog dialog;
	/**
	 * Each tag is passed into HttpUtil.AHandler and selects a branch in onRequestSuccess; the
	 * values only need to differ within this activity.
	 */
	private final static int GET_SEARCH_DATA_TAG = 0X001;// 查询
	private final static int UPDATE_DATA_TAG = 0X003;// 刷新
	private final static int LOAD_MORE_DATA = 0X002;// 加载更多
	private final static int BOOK_DATA_TAG = 0X004;// 预约
	private final static int CANCLE_BOOK_DATA_TAG = 0X005;// 取消预约
	private TextView tv_found;
	private ClearEditText et_search;
	private PullToRefreshLayout refresh_view;
	private PullableListView lv_search;
	private ChineseAdapter chineseAdapter;
	private List<KongViceChineseObj.KongViceChineseInfo> chineselist;
	/**
	 * The pageSize for load-more. It starts at 15, is reset to 15 by a refresh response and grows
	 * by 5 after each load-more response, so successive load-mores ask for 15, 20, 25 rows of page
	 * 1.
	 */
	private int pagesize = 15;
	/**
	 * These hold the subscribe and cancel views of the row from the latest button request; each
	 * new request overwrites them, so only the most recent row's views are kept.
	 */
	private View showView;
	private View cancle;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_found_search);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_found = (TextView) findViewById(R.id.tv_found);
		et_search = (ClearEditText) findViewById(R.id.et_search);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		lv_search = (PullableListView) findViewById(R.id.lv_search);

		iv_back.setOnClickListener(this);
		refresh_view.setOnRefreshListener(new myRefreshListener());
		tv_found.setOnClickListener(this);
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// departId is an int here, so KongDetailsActivity receives an int extra, not a
				// string.
				int id_ = ((KongViceChineseObj.KongViceChineseInfo) chineseAdapter.getItem(position)).departId;
				Intent intent = new Intent(mContext, KongDetailsActivity.class);
				intent.putExtra("departId",id_);
				startActivity(intent);

			}
		});
	}

	@Override
	public void initData() {
		// The list starts empty; nothing is fetched until the search button is tapped or the list
		// is pulled.
		chineselist =  new ArrayList<>();
		chineseAdapter = new ChineseAdapter(mContext, chineselist);
		lv_search.setAdapter(chineseAdapter);

		chineseAdapter.setChineseButtonListener(new ChineseAdapter.ChineseButtonListener() {
			@Override
			public void onBtnClick(int btn_type, View v, View canc, int position) {
				// btn_type 1 subscribes and 2 cancels; any other value does nothing.
				if(btn_type == 1){
					// A null or empty login name sends the user to LoginActivity and no request is
					// posted.
					if (preference.getLoginName() == null || preference.getLoginName().equals("")) {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						startActivity(intent);
					} else {
						if (!CommonUtils.isNetWorkConnected(mContext)) {
							ToastUtil.showShort(mContext, "当前网络不可用");
						} else {
							dialog = new ProgressDialog(mContext);
							dialog.setCanceledOnTouchOutside(false);
							dialog.setMessage("正在加载...");
							dialog.show();
							// The row's views are saved before the request so the BOOK_DATA_TAG
							// branch can swap them when the response arrives.
							showView = v;
							cancle = canc;
							int id = ((KongViceChineseObj.KongViceChineseInfo) chineseAdapter.getItem(position)).departId;
							RequestParams params = new RequestParams();
							params.put("departId", String.valueOf(id));
							// custId comes from the stored user id, while departId comes from the
							// row the button belongs to.
							params.put("custId", String.valueOf(preference.getUserId()));
							Log.d("weixun", HttpApi.subscribeDepart()+params+"");
							HttpUtil.post(HttpApi.subscribeDepart(),params,
									new HttpUtil.AHandler(BOOK_DATA_TAG,null,new MyAsyncHttpListener()));
						}
					}
				}else if(btn_type == 2){
					if (preference.getLoginName() == null || preference.getLoginName().equals("")) {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						startActivity(intent);
					} else {
						if (!CommonUtils.isNetWorkConnected(mContext)) {
							ToastUtil.showShort(mContext, "当前网络不可用");
						} else {
							dialog = new ProgressDialog(mContext);
							dialog.setCanceledOnTouchOutside(false);
							dialog.setMessage("正在加载...");
							dialog.show();
							showView = v;
							cancle = canc;
							int id = ((KongViceChineseObj.KongViceChineseInfo) chineseAdapter.getItem(position)).departId;
							RequestParams params = new RequestParams();
							params.put("departId", String.valueOf(id));
							params.put("custId", String.valueOf(preference.getUserId()));
							Log.d("weixun", HttpApi.cancelDepart()+params+"");
							HttpUtil.post(HttpApi.cancelDepart(),params,
									new HttpUtil.AHandler(CANCLE_BOOK_DATA_TAG,null,new MyAsyncHttpListener()));
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_found:
				// The text is trimmed before it is sent, so surrounding spaces never reach the
				// server.
				String content = et_search.getText().toString().trim();
				if (!CommonUtils.isNetWorkConnected(this)) {
					ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
				} else {
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("正在加载...");
					dialog.show();
					RequestParams params = new RequestParams();
					// A button search always asks for the first page of 10 and leaves pagesize
					// alone.
					params.put("searchContent",content);
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					Log.d("weixun", HttpApi.searchKyList()+params+"");
					HttpUtil.post(HttpApi.searchKyList(),params,
							new HttpUtil.AHandler(GET_SEARCH_DATA_TAG,null,new MyAsyncHttpListener()));
				}
				break;
			default:
				break;
		}
	}

	// 接口返回数据处理
	public class MyAsyncHttpListener implements	HttpUtil.AHandler.CompleteAsyncHttpListener {

		// 请求成功
		public void onRequestSuccess(int statusCode, Header[] headers,
									 byte[] response, int TAG, Object obj) {
			switch (TAG) {
				case GET_SEARCH_DATA_TAG:
					if (dialog != null) {
						dialog.cancel();
					}
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						KongViceChineseObj post = GsonParser.getJsonToBean(resoultData, KongViceChineseObj.class);
						// Only resultStatus 1000 replaces the rows; otherwise the server's
						// resultMessage is shown and the old rows stay.
						if (post.resultStatus == 1000) {
							chineselist = post.listData;
							// A null listData leaves the adapter showing its previous results.
							if (chineselist != null) {
								chineseAdapter.update(chineselist);
							}
						} else {
							ToastUtil.showShort(mContext, post.resultMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case LOAD_MORE_DATA:
					if (refresh_view != null) {
						refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
					// pagesize grows before the body is checked, so a failed or rejected load-more
					// still raises the next request's size.
					pagesize = pagesize + 5;
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						KongViceChineseObj post = GsonParser.getJsonToBean(resoultData, KongViceChineseObj.class);
						if (post.resultStatus == 1000) {
							chineselist = post.listData;
							if (chineselist != null) {
								chineseAdapter.update(chineselist);
							}
						} else {
							ToastUtil.showShort(mContext, post.resultMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case UPDATE_DATA_TAG:
					if (refresh_view != null) {
						refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
					// A refresh sends pageSize 10, but the next load-more starts again from 15.
					pagesize = 15;
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						KongViceChineseObj post = GsonParser.getJsonToBean(resoultData, KongViceChineseObj.class);
						if (post.resultStatus == 1000) {
							chineselist = post.listData;
							if (chineselist != null) {
								chineseAdapter.update(chineselist);
							}
						} else {
							ToastUtil.showShort(mContext, post.resultMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case BOOK_DATA_TAG:
					// The dialog here was opened in the button callback in initData.
					if (dialog != null) {
						dialog.cancel();
					}
					try {
						String resoultData = StringTool.getString(response);
						BaseHttpBean baseHttp = GsonParser.getJsonToBean(resoultData, BaseHttpBean.class);
						if (baseHttp.resultStatus == 1000) {
							// On success the subscribe view is hidden and the cancel view is
							// shown. CANCLE_BOOK_DATA_TAG does the reverse.
							showView.setVisibility(View.GONE);
							cancle.setVisibility(View.VISIBLE);
						} else {
							ToastUtil.showShort(mContext, baseHttp.resultMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case CANCLE_BOOK_DATA_TAG:
					if (dialog != null) {
						dialog.cancel();
					}
					try {
						String resoultData = StringTool.getString(response);
						BaseHttpBean baseHttp = GsonParser.getJsonToBean(resoultData, BaseHttpBean.class);
						// Unlike subscribing, cancelling shows the server's resultMessage whether
						// or not the status is 1000.
						ToastUtil.showShort(mContext, baseHttp.resultMessage);
						if (baseHttp.resultStatus == 1000) {
							// This restores the subscribe view and hides the cancel view, the
							// reverse of the BOOK_DATA_TAG branch.
							showView.setVisibility(View.VISIBLE);
							cancle.setVisibility(View.GONE);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}

		// 请求异常
		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
									 byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// Failures ignore TAG: both indicators stop and any dialog closes. For a failed
			// subscribe or cancel, the row's views keep their current visibility.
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
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 下拉刷新操作
					String content = et_search.getText().toString().trim();
					RequestParams params = new RequestParams();
					params.put("searchContent",content);
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					Log.d("weixun", HttpApi.searchKyList()+params+"");
					HttpUtil.post(HttpApi.searchKyList(),params,
							new HttpUtil.AHandler(UPDATE_DATA_TAG,null,new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					String content = et_search.getText().toString().trim();
					RequestParams params = new RequestParams();
					params.put("searchContent",content);
					// pageIndex stays at 1 and only pageSize grows, so each load-more fetches the
					// whole list again, just longer.
					params.put("pageSize", String.valueOf(pagesize));
					params.put("pageIndex", "1");
					Log.d("weixun", HttpApi.searchKyList()+params+"");
					HttpUtil.post(HttpApi.searchKyList(),params,
							new HttpUtil.AHandler(LOAD_MORE_DATA,null,new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

}
