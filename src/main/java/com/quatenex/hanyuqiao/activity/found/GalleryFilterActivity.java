/*
 * Lets the user pick one gallery category and returns it to the caller. initData fetches the
 * category list once; on success the listener puts an all-categories entry with id 0 in front and
 * builds the grid adapter from it. Tapping a cell marks it in the adapter and records its id and
 * name. The OK button sends the last recorded pair back as the result before closing, while the
 * back button closes with no result set.
 */
package com.quatenex.hanyuqiao.activity.found;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.GalleryCategoryAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.GalleryCategory;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 画廊类别筛选
 * 
 */
public class GalleryFilterActivity extends BaseActivity implements View.OnClickListener {
	private static final int GET_FILTER_GALLERY_TAG = 1;
	private GridView gallery_gridview;
	private ImageView iv_back;
	private TextView tv_ok;
	private GalleryCategoryAdapter mGridAdapter;
	/**
	 * categryid and name start as the all-categories choice, so pressing OK without tapping
	 * returns id 0 and that label.
	 */
	private int categryid = 0;
	private ProgressDialog dialog;
	private String name = "全部";
	private List<GalleryCategory.CategoryList> categrylist;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_galleryfilter);
		gallery_gridview = (GridView) findViewById(R.id.gallery_gridview);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		iv_back.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		// 设置GridView的条目的监听
		gallery_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the tapped position to the adapter and redraws the grid; only the last
				// tap counts, since each tap overwrites categryid and name.
				mGridAdapter.setIndex(position);
				mGridAdapter.notifyDataSetChanged();
				categryid = ((GalleryCategory.CategoryList) mGridAdapter.getItem(position)).categoryId;
				name = ((GalleryCategory.CategoryList) mGridAdapter.getItem(position)).categoryName;
			}
		});
	}

	/**
	 * 请求异步获取所有类别
	 */
	@Override
	public void initData() {
		if (!CommonUtils.isNetWorkConnected(this)) {
			ToastUtil.showShort(this.getApplicationContext(), "当前网络不可用");
		} else {
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();
			RequestParams params = new RequestParams();
			// The category request sends an empty parameter set.
			HttpUtil.post(HttpApi.getGalleryCategory(), params,
					new HttpUtil.AHandler(GET_FILTER_GALLERY_TAG, null, new MyAsyncHttpListener()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_ok:
			Intent intent = new Intent();
			intent.putExtra("filterName", name);
			intent.putExtra("categryid", categryid);
			// Result code GALLERYFILTER_BACK_CODE and the extra names "filterName" and "categryid" must match what
			// GalleryActivity.onActivityResult reads.
			setResult(ConstantUtils.GALLERYFILTER_BACK_CODE, intent);
			finish();
			break;
		default:
			break;
		}
	}

	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_FILTER_GALLERY_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					GalleryCategory gallery = GsonParser.getJsonToBean(resoultData, GalleryCategory.class);
					if (gallery.resultStatus == 1000) {
						// The list from the reply is kept as is and the all-categories entry is
						// added at position 0, so grid position n maps to categrylist index n,
						// with the server's first category at 1.
						categrylist = gallery.listData;
						GalleryCategory.CategoryList ca = new GalleryCategory.CategoryList();
						ca.categoryName = "全部";
						ca.categoryId = 0;
						categrylist.add(0, ca);
						if (categrylist != null) {
							// The adapter exists only after this success, so the grid has no cells
							// to tap before it, and the click handler never sees a null adapter.
							mGridAdapter = new GalleryCategoryAdapter(mContext, categrylist);
							gallery_gridview.setAdapter(mGridAdapter);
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
			// Closing the dialog on failure leaves an empty grid; OK then still returns the
			// default all-categories choice.
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}
}
