/*
 * Shows one topic's header and a pull-to-refresh list of its posts, and lets the user open the
 * post editor for that topic. The topic arrives serialized in the launching intent; its id,
 * together with the circle id from preferences, keys every post-list request. The first load, a
 * pull-down refresh and a pull-up load-more all post to the same endpoint and differ only in tag
 * and page size. MyAsyncHttpListener replaces the whole adapter list with each reply, and
 * load-more asks for page 1 with a growing page size rather than for a next page. Returning from
 * the editor with the publish result code reloads the list.
 */
package com.quatenex.hanyuqiao.activity.found;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.firstpager.PublishPostActivity;
import com.quatenex.hanyuqiao.adapter.BottomAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.HomePageList;
import com.quatenex.hanyuqiao.model.TopicBean;
import com.quatenex.hanyuqiao.model.TopicDetailObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.pulltorefresh.PullToRefreshLayout;
import com.quatenex.hanyuqiao.pulltorefresh.PullableListView;
import com.quatenex.hanyuqiao.utils.CircleTransform;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HotTopicDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request tags routed through HttpUtil.AHandler to pick the branch in MyAsyncHttpListener;
	 * PUBLISH_TOPIC_TAG is used only as the editor's request code.
	 */
	private static final int GET_DATA_TOPIC_TAG = 1;
	private static final int PUBLISH_TOPIC_TAG = 2;
	private static final int LOAD_MORE_DATA = 3;
	private static final int UPDATE_DATA_TAG = 4;
	private ImageView iv_back, iv_picture;
	private TextView tv_title, tv_desc;
	private PullToRefreshLayout refresh_view;
	private PullableListView lv_topic;
	private Button bt_publish;
	private BottomAdapter postAdapter;
	/**
	 * Replaced by each successful reply's list, which the adapter receives through updateData.
	 */
	private List<HomePageList.Post> postlist;
	/**
	 * Created and shown only by getMyHotpic; the pull gestures rely on the layout's own indicators
	 * instead.
	 */
	private ProgressDialog dialog;
	private int topicId;
	/**
	 * Page size for the next load-more. It starts at 15, grows by 5 after each successful
	 * load-more and returns to 15 after a refresh, so the first load-more asks for 15 posts, the
	 * next for 20, then 25.
	 */
	private int pagesize = 15;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hotpic_details);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_picture = (ImageView) findViewById(R.id.iv_picture);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		lv_topic = (PullableListView) findViewById(R.id.lv_topic);
		bt_publish = (Button) findViewById(R.id.bt_publish);
		refresh_view.setOnRefreshListener(new myRefreshListener());
		iv_back.setOnClickListener(this);
		bt_publish.setOnClickListener(this);
		postlist = new ArrayList<HomePageList.Post>();
		postAdapter = new BottomAdapter(mContext, postlist);
		lv_topic.setAdapter(postAdapter);
	}

	@Override
	public void initData() {
		// Without extras nothing loads; with extras, the "topic" extra must be present because its
		// fields are read without a null check.
		if (getIntent().getExtras() != null) {
			TopicBean.TopicBeanInfo topic = (TopicBean.TopicBeanInfo) getIntent()
					.getSerializableExtra("topic");
			if (topic.logoUrl != null && !topic.logoUrl.equals("")) {
				Picasso.with(mContext).load(topic.logoUrl)
						.placeholder(R.drawable.round_pic).error(R.drawable.round_pic)
						.transform(new CircleTransform()).into(iv_picture);
			} else {
				iv_picture.setBackgroundResource(R.drawable.round_pic);
			}
			// Stored before getMyHotpic because every request, including later refreshes and
			// load-mores, reads this field.
			topicId = topic.topicId;
			tv_title.setText(topic.topicTitle);
			tv_desc.setText(topic.topicDesc);
			getMyHotpic();
		}
	}

	/**
	 * Also called by onActivityResult after a post is published, so a reload goes through the same
	 * network check and dialog.
	 */
	private void getMyHotpic() {
		if (!CommonUtils.isNetWorkConnected(this)) {
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		} else {
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("topicId", String.valueOf(topicId));
			params.put("circleId", String.valueOf(preference.getCircleId()));
			// postSource is 2, the same value passed as the source extra to the editor; this asks
			// for the first page of 10 posts.
			params.put("postSource", "2");
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			HttpUtil.post(HttpApi.getCustompostList(), params, new HttpUtil.AHandler(
					GET_DATA_TOPIC_TAG, null, new MyAsyncHttpListener()));
		}
	}

	public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params = new RequestParams();
					params.put("topicId", String.valueOf(topicId));
					params.put("circleId",
							String.valueOf(preference.getCircleId()));
					params.put("postSource", "2");
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					// Same request as the first load but tagged UPDATE_DATA_TAG, so the reply
					// finishes the refresh indicator and resets pagesize; no progress dialog is
					// shown.
					HttpUtil.post(HttpApi.getCustompostList(), params,
							new HttpUtil.AHandler(UPDATE_DATA_TAG, null,
									new MyAsyncHttpListener()));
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
					params.put("topicId", String.valueOf(topicId));
					params.put("circleId",
							String.valueOf(preference.getCircleId()));
					params.put("postSource", "2");
					// Uses the current pagesize with page index 1, so more posts come from
					// refetching the first page at a larger size. For example, after the initial
					// 10, this asks for 15 and the reply replaces all 10.
					params.put("pageSize", String.valueOf(pagesize));
					params.put("pageIndex", "1");
					HttpUtil.post(HttpApi.getCustompostList(), params,
							new HttpUtil.AHandler(LOAD_MORE_DATA, null,
									new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.bt_publish:
			Intent intent = new Intent(mContext, PublishPostActivity.class);
			intent.putExtra("topicId",topicId);
			intent.putExtra("source",2);
			// The result is matched on PUBLISH_POST_BACK_CODE in onActivityResult, not on this request
			// code.
			startActivityForResult(intent, PUBLISH_TOPIC_TAG);
			break;	
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so any child activity returning
		// PUBLISH_POST_BACK_CODE triggers a reload.
		switch (resultCode) {
		case ConstantUtils.PUBLISH_POST_BACK_CODE:
			// The reload asks for 10 posts but does not reset pagesize, so the next load-more
			// keeps its last size.
			getMyHotpic();
			break;
		default:
			break;
		}
	}

	public class MyAsyncHttpListener implements
			HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object page) {
			switch (TAG) {
			// The three success branches parse and replace the list the same way; they differ only
			// in which dialog or indicator they close and how they change pagesize.
			case GET_DATA_TOPIC_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					TopicDetailObj post = GsonParser.getJsonToBean(
							resoultData, TopicDetailObj.class);
					if (post.resultStatus == 1000) {
						postlist = post.listData;
						// A null list leaves the current posts on screen, while an empty list
						// replaces them.
						if (postlist != null) {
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
				// The indicator is finished before parsing, so it stops even when parsing throws.
				if(refresh_view != null){
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
				pagesize = 15;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					TopicDetailObj post = GsonParser.getJsonToBean(
							resoultData, TopicDetailObj.class);
					if (post.resultStatus == 1000) {
						postlist = post.listData;
						if (postlist != null) {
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
				if(refresh_view != null){
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
				// Grows after any successful HTTP reply, even when the server status is not 1000
				// or parsing throws.
				pagesize = pagesize+5;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					TopicDetailObj post = GsonParser.getJsonToBean(
							resoultData, TopicDetailObj.class);
					if (post.resultStatus == 1000) {
						postlist = post.listData;
						if (postlist != null) {
							postAdapter.updateData(postlist);
						}
					} else {
						ToastUtil.showShort(mContext, post.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable, int TAG,
				Object page) {
			// The tag is not checked, so any failure ends both the refresh and load-more
			// indicators, each with the SUCCEED state, and closes the dialog if one exists.
			if(refresh_view != null){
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
