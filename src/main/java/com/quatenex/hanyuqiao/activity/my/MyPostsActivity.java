/*
 * Shows the signed-in user's own posts in a pull-to-refresh list, opens a post's details on tap
 * and deletes a post after a long press and confirmation. Every request goes through HttpUtil with
 * an integer tag, and the single MyAsyncHttpListener switches on that tag to decide how to parse
 * the reply and update the screen. The shared fields dialog, postId, pagesize and mp_List carry
 * state between the click handlers, the request builders and the reply handler. The first-load
 * reply writes into postAdapter, which initData creates.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.firstpager.PostDetailsActivity;
import com.quatenex.hanyuqiao.adapter.PostMainAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.BaseHttpBean;
import com.quatenex.hanyuqiao.model.HomePageList;
import com.quatenex.hanyuqiao.model.my.MyPostBean;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.pulltorefresh.PullToRefreshLayout;
import com.quatenex.hanyuqiao.pulltorefresh.PullableListView;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的帖子页面
 * */
public class MyPostsActivity extends BaseActivity{
	/**
	 * These four tags are consecutive ints from 1 to 4. Each request passes one to
	 * HttpUtil.AHandler and the listener switches on it, so every value must stay distinct.
	 */
	private static final int GET_POSTLIST_TAG = 1;// 获取我发布的帖子数据
	private static final int UPDATE_POSTDATA_TAG = GET_POSTLIST_TAG + 1;// 下拉刷新
	private static final int LOAD_MORE_DATA = UPDATE_POSTDATA_TAG + 1;// 上拉加载数据
	private static final int DELETE_DATA_TAG = LOAD_MORE_DATA + 1;// 删除数据
	private ImageView toBack;
	private PullableListView postsListView;
	private PostMainAdapter postAdapter;
	/**
	 * One progress dialog reference is shared by the first load and by delete, and whichever reply
	 * or failure arrives next cancels it.
	 */
	private ProgressDialog dialog;
	private List<HomePageList.Post> mp_List;
	private PullToRefreshLayout refresh_view;//下拉刷新
	/**
	 * Only load-more sends this value, always for page 1, so a larger size returns a longer list
	 * from the start. A load-more reply adds 5 and a refresh resets it to 15, so successive
	 * load-mores ask for 15, then 20, then 25.
	 */
	private int pagesize = 15;//每次获取分页数据的条数
	/**
	 * Both tap and long press set this from the chosen row, and the delete dialog's OK button
	 * reads it later, so it holds the last long-pressed post.
	 */
	private int postId;
	private TextView textView1;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_posts);
		postsListView = (PullableListView) findViewById(R.id.my_posts_listview);
		toBack = (ImageView) findViewById(R.id.iv_back);
		toBack.setOnClickListener(new MyOnClickListener());
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		textView1 = (TextView) findViewById(R.id.textView1);
		refresh_view.setOnRefreshListener(new myRefreshListener());
		// Starts the first load while the views are set up, and its reply is handled under
		// GET_POSTLIST_TAG.
		getMyPost();
	}

	/* 点击监听处理 */
	public class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MyPostsActivity.this.finish();
		}
	}

	/** 下拉刷新和上拉加载更多  */
	public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// A Handler built with no looper binds to the current thread, and the request is sent
			// from handleMessage one second after the gesture.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params = new RequestParams();
					params.put("custId", String.valueOf(preference.getUserId()));
					// Refresh always asks for the first 10 posts, and the reply replaces the whole
					// adapter content.
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					HttpUtil.post(HttpApi.getPersonalpostList(), params,new HttpUtil.AHandler(UPDATE_POSTDATA_TAG, null, new MyAsyncHttpListener()));
				};
			}.sendEmptyMessageDelayed(0, 1000);
		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params = new RequestParams();
					params.put("custId", String.valueOf(preference.getUserId()));
					// Unlike refresh, load-more sends the growing pagesize while the page index
					// stays 1.
					params.put("pageSize", String.valueOf(pagesize));
					params.put("pageIndex", "1");
					HttpUtil.post(HttpApi.getPersonalpostList(), params,new HttpUtil.AHandler(LOAD_MORE_DATA, null, new MyAsyncHttpListener()));
				};
			}.sendEmptyMessageDelayed(0, 1000);
			
		}
	}
	@Override
	public void initData() {
		// Starts empty so the adapter has a list before any reply arrives, and later replies
		// reassign mp_List to the parsed list.
		mp_List = new ArrayList<>();
		postAdapter = new PostMainAdapter(mContext,mp_List);
		postsListView.setAdapter(postAdapter);
		//为帖子列表条目添加点击事件
		postsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The adapter item is cast to HomePageList.Post, and its id is passed to the
				// details screen as the string extra "postId".
				postId = ((HomePageList.Post) postAdapter.getItem(position)).postId;
				Intent intent = new Intent(mContext, PostDetailsActivity.class);
				intent.putExtra("postId", String.valueOf(postId));
				startActivity(intent);
			}
		});
		//删除帖子
		postsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				postId = ((HomePageList.Post) postAdapter.getItem(position)).postId;
				deleteDialog();
				// Returning true consumes the long press, so the normal item click does not also
				// open the details screen.
				return true;
			}
		});
	}
	
	/** 删除当前用户发的帖子 */
	private void deleteDialog(){
		// Builds a title-less confirmation dialog from its layout, and its Cancel button only
		// closes it.
		final Dialog delteDialog = new Dialog(mContext);
		delteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		delteDialog.setContentView(R.layout.detele_dialog_layout);
		Button btn_dialog_cancel = (Button) delteDialog.findViewById(R.id.btn_dialog_cancel);
		btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(delteDialog!=null){
					delteDialog.cancel();
				}
			}
		});
		Button btn_dialog_ok = (Button) delteDialog.findViewById(R.id.btn_dialog_ok);
		btn_dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK closes the confirmation first and then checks the network, and without a
				// connection it only shows a toast and deletes nothing.
				if(delteDialog!=null){
					delteDialog.cancel();
				}
				if(!CommonUtils.isNetWorkConnected(mContext)){
					ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
				}else{
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("请等候...");
					dialog.show();
					RequestParams params = new RequestParams();
					params.put("custId", String.valueOf(preference.getUserId()));
					params.put("infoId", String.valueOf(postId));
					// infoId is the postId saved by the long press, and infoSource is fixed to
					// ConstantUtils.POST_HANYUQIAO.
					params.put("infoSource",ConstantUtils.POST_HANYUQIAO);
					Log.d("weixun", HttpApi.deleteCustompost()+params);
					// Delete is sent as a GET and its reply is handled under DELETE_DATA_TAG.
					HttpUtil.get(HttpApi.deleteCustompost(), params, new HttpUtil.AHandler(DELETE_DATA_TAG, null, new MyAsyncHttpListener()));
				}
			}
		});
		delteDialog.show();
	}
	
	/** 获取个人帖子列表数据 */
	private void getMyPost() {
		// Without a network it only shows a toast, with no progress dialog and no request.
		if(!CommonUtils.isNetWorkConnected(this)){
			 ToastUtil.showShort(getApplicationContext(),"当前网络不可用");
		}else{
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("custId", String.valueOf(preference.getUserId()));
			// Always the first page of 10, independent of pagesize.
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			HttpUtil.post(HttpApi.getPersonalpostList(), params,new HttpUtil.AHandler(GET_POSTLIST_TAG, null, new MyAsyncHttpListener()));
		}
	}

	/**
	 * One listener handles every request. Each branch catches any exception from decoding or
	 * parsing and only prints it, so a malformed body leaves the list as it was.
	 */
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,byte[] responseBody, int TAG, Object cookie) {
			switch (TAG) {
			case GET_POSTLIST_TAG: //第一次获取帖子数据
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(responseBody);
					System.out.println(resoultData);
					MyPostBean setPostBean = GsonParser.getJsonToBean(resoultData,MyPostBean.class);
					// Only a resultStatus of 1000 counts as success, and any other value shows the
					// server's resultMessage. A null listData keeps the current adapter content.
					if (setPostBean.resultStatus == 1000) {
						mp_List = setPostBean.listData;
						if (mp_List != null) {// 发的帖子列表
							postAdapter.updateData(mp_List);
						}
					} else {
						ToastUtil.showShort(mContext,setPostBean.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UPDATE_POSTDATA_TAG: //下拉刷新帖子数据
				// The indicator is closed before parsing, so it ends even if parsing throws.
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);// 刷新数据完成
				pagesize = 15;
				try {
					String resultStr = StringTool.getString(responseBody);
					MyPostBean setPostBean = GsonParser.getJsonToBean(resultStr,MyPostBean.class);
					if (setPostBean.resultStatus == 1000) {
						mp_List = setPostBean.listData;
						if (mp_List != null) {// 发的帖子列表
							postAdapter.updateData(mp_List);
							
						}
					} else {
						ToastUtil.showShort(mContext,setPostBean.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOAD_MORE_DATA: //上拉加载更多数据
				if (refresh_view != null) {
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);// 加载更多数据完成
				}
				// Grows as soon as a reply arrives, before its status is checked, so a non-1000
				// reply still enlarges the next request.
				pagesize = pagesize + 5;
				try {
					String resultStr = StringTool.getString(responseBody);
					MyPostBean setPostBean = GsonParser.getJsonToBean(resultStr,MyPostBean.class);
					if (setPostBean.resultStatus == 1000) {
						mp_List = setPostBean.listData;
						if (mp_List != null) {// 发的帖子列表
							postAdapter.updateData(mp_List);
						}
					} else {
						ToastUtil.showShort(mContext,setPostBean.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DELETE_DATA_TAG: //删除帖子数据
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String result = StringTool.getString(responseBody);
					BaseHttpBean bean = GsonParser.getJsonToBean(result, BaseHttpBean.class);
					// On success the list is fetched again under GET_POSTLIST_TAG, so the deleted
					// post disappears when that reply replaces the adapter data. This reload is a
					// GET and shows no new progress dialog.
					if (bean.resultStatus == 1000) {
						RequestParams params = new RequestParams();
						params.put("custId", String.valueOf(preference.getUserId()));
						params.put("pageSize", "10");
						params.put("pageIndex", "1");
						Log.d("weixun", HttpApi.getPersonalpostList()+params);
						HttpUtil.get(HttpApi.getPersonalpostList(), params, new HttpUtil.AHandler(GET_POSTLIST_TAG, null, new MyAsyncHttpListener()));
					}else {
						ToastUtil.showShort(mContext, bean.resultMessage);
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
		public void onRequestFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error, int TAG, Object CookieEvent) {
			// The tag is not checked here: both pull indicators are ended, any progress dialog is
			// cancelled and one generic toast is shown.
			if (refresh_view != null) {
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);// 刷新数据完成
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);// 加载更多数据完成
			}
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}
}
