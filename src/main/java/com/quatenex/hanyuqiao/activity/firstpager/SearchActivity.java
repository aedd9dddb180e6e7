/*
 * Searches the video catalogue by keyword and shows the matches in a pull-to-refresh list. A
 * search can start from the search button, a tap on a row of mAutoListView, or one of two fixed
 * suggestion labels. Each of these puts text into et_text and calls getSearchData, which posts the
 * query. Replies to the first search, to a pull-down refresh and to a load-more all come back
 * through MyAsyncHttpListener, which tells them apart by request tag and replaces the whole list.
 * Paging asks again for page 1 with a bigger pageSize, using pagesize as the shared counter, and
 * only the search button writes the term to a comma-separated SharedPreferences history.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.SearchAutoAdapter;
import com.quatenex.hanyuqiao.adapter.VideoListAdaper;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.SearchAutoData;
import com.quatenex.hanyuqiao.model.VideoListObj;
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
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private VideoListAdaper listAdapter;
	private PullableListView lv_searchdata;
	private ClearEditText et_text;
	private ImageView iv_back;
	private PullToRefreshLayout refresh_view;
	private TextView tv_search;
	private List<VideoListObj.VideoInfo> videolist;
	private ProgressDialog dialog;
	/**
	 * Page size for the next load-more. It starts at 15, grows by 5 after each load-more reply and
	 * goes back to 15 after a pull-down refresh reply; the first search and refresh ask for 10
	 * instead.
	 */
	private int pagesize = 15;
	private ListView mAutoListView;
	private SearchAutoAdapter mSearchAutoAdapter;
	private LinearLayout ll_hot; // 热门搜索的布局
	private TextView tv_xiang; // 视频中的像
	private TextView tv_chuan; // 视频中的传
	private TextView tv_history_title; // 历史搜索的标题
	private TextView tv_hot_title; // 热门搜索的标题
	/**
	 * Request tags passed to HttpUtil.AHandler and handed back to MyAsyncHttpListener, so one
	 * listener can tell the first search, a load-more and a refresh apart.
	 */
	private static final int GET_SEARCH_DATA_TAG = 1;
	private static final int LOAD_MORE_DATA = 2;
	private static final int UPDATE_DATA_TAG = 3;
	/**
	 * Used both as the SharedPreferences file name and as the key of the history string inside it.
	 */
	public static final String SEARCH_HISTORY = "search_history";

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_search = (TextView) findViewById(R.id.tv_search);
		et_text = (ClearEditText) findViewById(R.id.et_text);
		lv_searchdata = (PullableListView) findViewById(R.id.lv_searchdata);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new myRefreshListener());
		mAutoListView = (ListView) findViewById(R.id.auto_listview);
		tv_hot_title = (TextView) findViewById(R.id.tv_hot_title);
		ll_hot = (LinearLayout) findViewById(R.id.ll_hot);
		tv_history_title = (TextView) findViewById(R.id.tv_history_title);
		tv_xiang = (TextView) findViewById(R.id.tv_xiang);
		tv_chuan = (TextView) findViewById(R.id.tv_chuan);

		// The adapter is built around this list; later replies hand new lists to it through
		// updateList, and this field is reassigned to match.
		videolist = new ArrayList<VideoListObj.VideoInfo>();
		listAdapter = new VideoListAdaper(mContext, videolist);
		lv_searchdata.setAdapter(listAdapter);
		iv_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		tv_xiang.setOnClickListener(this);
		tv_chuan.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mSearchAutoAdapter = new SearchAutoAdapter(SearchActivity.this, 10);
		mAutoListView.setAdapter(mSearchAutoAdapter);
		mAutoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				SearchAutoData data = (SearchAutoData) mSearchAutoAdapter.getItem(position);
				// The field must be filled first because getSearchData reads the keyword from
				// et_text, not from the tapped row.
				et_text.setText(data.getContent());
				getSearchData();
			}
		});
		lv_searchdata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row comes from listAdapter, which holds the latest reply, and is passed
				// under "videoData" to the course details screen.
				VideoListObj.VideoInfo videoData = (VideoListObj.VideoInfo) listAdapter.getItem(position);
				Intent intent = new Intent(mContext, TeachDetailsActivity.class); // 课程详情
				intent.putExtra("videoData", videoData);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.tv_search:
			// Saving runs before mSearchAutoAdapter.initSearchHistory, and the search runs last;
			// the two suggestion labels below search without touching the history.
			saveSearchHistory();
			mSearchAutoAdapter.initSearchHistory();
			getSearchData();
			break;
		case R.id.tv_xiang: // 视频中的像
			et_text.setText(tv_xiang.getText().toString());
			getSearchData();
			break;
		case R.id.tv_chuan: // 视频中的传
			et_text.setText(tv_chuan.getText().toString());
			getSearchData();
			break;
		}
	}

	/*
	 * 获取搜索的视频数据
	 */
	private void getSearchData() {
		// The keyword is trimmed; an empty field is still sent, as an empty searchContent.
		String content = et_text.getText().toString().trim();

		// When offline only a toast is shown: no dialog opens, no request is sent, and the current
		// list stays.
		if (!CommonUtils.isNetWorkConnected(this)) {
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		} else {
			// A new dialog is made for each search and kept in the field so the reply or failure
			// handler can cancel it.
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("searchContent", content); // 搜索关键字
			// The first search always asks for page 1 with 10 rows; larger pages come from
			// myRefreshListener.
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			Log.d("weixun", "" + HttpApi.searchVedioList() + params);
			HttpUtil.post(HttpApi.searchVedioList(), params, new HttpUtil.AHandler(GET_SEARCH_DATA_TAG, null, new MyAsyncHttpListener()));
		}
	}

	/**
	 * Handles replies for all three tags. Each success branch parses a VideoListObj and, when
	 * resultStatus is 1000, swaps in its listData (null becomes an empty list); any other status
	 * shows resultMessage, and a parse error is printed with the list left unchanged.
	 */
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_SEARCH_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					// Only the first-search reply switches the screen from the hot and history
					// views to the results list; the other two branches leave visibility as it is.
					tv_hot_title.setVisibility(View.GONE);
					ll_hot.setVisibility(View.GONE);
					tv_history_title.setVisibility(View.GONE);
					mAutoListView.setVisibility(View.GONE);
					refresh_view.setVisibility(View.VISIBLE);
					VideoListObj videoObj = GsonParser.getJsonToBean(resoultData, VideoListObj.class);
					if (videoObj.resultStatus == 1000) {
						// A new term with no match clears the previous results.
						videolist = videoObj.listData != null ? videoObj.listData : new ArrayList<VideoListObj.VideoInfo>();
						listAdapter.updateList(videolist);
					} else {
						ToastUtil.showShort(mContext, videoObj.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOAD_MORE_DATA:
				if (refresh_view != null) {
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
				// This grows on every load-more reply, whatever the status: the first load-more
				// sends 15, its reply makes it 20, and the next load-more sends 20.
				pagesize = pagesize + 5;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					VideoListObj videoObj = GsonParser.getJsonToBean(resoultData, VideoListObj.class);
					if (videoObj.resultStatus == 1000) {
						videolist = videoObj.listData != null ? videoObj.listData : new ArrayList<VideoListObj.VideoInfo>();
						listAdapter.updateList(videolist);
					} else {
						ToastUtil.showShort(mContext, videoObj.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UPDATE_DATA_TAG:
				if (refresh_view != null) {
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
				// A refresh reply resets the load-more size, so after refreshing to 10 rows the
				// next load-more asks for 15 again.
				pagesize = 15;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					VideoListObj videoObj = GsonParser.getJsonToBean(resoultData, VideoListObj.class);
					if (videoObj.resultStatus == 1000) {
						videolist = videoObj.listData != null ? videoObj.listData : new ArrayList<VideoListObj.VideoInfo>();
						listAdapter.updateList(videolist);
					} else {
						ToastUtil.showShort(mContext, videoObj.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// The tag is not checked here, so both the refresh and load-more animations are ended
			// and any dialog is cancelled. pagesize is left unchanged, so the next load-more
			// retries the same size.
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

	/*
	 * 保存查询历史
	 */
	private void saveSearchHistory() {
		// Only a non-blank trimmed term is saved.
		String text = et_text.getText().toString().trim();
		if (text.length() >= 1) {
			int i;
			SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
			String longhistory = sp.getString(SEARCH_HISTORY, "");
			// Example: the stored value "a,b,c," with text "b" splits to [a,b,c]; the loop removes
			// "b", it goes to the front as [b,a,c], and "b,a,c," is written back. An empty store
			// splits to [""], giving "b,,", which reads back as [b] because split drops trailing
			// empty pieces.
			String[] tmpHistory = longhistory.split(",");
			ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));
			if (history.size() > 0) {
				for (i = 0; i < history.size(); i++) {
					// Only the first equal entry is removed before the term is put at index 0.
					if (text.equals(history.get(i))) {
						history.remove(i);
						break;
					}
				}
				history.add(0, text);
			}

			if (history.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (i = 0; i < history.size(); i++) {
					sb.append(history.get(i) + ",");
				}
				// commit writes synchronously, so the history is stored before the search request
				// goes out.
				sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
			} else {
				sp.edit().putString(SEARCH_HISTORY, text + ",").commit();
			}
		}
	}

	/**
	 * Pull-down and pull-up handlers for refresh_view. Each one posts a message delayed by 1000 ms
	 * on a new Handler bound to the calling thread's looper, then sends the request; the reply
	 * ends the matching animation in MyAsyncHttpListener.
	 */
	public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The keyword is read when the delayed message runs, so edits made during the
					// one-second wait are used.
					String content = et_text.getText().toString().trim();
					RequestParams params = new RequestParams();
					params.put("searchContent", content); // 搜索关键字
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					Log.d("weixun", "" + HttpApi.searchVedioList() + params);
					HttpUtil.post(HttpApi.searchVedioList(), params, new HttpUtil.AHandler(UPDATE_DATA_TAG, null, new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					String content = et_text.getText().toString().trim();
					RequestParams params = new RequestParams();
					params.put("searchContent", content); // 搜索关键字
					// This is still page 1: load-more fetches again from the start with the larger
					// pagesize, and the reply replaces the whole list.
					params.put("pageSize", String.valueOf(pagesize));
					params.put("pageIndex", "1");
					Log.d("weixun", "" + HttpApi.searchVedioList() + params);
					HttpUtil.post(HttpApi.searchVedioList(), params, new HttpUtil.AHandler(LOAD_MORE_DATA, null, new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

}
