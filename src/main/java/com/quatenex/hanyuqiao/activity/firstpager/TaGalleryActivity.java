/*
 * Shows the images of one user, chosen by the custId extra, in a pull-to-refresh grid, and opens a
 * full-screen pager when an image is tapped. initData sends the first request, and
 * myRefreshListener sends refresh and load-more requests after a one-second delay.
 * MyAsyncHttpListener handles all three replies by tag and replaces gallerlist with the returned
 * list. Load-more always asks for page 1 with pagesize rows; the size grows by 5 after each
 * load-more reply and resets to 15 after a refresh reply.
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
import com.quatenex.hanyuqiao.activity.ImagePagerActivity;
import com.quatenex.hanyuqiao.adapter.GalleryAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.GalleryBean;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.pulltorefresh.PullToRefreshLayout;
import com.quatenex.hanyuqiao.pulltorefresh.PullableGridView;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TaGalleryActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private GalleryAdapter adapter;
	private PullableGridView gv_gallery;
	private PullToRefreshLayout refresh_view;
	private TextView tv_screen;
	private TextView tv_all;
	private TextView tv_gallery_title; // 标题、
	private List<GalleryBean.GalleryBeanInfo> gallerlist;
	/**
	 * Owner of the gallery; it stays 0 when the activity starts without extras, and every request
	 * sends it.
	 */
	private int custId;
	private ProgressDialog dialog;
	/**
	 * Next load-more size, following the scheme described in the handlers below: 15, then 20, then
	 * 25, and so on; the first load and refresh ask for 10.
	 */
	private int pagesize = 15;
	/**
	 * Tags that route each reply to its branch in MyAsyncHttpListener.
	 */
	private static final int GET_ALL_GALLERY = 1;
	private static final int LOAD_MORE_DATA = 2;
	private static final int UPDATE_DATA_TAG = 3;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gallery);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		gv_gallery = (PullableGridView) findViewById(R.id.gv_gallery);
		tv_screen = (TextView) findViewById(R.id.tv_screen);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_gallery_title = (TextView) findViewById(R.id.tv_gallery_title);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new myRefreshListener());

		tv_screen.setVisibility(View.GONE);
		tv_gallery_title.setText("Ta的图库");
		iv_back.setOnClickListener(this);
		gallerlist = new ArrayList<GalleryBean.GalleryBeanInfo>();
		adapter = new GalleryAdapter(mContext, gallerlist);
		gv_gallery.setAdapter(adapter);
		gv_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// URLs are rebuilt from gallerlist on each tap, so they follow the latest reply,
				// and position serves as the start index because the array keeps list order.
				// Example: with three images, tapping the second opens the pager at index 1 of
				// [u0,u1,u2].
				String[] urls = new String[gallerlist.size()];
				for (int i = 0; i < gallerlist.size(); i++) {
					GalleryBean.GalleryBeanInfo info = gallerlist.get(i);
					urls[i] = info.imageUrl;
				}
				imageBrower(position, urls);
			}
		});
	}

	@Override
	public void initData() {
		// getInt returns 0 when the key is absent. Read before the network check, so a refresh
		// after opening offline still asks for this user.
		if (getIntent().getExtras() != null) {
			custId = getIntent().getExtras().getInt("custId");
		}
		if (!CommonUtils.isNetWorkConnected(this)) {
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		} else if (getIntent().getExtras() != null) {
			// The dialog is kept in the field so either the reply or the failure handler can
			// cancel it.
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("custId", String.valueOf(custId));
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			Log.d("weixun", "" + params);
			HttpUtil.post(HttpApi.getCustomGalleryList(), params, new HttpUtil.AHandler(GET_ALL_GALLERY, null, new MyAsyncHttpListener()));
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
	 * 打开图片查看器
	 * 
	 * @param position
	 * @param urls2
	 */
	private void imageBrower(int position, String[] urls2) {
		// All the URLs and the tapped index go to the pager under "image_urls" and "image_index".
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Both handlers post a message to themselves with a 1000 ms delay and send the request when it
	 * arrives; the request tag tells MyAsyncHttpListener which animation to finish.
	 */
	public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params = new RequestParams();
					params.put("custId", String.valueOf(custId));
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					Log.d("weixun", "" + params);
					HttpUtil.post(HttpApi.getCustomGalleryList(), params, new HttpUtil.AHandler(UPDATE_DATA_TAG, null, new MyAsyncHttpListener()));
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
					params.put("custId", String.valueOf(custId));
					// The page stays at 1 while the size grows, so each load-more fetches
					// everything so far and the reply replaces the grid's list.
					params.put("pageSize", String.valueOf(pagesize));
					params.put("pageIndex", "1");
					Log.d("weixun", "" + params);
					HttpUtil.post(HttpApi.getCustomGalleryList(), params, new HttpUtil.AHandler(LOAD_MORE_DATA, null, new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

	/**
	 * Each success branch parses a GalleryBean. Status 1000 with a list replaces gallerlist and
	 * updates the adapter, another status shows resultMessage, and a parse error is printed and
	 * otherwise ignored.
	 */
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_ALL_GALLERY:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					GalleryBean gallery = GsonParser.getJsonToBean(resoultData, GalleryBean.class);
					if (gallery.resultStatus == 1000) {
						// A missing list leaves the grid and gallerlist as they were.
						if (gallery.listData != null) {
							gallerlist = gallery.listData;
							adapter.update(gallerlist);
						}
					} else {
						ToastUtil.showShort(mContext, gallery.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOAD_MORE_DATA:
				if (refresh_view != null) {
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
				// Bumped on every load-more reply, even on a non-1000 status or a parse error: a
				// load-more that sent 15 makes the next one send 20.
				pagesize = pagesize + 5;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					GalleryBean gallery = GsonParser.getJsonToBean(resoultData, GalleryBean.class);
					if (gallery.resultStatus == 1000) {
						if (gallery.listData != null) {
							gallerlist = gallery.listData;
							adapter.update(gallerlist);
						}
					} else {
						ToastUtil.showShort(mContext, gallery.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UPDATE_DATA_TAG:
				if (refresh_view != null) {
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
				// After a refresh reply, the next load-more starts again at 15.
				pagesize = 15;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					GalleryBean gallery = GsonParser.getJsonToBean(resoultData, GalleryBean.class);
					if (gallery.resultStatus == 1000) {
						if (gallery.listData != null) {
							gallerlist = gallery.listData;
							adapter.update(gallerlist);
						}
					} else {
						ToastUtil.showShort(mContext, gallery.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// The failed request's tag is not used here, so both animations are ended and any
			// dialog is cancelled; pagesize stays the same, so the next load-more retries the same
			// size.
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
}
