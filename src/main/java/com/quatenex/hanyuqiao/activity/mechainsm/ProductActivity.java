/*
 * Shows an organisation's products in a pull-to-refresh grid and, on a tap, opens an image pager
 * over every product's image URL starting at the tapped one. initData, pull-down refresh and
 * pull-up load-more all post to the product list endpoint with pageIndex 1. They differ only in
 * page size and in the tag handed to HttpUtil.AHandler, which MyAsyncHttpListener switches on to
 * close the matching indicator. A successful response with a list replaces productlist and passes
 * it to the adapter, so the grid and the URL array built on a tap read the same list. pagesize is
 * shared between the load-more request and its response handler.
 */
package com.quatenex.hanyuqiao.activity.mechainsm;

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
import com.quatenex.hanyuqiao.activity.ImagePagerActivity;
import com.quatenex.hanyuqiao.adapter.ProductAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.MechainsmDetail;
import com.quatenex.hanyuqiao.model.ProductObj;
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

/**
 * The activity is its own click listener, and onClick only acts on the back button's id.
 */
public class ProductActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back;
	private PullableGridView gv_product;
	private ProductAdapter productAdapter;
	private ProgressDialog dialog;
	private List<MechainsmDetail.ProductInfo> productlist;
	/**
	 * Request tags carried through AHandler back to onRequestSuccess to tell the initial load, the
	 * refresh and the load-more apart.
	 */
	private static final int GET_PRODUCT_TAG = 1;
	private static final int UPDATE_PRODUCT_TAG = 2;
	private static final int LOAD_MORE_DATA = 3;
	private PullToRefreshLayout refresh_view;
	// Load more re-requests page 1 with a page size that grows by 5 each time
	private int pagesize=15;
	/**
	 * Set from the "orgid" extra in initData and sent as orgId on every request; it stays 0
	 * without extras.
	 */
	private int orgid;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_product);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		refresh_view=(PullToRefreshLayout)findViewById(R.id.refresh_view);
		gv_product=(PullableGridView)findViewById(R.id.gv_product);
		refresh_view.setOnRefreshListener(new myRefreshListener());
		iv_back.setOnClickListener(this);
		// Starts empty so the grid binds before the first response, and a tap before any data
		// builds a zero-length URL array.
		productlist=new ArrayList<MechainsmDetail.ProductInfo>();
		
		productAdapter=new ProductAdapter(mContext, productlist);
		gv_product.setAdapter(productAdapter);
		gv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The URLs come from productlist, which each successful response with a list
				// replaces, so position indexes the list the grid shows.
				String[] urls=new String[productlist.size()];
				// Copies one URL per product in grid order, so array index equals position and the
				// pager can start at the tapped image.
				for (int i = 0; i < productlist.size(); i++) {
					urls[i]=productlist.get(i).productUrl;
				}
				imageBrower(position, urls);
			}
		});
		
	}

	@Override
	public void initData() {
		// Bundle.getInt yields 0 for a missing "orgid" key.
		if(getIntent().getExtras()!=null){
			orgid=getIntent().getExtras().getInt("orgid");
		}
		// With no network nothing is requested and no dialog is made, which is why the callbacks
		// check dialog for null.
		if(!CommonUtils.isNetWorkConnected(this)){
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		}else{
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在加载...");  
		dialog.show();
		// The first load asks for 10 items, while the first load-more sends pagesize (15), which
		// enlarges page 1 rather than fetching page 2.
		RequestParams params=new RequestParams();
		params.put("pageSize","10");
		params.put("pageIndex","1");
		params.put("orgId", String.valueOf(orgid));
		Log.d("weixun", HttpApi.getProductList()+""+params);
		 HttpUtil.post(HttpApi.getProductList(), params, new HttpUtil.AHandler(GET_PRODUCT_TAG,null,new MyAsyncHttpListener()));
		}
	}

/**
 * Passes the whole URL array under "image_urls" and the start index under "image_index" to
 * ImagePagerActivity.
 */
private void imageBrower(int position, String[] urls) {
	Intent intent = new Intent(mContext, ImagePagerActivity.class);
	intent.putExtra("image_urls", urls);
	intent.putExtra("image_index", position);
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	startActivity(intent);
}
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener{

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			
			switch (TAG) {
			// A non-1000 status toasts the server's resultMessage, and a parse exception toasts
			// the network-error text. A 1000 status with null listData keeps the current grid.
			case GET_PRODUCT_TAG:
				
				
				if(dialog!=null){
					dialog.cancel();
				}
				try {
					String resoultData=StringTool.getString(response);
					System.out.println(resoultData);
					ProductObj pro=GsonParser.getJsonToBean(resoultData, ProductObj.class);
					if(pro.resultStatus==1000){
						if(pro.listData!=null){
							productlist=pro.listData;
							productAdapter.update(productlist);
							}
					}else {
						ToastUtil.showShort(mContext, pro.resultMessage);
					}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
					}
				break;
			// Closes the refresh indicator and resets pagesize to 15, so the next load-more starts
			// again at 15 items.
			case UPDATE_PRODUCT_TAG:
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				pagesize=15;
				try {
					String resoultData=StringTool.getString(response);
					System.out.println(resoultData);
					ProductObj pro=GsonParser.getJsonToBean(resoultData, ProductObj.class);
					if(pro.resultStatus==1000){
						if(pro.listData!=null){
							productlist=pro.listData;
							productAdapter.update(productlist);
							}
					}else {
						ToastUtil.showShort(mContext, pro.resultMessage);
					}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
					}
				break;
			// Grows pagesize by 5 on every successful response, even one with a non-1000 status:
			// 15 is sent and then becomes 20, 20 becomes 25. Only a null list is skipped, so an
			// empty list still replaces productlist.
			case LOAD_MORE_DATA:
				if(refresh_view!=null){
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
				pagesize=pagesize+5;
				try {
					String resoultData=StringTool.getString(response);
					System.out.println(resoultData);
					ProductObj pro=GsonParser.getJsonToBean(resoultData, ProductObj.class);
					if(pro.resultStatus==1000){
						if(pro.listData!=null){
							productlist=pro.listData;
							productAdapter.update(productlist);
							}
					}else {
						ToastUtil.showShort(mContext, pro.resultMessage);
					}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
					}
				break;

			default:
				break;
			}
		}

		/**
		 * Runs whatever the tag, so it finishes both pull indicators and cancels the dialog.
		 * pagesize is not changed, so a retry repeats the same size.
		 */
		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable, int TAG,
				Object obj) {
			if(refresh_view!=null){
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
			if(dialog!=null){
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
		
	}
	/**
	 * Only the back button is handled; any other id falls to default and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
	public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		
		/**
		 * Posts the refresh 1000 ms after the pull through a Handler message, asking for the first
		 * 10 products; the listener closes the indicator.
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {

					RequestParams params=new RequestParams();
					params.put("pageSize","10");
					params.put("pageIndex","1");
					params.put("orgId", String.valueOf(orgid));
					 HttpUtil.post(HttpApi.getProductList(), params, new HttpUtil.AHandler(UPDATE_PRODUCT_TAG,null,new MyAsyncHttpListener()));
					
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		/**
		 * After the same 1000 ms delay, requests page 1 at the current pagesize, so load-more
		 * refetches everything in one bigger page.
		 */
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params=new RequestParams();
					params.put("pageSize",String.valueOf(pagesize));
					params.put("pageIndex","1");
					params.put("orgId", String.valueOf(orgid));
					HttpUtil.post(HttpApi.getProductList(), params, new HttpUtil.AHandler(LOAD_MORE_DATA,null,new MyAsyncHttpListener()));
					
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

	}

}
