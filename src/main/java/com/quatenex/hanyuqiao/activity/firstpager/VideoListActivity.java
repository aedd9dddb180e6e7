/*
 * Shows a list of videos for the category id passed in the launching intent and opens a detail
 * screen for the tapped row. initData sends the first request behind a progress dialog.
 * Pull-to-refresh and load-more send the same request after a one-second delay. Each request
 * carries a tag so the shared MyAsyncHttpListener knows which indicator to close. Each successful
 * response replaces the whole list instead of appending to it. Load-more asks for a larger page
 * size while keeping page index 1, so pagesize is state shared between the listener and the
 * load-more request.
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
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.VideoListAdaper;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.VideoListObj;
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
 * 描述：视频列表
 *
 */
public class VideoListActivity extends BaseActivity {
	/**
	 * Request tags passed to HttpUtil.AHandler and handed back in onRequestSuccess, where they
	 * decide which indicator to close and how pagesize changes.
	 */
	private final static int UPDATE_VEDIO_LIST_TAG = 1;
	private static final int GET_VEDIO_TAG = 2;
	private final static int LOAD_MORE_DATA = 3;

	private PullableListView lv_video_view;
	private PullToRefreshLayout refresh_view;
	private VideoListAdaper listAdapter;
	private ImageView iv_back;
	private TextView tv_title;
	private ProgressDialog dialog;

	private boolean isFirstIn = true;
	/**
	 * Starts at 15, grows by 5 after each successful load-more and resets to 15 after each
	 * successful refresh. The initial request and refreshes ask for 10, so the first load-more
	 * fetches 5 rows more than are shown.
	 */
	private int pagesize = 15; // page size requested on load more
	/**
	 * Replaced by each successful response's list and then passed to the adapter.
	 */
	private List<VideoListObj.VideoInfo> list;
	private int categoryId;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_videolist);
		
		lv_video_view = (PullableListView) findViewById(R.id.lv_video_view);
		refresh_view = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		refresh_view.setOnRefreshListener(new myRefreshListener());
		list = new ArrayList<VideoListObj.VideoInfo>();
		listAdapter = new VideoListAdaper(mContext,list);
		lv_video_view.setAdapter(listAdapter);
				
		iv_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		lv_video_view.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row object comes from the adapter by position and travels to
				// TeachDetailsActivity as the "videoData" extra.
				VideoListObj.VideoInfo videoData = (VideoListObj.VideoInfo)listAdapter.getItem(position);
				Intent intent = new Intent(mContext, TeachDetailsActivity.class);
				intent.putExtra("videoData", videoData);
				startActivity(intent);
				
			}
		});	
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	@Override
	public void initData() {
		// With no extras, categoryId keeps its default 0, and 0 is still sent in the request.
		if (this.getIntent().getExtras() != null) {
			categoryId = this.getIntent().getExtras().getInt("categoryId");
		}	
		// When offline, only a toast is shown and no request is made, so the list stays empty
		// until a pull gesture.
		if(!CommonUtils.isNetWorkConnected(this)){
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		}else {
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("categoryId",String.valueOf(categoryId));
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			Log.d("weixun", "" + params);
			HttpUtil.post(HttpApi.getVedioList(), params, new HttpUtil.AHandler(
					GET_VEDIO_TAG, null, new MyAsyncHttpListener()));
			
		}
	}
	
	
	/**
	 * 网络请求监听器
	 *
	 */
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			
			// The tag chooses the cleanup: refresh closes the refresh indicator, the first load
			// cancels the dialog, and load-more closes the load-more indicator. Parsing is the
			// same in all three branches.
			switch(TAG){
			case UPDATE_VEDIO_LIST_TAG:
				if(refresh_view != null) {
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
				// Reset before parsing, so it happens even when the body fails to parse.
				pagesize = 15;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					VideoListObj  videoObj = GsonParser.getJsonToBean(resoultData, VideoListObj.class);
					// The list is updated only when resultStatus equals 1000; otherwise the
					// current rows stay as they are. A null parse result throws here and is caught
					// below.
					if(videoObj.resultStatus == 1000){
						list = videoObj.listData;
						if (list != null && list.size() > 0) {
							// The screen title is taken from the first row's vedioTag, so an empty
							// list leaves both the title and the rows unchanged.
							tv_title.setText(list.get(0).vedioTag);
							listAdapter.updateList(list);
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_VEDIO_TAG:
				if(dialog != null){
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					VideoListObj  videoObj = GsonParser.getJsonToBean(resoultData, VideoListObj.class);
					if(videoObj.resultStatus == 1000){
						list = videoObj.listData;
						if (list != null && list.size() > 0) {
							tv_title.setText(list.get(0).vedioTag);
							listAdapter.updateList(list);
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOAD_MORE_DATA:
				if(refresh_view != null) {
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
				// Grows even if the body then fails to parse. For example, 15 is requested, and
				// after success the next load-more asks for 20.
				pagesize += 5;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					VideoListObj  videoObj = GsonParser.getJsonToBean(resoultData, VideoListObj.class);
					if(videoObj.resultStatus == 1000){
						list = videoObj.listData;
						if (list != null && list.size() > 0) {
							tv_title.setText(list.get(0).vedioTag);
							listAdapter.updateList(list);
						}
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
			// The failure callback does not check the tag: it cancels the dialog and closes both
			// indicators with SUCCEED whichever request failed.
			if(dialog != null){
				dialog.cancel();	
			}
			if(refresh_view != null) {
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
			
		}
		
	}
	
	public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// The Handler is bound to the thread calling onRefresh, and its message fires after
			// 1000 ms to send the request.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params = new RequestParams();
					params.put("categoryId",String.valueOf(categoryId));
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					Log.d("weixun", "" + params);
					HttpUtil.post(HttpApi.getVedioList(), params, new HttpUtil.AHandler(
							UPDATE_VEDIO_LIST_TAG, null, new MyAsyncHttpListener()));			
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params = new RequestParams();
					params.put("categoryId",String.valueOf(categoryId));
					// pagesize is read when the delayed message runs, not when the gesture starts.
					params.put("pageSize", String.valueOf(pagesize));
					params.put("pageIndex", "1");
					Log.d("weixun", "" + params);
					HttpUtil.post(HttpApi.getVedioList(), params, new HttpUtil.AHandler(
							LOAD_MORE_DATA, null, new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}
	

}
