/*
 * Shows the posts for one department, whose id arrives as the int extra "departId", loaded from
 * the ask-post list endpoint. initData sends the first request behind a progress dialog;
 * pull-to-refresh and load-more post to the same endpoint after a one-second Handler delay. Every
 * response reaches one listener, which picks its branch from the integer tag handed to
 * HttpUtil.AHandler and gives the adapter the server's listData in place of the old postlist.
 * Load-more always asks for page 1 with a growing pageSize, so more rows come from a larger first
 * page. Tapping a row opens PostDetailsActivity for that post.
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

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.firstpager.PostDetailsActivity;
import com.quatenex.hanyuqiao.adapter.KongPostAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.HomePageList;
import com.quatenex.hanyuqiao.model.KongPostObj;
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
 * 空语帖子列表
 */
public class KongPostActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private int departId;
	private ProgressDialog dialog;
	/**
	 * These tags travel with each request inside HttpUtil.AHandler and come back as TAG in
	 * onRequestSuccess, where they select the branch; they only need to differ from one another.
	 */
	private final static int GET_DATA_TAG = 0X001;// 查询帖子列表
	private final static int UPDATE_NEARBY_TAG = 0X002;// 刷新帖子列表
	private final static int LOAD_MORE_DATA = 0X003;// 加载更多帖子
	private List<HomePageList.Post> postlist;
	private KongPostAdapter kongAdapter;
	private PullableListView lv_kongpost;
	private PullToRefreshLayout refresh_view;
	/**
	 * The pageSize sent by load-more. It starts at 15, goes back to 15 after a successful refresh,
	 * and grows by 5 after each load-more response: the first load-more asks for 15, the next for
	 * 20.
	 */
	private int pagesize = 15;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_kong_post);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new myRefreshListener());
		lv_kongpost = (PullableListView) findViewById(R.id.lv_kongpost);

		iv_back.setOnClickListener(this);
		refresh_view.setOnRefreshListener(new myRefreshListener());
		postlist = new ArrayList<>();
		kongAdapter = new KongPostAdapter(mContext, postlist);
		lv_kongpost.setAdapter(kongAdapter);
		lv_kongpost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The post id is joined with "" so that PostDetailsActivity receives it as a
				// String extra under "postId".
				String id_ = ((HomePageList.Post) kongAdapter.getItem(position)).postId + "";
				Intent intent = new Intent(mContext, PostDetailsActivity.class);
				intent.putExtra("postId",id_);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		// Without extras no request is sent and the list stays empty.
		if (getIntent().getExtras() != null) {
			Bundle b = getIntent().getExtras();
			departId = b.getInt("departId");
			// The network check comes before the dialog is built, so an offline user gets a toast
			// and no dialog.
			if (!CommonUtils.isNetWorkConnected(this)) {
				ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
			} else {
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("正在加载...");
				dialog.show();
				RequestParams params = new RequestParams();
				params.put("departId", String.valueOf(departId));
				params.put("pageSize", "10");
				params.put("pageIndex", "1");
				Log.d("weixun", HttpApi.getAskpostList()+params+"");
				// GET_DATA_TAG routes this response to the branch that closes the dialog.
				HttpUtil.post(HttpApi.getAskpostList(),params,
						new HttpUtil.AHandler(GET_DATA_TAG,null,new MyAsyncHttpListener()));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				finish();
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
				case GET_DATA_TAG:
					// Only this branch closes the dialog, because only initData opens one; refresh
					// and load-more rely on the pull layout's indicators instead.
					if (dialog != null) {
						dialog.cancel();
					}
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						KongPostObj kong = GsonParser.getJsonToBean(resoultData, KongPostObj.class);
						// Only resultStatus 1000 counts as success; any other status shows the
						// server's resultMessage.
						if (kong.resultStatus == 1000) {
							postlist = kong.listData;
							// A null listData leaves the adapter with its previous rows, even
							// though the postlist field now holds null.
							if (postlist != null) {
								kongAdapter.updateData(postlist);
							}
						} else {
							ToastUtil.showShort(mContext,
									kong.resultMessage);
						}
					} catch (Exception e) {
						// Parse errors, including a null bean from the parser, are only printed;
						// the dialog is already closed by this point.
						e.printStackTrace();
					}
					break;
				case UPDATE_NEARBY_TAG:
					// The refresh indicator is stopped before parsing, so it stops even when
					// parsing fails.
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
					pagesize = 15;
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						KongPostObj kong = GsonParser.getJsonToBean(resoultData, KongPostObj.class);
						if (kong.resultStatus == 1000) {
							postlist = kong.listData;
							if (postlist != null) {
								kongAdapter.updateData(postlist);
							}
						} else {
							ToastUtil.showShort(mContext,
									kong.resultMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case LOAD_MORE_DATA:
					if (refresh_view != null) {
						refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
					// pagesize grows before the body is checked, so it grows even when the status
					// is not 1000 or parsing throws.
					pagesize = pagesize + 5;
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						KongPostObj kong = GsonParser.getJsonToBean(resoultData, KongPostObj.class);
						if (kong.resultStatus == 1000) {
							postlist = kong.listData;
							if (postlist != null) {
								kongAdapter.updateData(postlist);
							}
						} else {
							ToastUtil.showShort(mContext,
									kong.resultMessage);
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
			// The failure callback does not branch on TAG, so it ends both the refresh and the
			// load-more indicators and any open dialog.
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
			// This Handler uses the calling thread's looper and sends itself one empty message
			// with a 1000 ms delay; the request is posted when that message arrives, and the
			// message content is ignored.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 下拉刷新操作
					RequestParams params = new RequestParams();
					params.put("departId", String.valueOf(departId));
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					Log.d("weixun", HttpApi.getAskpostList()+params+"");
					HttpUtil.post(HttpApi.getAskpostList(), params,
							new HttpUtil.AHandler(UPDATE_NEARBY_TAG, null, new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params = new RequestParams();
					params.put("departId", String.valueOf(departId));
					// Only pageSize changes between load-more calls; pageIndex stays fixed at 1.
					params.put("pageSize", String.valueOf(pagesize));
					params.put("pageIndex", "1");
					Log.d("weixun", HttpApi.getAskpostList()+params+"");
					HttpUtil.post(HttpApi.getAskpostList(), params,
							new HttpUtil.AHandler(LOAD_MORE_DATA, null, new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}
}
