/*
 * Shows a grid of gallery images fetched from the server, with a category filter, pull-down
 * refresh and pull-up loading. Every request goes through HttpUtil.post to the same gallery-list
 * endpoint and carries a tag. MyAsyncHttpListener switches on that tag to close the matching
 * progress dialog or pull indicator. It then replaces gallerlist with the parsed listData and
 * hands it to the adapter. categryid is shared by all requests and changes only when
 * GalleryFilterActivity returns a choice, and tapping a cell opens ImagePagerActivity over the
 * URLs of the whole current list.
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
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 画廊
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The three request tags travel inside each HttpUtil.AHandler and come back as TAG in
	 * onRequestSuccess to choose the branch; TO_FILTER_TAG is instead the request code for the
	 * filter screen.
	 */
	private static final int GET_ALL_GALLERY = 1;
	private static final int TO_FILTER_TAG = 2;
	private static final int LOAD_MORE_DATA = 3;
	private static final int UPDATE_DATA_TAG = 4;
	private ImageView iv_back;
	private TextView tv_screen;
	private TextView tv_all;
	private PullableGridView gv_gallery;
	private GalleryAdapter adapter;
	private ProgressDialog dialog;
	/**
	 * Holds the items the grid currently shows; each successful reply swaps in its own list
	 * object, so the item click handler reads the same data the adapter was last given.
	 */
	private List<GalleryBean.GalleryBeanInfo> gallerlist;
	private PullToRefreshLayout refresh_view;
	/**
	 * Category sent as categoryId on every request; it is 0 until the filter screen returns,
	 * matching the all-categories entry GalleryFilterActivity adds with id 0.
	 */
	private int categryid = 0;
	/**
	 * Page size for pull-up loads only; the first load, filter reloads and pull-down refresh all
	 * send 20.
	 */
	private int pagesize = 30;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gallery);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		gv_gallery = (PullableGridView) findViewById(R.id.gv_gallery);
		tv_screen = (TextView) findViewById(R.id.tv_screen);
		tv_all = (TextView) findViewById(R.id.tv_all);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new myRefreshListener());
		iv_back.setOnClickListener(this);
		tv_screen.setOnClickListener(this);
		gallerlist = new ArrayList<>();
		adapter = new GalleryAdapter(mContext, gallerlist);
		gv_gallery.setAdapter(adapter);
		gv_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Collects every item's URL so the pager can swipe through the whole list,
				// starting at the tapped position; with 5 items and a tap on the third, it gets 5
				// URLs and index 2.
				String[] urls = new String[gallerlist.size()];
				for (int i = 0; i < gallerlist.size(); i++) {
					urls[i] = gallerlist.get(i).imageUrl;
				}
				imageBrower(position, urls);
			}
		});
	}

	/**
	 * 获取所有图片列表
	 */
	@Override
	public void initData() {
		// Without a network only a toast is shown and no dialog is created, so dialog may stay
		// null, which the listener's null checks allow for.
		if (!CommonUtils.isNetWorkConnected(this)) {
			ToastUtil.showShort(this.getApplicationContext(), "当前网络不可用");
		} else {
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("categoryId", String.valueOf(categryid));
			params.put("pageSize", "20");
			// Asks for page 1 with 20 items; the reply replaces whatever the grid showed.
			params.put("pageIndex", "1");
			HttpUtil.post(HttpApi.getGalleryList(), params,
					new HttpUtil.AHandler(GET_ALL_GALLERY, null, new MyAsyncHttpListener()));
		}
	}

	/**
	 * 图片浏览
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_screen:
			Intent intent = new Intent(mContext, GalleryFilterActivity.class);
			// The result comes back in onActivityResult, which acts on resultCode alone and does
			// not check this request code.
			startActivityForResult(intent, TO_FILTER_TAG);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求异步分类筛选
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// GALLERYFILTER_BACK_CODE is the code GalleryFilterActivity sets when its OK button is pressed. Any other
		// result, such as backing out, leaves the category and list unchanged.
		switch (resultCode) {
		case ConstantUtils.GALLERYFILTER_BACK_CODE:
			// GalleryFilterActivity always attaches an intent with both extras when it sets this
			// code, so data carries the new name and id.
			String filterName = data.getStringExtra("filterName");
			categryid = data.getExtras().getInt("categryid");
			tv_all.setText(filterName);
			if (!CommonUtils.isNetWorkConnected(this)) {
				ToastUtil.showShort(this.getApplicationContext(), "当前网络不可用");
			} else {
				// A new dialog replaces the field, so the listener cancels this latest one.
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("正在加载...");
				dialog.show();
				RequestParams params = new RequestParams();
				params.put("categoryId", String.valueOf(categryid));
				params.put("pageSize", "20");
				params.put("pageIndex", "1");
				HttpUtil.post(HttpApi.getGalleryList(), params,
						new HttpUtil.AHandler(GET_ALL_GALLERY, null, new MyAsyncHttpListener()));
			}
			break;
		default:
			break;
		}
	}

	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
			// Each branch first closes the UI indicator its request opened, then parses; a reply
			// that fails to parse or lacks the success status 1000 leaves the grid as it was, the
			// latter with the server's message toasted.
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
						// Each response replaces the whole list instead of appending to it. A null
						// list leaves the adapter and gallerlist as they were.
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
				// Grows the size for the next pull-up once this one succeeds: the first pull-up
				// sends 30, then 40, then 50; as each asks for page 1, every reply is a longer
				// list from the start.
				pagesize = pagesize + 10;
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
				// A pull-down refresh shows 20 items and restarts pull-up growth, so the next
				// pull-up sends 30 again.
				pagesize = 30;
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
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable,
				int TAG, Object obj) {
			// The tag is not inspected here, so both pull indicators are ended and the dialog
			// closed whichever request failed.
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

	/**
	 * 下拉刷新与上拉加载监听
	 */
	public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params = new RequestParams();
					params.put("categoryId", String.valueOf(categryid));
					params.put("pageSize", "20");
					params.put("pageIndex", "1");
					HttpUtil.post(HttpApi.getGalleryList(), params,
							new HttpUtil.AHandler(UPDATE_DATA_TAG, null, new MyAsyncHttpListener()));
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
					params.put("categoryId", String.valueOf(categryid));
					// Unlike the other requests, this one sends the growing pagesize, still for
					// page 1.
					params.put("pageSize", String.valueOf(pagesize));
					params.put("pageIndex", "1");
					HttpUtil.post(HttpApi.getGalleryList(), params,
							new HttpUtil.AHandler(LOAD_MORE_DATA, null, new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

}
