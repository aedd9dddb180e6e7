/*
 * Shows an organisation's videos in a pull-to-refresh list and opens a detail screen for a tapped
 * video. The initial load, the pull-down refresh and the pull-up load-more all post to the same
 * org video endpoint with pageIndex 1. A tag passed to HttpUtil.AHandler tells the shared
 * MyAsyncHttpListener which of the three answered. Each successful parse replaces the whole
 * adapter list instead of appending to it, and the pagesize field carries the growing load-more
 * size between calls. initData's response writes to the adapter that initView creates, so initView
 * must run first.
 */
package com.quatenex.hanyuqiao.activity.mechainsm;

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
import com.quatenex.hanyuqiao.activity.firstpager.TeachDetailsActivity;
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

public class MoreVideoActivity extends BaseActivity {
	private PullableListView lv_video_view;
	private List<VideoListObj.VideoInfo> list;
	private VideoListAdaper listAdapter;
	/**
	 * Request tags: each AHandler gets one, and onRequestSuccess switches on it to decide which
	 * indicator to close and how to treat pagesize.
	 */
	private static final int UPDATE_VEDIO_LIST_TAG = 1;
	private static final int GET_VEDIO_TAG = 2;
	private static final int LOAD_MORE_DATA = 3;
	private ProgressDialog dialog;
	private ImageView iv_back;
	private PullToRefreshLayout refresh_view;
	/**
	 * Sent as the orgId parameter of every request; stays 0 when the launching intent has no
	 * extras.
	 */
	private int orgid;
	// Load more re-requests page 1 with a page size that grows by 5 each time
	private int pagesize =15;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_videolist);
		lv_video_view=(PullableListView)findViewById(R.id.lv_video_view);
		refresh_view=(PullToRefreshLayout)findViewById(R.id.refresh_view);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		refresh_view.setOnRefreshListener(new myRefreshListener());
		// The adapter starts on an empty list so the view has something to bind before the first
		// response, which later hands it a new list through updateList.
		list=new ArrayList<VideoListObj.VideoInfo>();
		listAdapter=new VideoListAdaper(mContext, list);
		lv_video_view.setAdapter(listAdapter);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_video_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item comes from the adapter by position rather than from the list field,
				// because each response reassigns that field before its null check.
				VideoListObj.VideoInfo videoData=(VideoListObj.VideoInfo) listAdapter.getItem(position);
				Intent TeachDetails=new  Intent(mContext,TeachDetailsActivity.class);
				TeachDetails.putExtra("videoData", videoData);
				startActivity(TeachDetails);
			}
		});
		
	}

	@Override
	public void initData() {
		// Bundle.getInt gives 0 when "orgid" is absent, so the request then sends orgId=0.
		if(getIntent().getExtras()!=null){
			orgid=getIntent().getExtras().getInt("orgid");
		}
		// Without a network only a toast is shown, no dialog is created and no request is sent, so
		// dialog can still be null when the callbacks check it.
		if(!CommonUtils.isNetWorkConnected(this)){
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		}else{
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在加载...");  
		dialog.show();
		// The first load asks for 10 items, but the first load-more asks for pagesize (15), so
		// load-more returns a larger first page rather than a next page.
		RequestParams params=new RequestParams();
		params.put("orgId",String.valueOf(orgid));
		params.put("pageSize","10");
		params.put("pageIndex","1");
		Log.d("weixun", ""+params);
		HttpUtil.post(HttpApi.getOrgvedioList(), params, new HttpUtil.AHandler(GET_VEDIO_TAG,null,new MyAsyncHttpListener()));
		}
	}
public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener{

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			// Closes the loading dialog and shows the list only when resultStatus is 1000 and
			// listData is present. Any other status leaves the list unchanged with no message, and
			// a parse exception is only printed.
			case GET_VEDIO_TAG:
				if(dialog!=null){
					dialog.cancel();
				}
				try {
					String resoultData=StringTool.getString(response);
					System.out.println(resoultData);
					VideoListObj videoObj=GsonParser.getJsonToBean(resoultData, VideoListObj.class);
					if(videoObj.resultStatus==1000){
						list=videoObj.listData;
						if(list!=null){
							listAdapter.updateList(list);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				break;
			// A refresh closes its indicator and resets pagesize to 15, so the next load-more asks
			// for 15 again even though the refresh itself asked for 10.
			case UPDATE_VEDIO_LIST_TAG:

				if(MoreVideoActivity.this.refresh_view!=null){
					MoreVideoActivity.this.refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
				pagesize=15;
				try {
					String resoultData=StringTool.getString(response);
					System.out.println(resoultData);
					VideoListObj videoObj=GsonParser.getJsonToBean(resoultData, VideoListObj.class);
					if(videoObj.resultStatus==1000){
						list=videoObj.listData;
						if(list!=null){
							listAdapter.updateList(list);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				break;
			// Each successful load-more grows pagesize by 5: the first sends 15 and sets it to 20,
			// the next sends 20 and sets it to 25. This growth happens even when the status is not
			// 1000, and an empty list keeps the current rows.
			case LOAD_MORE_DATA:
				if(refresh_view!=null){
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
				pagesize=pagesize+5;
				try {
					String resoultData=StringTool.getString(response);
					System.out.println(resoultData);
					VideoListObj videoObj=GsonParser.getJsonToBean(resoultData, VideoListObj.class);
					if(videoObj.resultStatus==1000){
						list=videoObj.listData;
						if(list!=null&&list.size()>0){
							listAdapter.updateList(list);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				break;
			}
		}

		/**
		 * Runs for any tag, so it cancels the dialog and ends both the refresh and the load-more
		 * indicators whichever request failed. pagesize is untouched, so a retried load-more asks
		 * for the same size.
		 */
		@Override
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse,
				Throwable throwable, int TAG,Object obj) {

			if(dialog!=null){
				dialog.cancel();
			}
			if(refresh_view!=null){
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
		
	}
public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {
	
	/**
	 * Sends the request when a Handler message fires 1000 ms after the pull, asking again for the
	 * first 10 videos. The indicator is closed by the listener, not here.
	 */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
			
				RequestParams params=new RequestParams();
				params.put("orgId",String.valueOf(orgid));
				params.put("pageSize","10");
				params.put("pageIndex","1");
				Log.d("weixun", ""+params);
				 HttpUtil.post(HttpApi.getOrgvedioList(), params, new HttpUtil.AHandler(UPDATE_VEDIO_LIST_TAG,null,new MyAsyncHttpListener()));
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Uses the same 1000 ms delay as onRefresh, but sends the current pagesize with pageIndex 1,
	 * so every load-more refetches the list from the start in a bigger page.
	 */
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				RequestParams params=new RequestParams();
				params.put("orgId",String.valueOf(orgid));
				params.put("pageSize",String.valueOf(pagesize));
				params.put("pageIndex","1");
				Log.d("weixun", ""+params);
				HttpUtil.post(HttpApi.getOrgvedioList(), params, new HttpUtil.AHandler(LOAD_MORE_DATA,null,new MyAsyncHttpListener()));
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

}

}
