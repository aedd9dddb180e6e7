/*
 * Searches posts by the text in et_search, always with postSource 1, and lists them through
 * BottomAdapter in a pull-to-refresh view. The search button, a pull-down and a pull-up post to
 * HttpApi.searchCustompostList() tagged 1, 3 and 2. MyAsyncHttpListener dispatches on that tag,
 * dismisses the dialog or indicator that belongs to it, and on resultStatus 1000 passes the
 * returned listData to the adapter. pagesize is written by the success branches and read by
 * onLoadMore, so how many rows a pull-up fetches depends on how many load-mores have succeeded
 * since the last refresh. Rows here have no item-click handler.
 */
package com.quatenex.hanyuqiao.activity.found;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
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
import com.quatenex.hanyuqiao.widgetview.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FoundSearchActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back;
	private TextView tv_found;
	private ClearEditText et_search;
	private PullToRefreshLayout refresh_view;
    private PullableListView lv_search;
    private BottomAdapter postAdapter;
    private List<HomePageList.Post> postlist;
	/**
	 * The success callback branches on these values, so they must stay distinct.
	 */
	private static final int UPDATE_DATA_TAG  =3;
    private static final int LOAD_MORE_DATA = 2;
    private static final int GET_SEARCH_DATA_TAG=1;
    private ProgressDialog dialog;
    /**
     * Sent as pageSize by load-more only: it starts at 15, gains 5 after each load-more reply and
     * returns to 15 after a refresh.
     */
    private int pagesize=15;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_found_search);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		tv_found=(TextView) findViewById(R.id.tv_found);
		et_search=(ClearEditText) findViewById(R.id.et_search);
		refresh_view=(PullToRefreshLayout) findViewById(R.id.refresh_view);
		lv_search=(PullableListView) findViewById(R.id.lv_search);
		iv_back.setOnClickListener(this);
		refresh_view.setOnRefreshListener(new myRefreshListener());
		tv_found.setOnClickListener(this);
	}

	@Override
	public void initData() {
		postlist=new ArrayList<HomePageList.Post>();
		// The adapter is built once around an empty list; search results reach it through
		// updateData.
		postAdapter=new BottomAdapter(mContext,postlist);
		lv_search.setAdapter(postAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_found:
			// An empty or blank query is not rejected and is posted as an empty searchContent.
			String content=et_search.getText().toString().trim();
			if(!CommonUtils.isNetWorkConnected(this))
			{
				ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
				return;
			}
	
			// A new dialog is made for each search; touches outside it are ignored until a
			// callback cancels it.
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("searchContent", content);
			// postSource is fixed at "1" in all three requests of this screen.
			params.put("postSource", "1");
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			Log.d("weixun", HttpApi.searchCustompostList()+params);
			HttpUtil.post(HttpApi.searchCustompostList(), params,
					new HttpUtil.AHandler(GET_SEARCH_DATA_TAG, null,
							new MyAsyncHttpListener()));
			break;
		default:
			break;
		}
		
	}
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener
	{

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_SEARCH_DATA_TAG: 
				// The dialog is cancelled before the body is parsed, so a parse exception cannot
				// leave it showing.
				if(dialog!=null){
					dialog.cancel();
				}
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						MyPostBean post = GsonParser.getJsonToBean(resoultData, MyPostBean.class);
						// Only 1000 replaces the rows; any other status shows resultMessage and
						// keeps the list, and a null listData is skipped too.
						if (post.resultStatus == 1000) {
							postlist = post.listData;
							if(postlist!=null){
								postAdapter.updateData(postlist);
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
				// pagesize advances before the reply is checked, so a rejected reply still counts.
				// Example: a pull-up sends 15, the reply comes back, and the next pull-up sends
				// 20.
				pagesize = pagesize + 5;
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						MyPostBean post = GsonParser.getJsonToBean(resoultData, MyPostBean.class);
						if (post.resultStatus == 1000) {
							// Each load-more reply is page 1 with more rows, so the list is
							// replaced whole, not extended.
							postlist = post.listData;
							if(postlist!=null){
								postAdapter.updateData(postlist);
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
				// Refresh resets the growth, so the next pull-up starts again at 15.
				pagesize = 15;
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						MyPostBean post = GsonParser.getJsonToBean(resoultData, MyPostBean.class);
						if (post.resultStatus == 1000) {
							postlist = post.listData;
							if(postlist!=null){
								postAdapter.updateData(postlist);
							}
						} else {
							ToastUtil.showShort(mContext, post.resultMessage);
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
				// TAG is not checked on failure, so both pull indicators and the dialog are closed
				// whichever request failed, and pagesize keeps its value.
				if (refresh_view != null) {
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
				if(dialog!=null){
					dialog.cancel();
				}
				ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
			}	
		
	};
	public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// The post is delayed 1000 ms through a one-off Handler, and et_search is read only
			// when the message runs.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					String content=et_search.getText().toString().trim();
					RequestParams params = new RequestParams();
					params.put("searchContent", content);
					params.put("postSource", "1");
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					Log.d("weixun", HttpApi.searchCustompostList()+params);
					HttpUtil.post(HttpApi.searchCustompostList(), params,
							new HttpUtil.AHandler(UPDATE_DATA_TAG, null,
									new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
			}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					String content=et_search.getText().toString().trim();
					RequestParams params = new RequestParams();
					params.put("searchContent", content);
					params.put("postSource", "1");
					// The current pagesize is sent with pageIndex fixed at 1, so loading more
					// means fetching a larger first page.
					params.put("pageSize", String.valueOf(pagesize));
					params.put("pageIndex", "1");
					Log.d("weixun", HttpApi.searchCustompostList()+params);
					HttpUtil.post(HttpApi.searchCustompostList(), params,
							new HttpUtil.AHandler(LOAD_MORE_DATA, null,
									new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}
}
