/*
 * Shows the comment list of either a post or a video, chosen from the intent extras: a
 * "post_comment" string selects the post endpoint, otherwise the "video_comment" int selects the
 * video one. The first load, pull-to-refresh and load-more each send a GET with their own tag, and
 * a single listener switches on that tag, parses the reply and replaces the adapter's data.
 * Load-more does not fetch a next page. It always sends pageIndex 1 with a pageSize that grows by
 * 5 on each successful load, so the server returns a longer list from the start. Refresh and
 * load-more requests are sent one second after the gesture through a Handler, and postid being
 * non-null decides which endpoint they call.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.CommentAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.PostAllInfo;
import com.quatenex.hanyuqiao.model.VideoAllInfo;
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

/*
 * 查看所有评论
 */
public class AllCommentActivity extends BaseActivity {

	/**
	 * Request tags: the first three are for post comments, the last three for video comments, each
	 * split into first load, refresh and load-more.
	 */
	private static final int GET_POST_DETAILS_TAG = 1;
	private static final int UPDATE_POST_DETAILS_TAG = 2;
	private static final int LOAD_POST_DETAILS_TAG = 3;

	private static final int GET_VIDEO_COMMENT = 4;
	private static final int UPDATE_VIDEO_COMMENT_TAG = 5;
	private static final int LOAD_VIDEO_COMMENT_TAG = 6;

	/**
	 * Non-null only in post mode; the refresh listener uses this to pick the post endpoint over
	 * the video one.
	 */
	private String postid;
	/**
	 * Used only when postid is null; if the extra is absent, Bundle.getInt leaves it at 0.
	 */
	private int vedioId;

	/**
	 * Replaced by each response's list rather than appended to.
	 */
	private List<PostAllInfo.CommentInfo> commlist;
	private CommentAdapter commentAdapter;
	private ProgressDialog dialog;
	/**
	 * pageSize sent by load-more. For example, after the first load of 10, a load-more asks for 15
	 * items of page 1, then becomes 20; a refresh resets it to 15.
	 */
	private int pagesize = 15;

	private ImageView iv_back;
	private PullToRefreshLayout refresh;
	private PullableListView lv_comment_view;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_allcomment);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		refresh = (PullToRefreshLayout) findViewById(R.id.refresh);
		lv_comment_view = (PullableListView) findViewById(R.id.lv_comment_view);

		refresh.setOnRefreshListener(new myRefreshListener());
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter is attached with an empty list before any request, so every response only
		// has to call updateData.
		commlist = new ArrayList<PostAllInfo.CommentInfo>();
		commentAdapter = new CommentAdapter(mContext, commlist);
		lv_comment_view.setAdapter(commentAdapter);
	}

	@Override
	public void initData() {
		Bundle bunlde = getIntent().getExtras();
		// Without extras, nothing is requested and the list stays empty.
		if (bunlde != null) {
			if (bunlde.getString("post_comment") != null) {
				postid = bunlde.getString("post_comment");
				getPostDetailInfo();
			} else {
				vedioId = bunlde.getInt("video_comment");
				getVideoDetails();
			}
		}
	}

	public void getPostDetailInfo() {
		if (!CommonUtils.isNetWorkConnected(this)) {
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		} else {
			// Cancels a dialog from an earlier call so only one progress dialog is shown.
			if (dialog != null) {
				dialog.cancel();
			}
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams params_praize = new RequestParams();
			params_praize.put("postId", postid);
			// The first load always asks for the first 10 comments.
			params_praize.put("pageSize", "10");
			params_praize.put("pageIndex", "1");
			Log.d("weixun", HttpApi.getCustompost() + params_praize);
			HttpUtil.get(HttpApi.getCustompost(), params_praize,
					new HttpUtil.AHandler(GET_POST_DETAILS_TAG, null,
							new MyAsyncHttpListener()));
		}
	}

	public void getVideoDetails() {
		if (!CommonUtils.isNetWorkConnected(this)) {
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		} else {
			if (dialog != null) {
				dialog.cancel();
			}
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("vedioId", String.valueOf(vedioId));
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			Log.d("weixun", HttpApi.getVedioDetail() + params);
			HttpUtil.get(HttpApi.getVedioDetail(), params,
					new HttpUtil.AHandler(GET_VIDEO_COMMENT, null,
							new MyAsyncHttpListener()));
		}
	}

	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_POST_DETAILS_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println("获取详情" + resoultData);
					PostAllInfo allInfo = GsonParser.getJsonToBean(resoultData,
							PostAllInfo.class);
					if (allInfo.resultStatus == 1000) {
						commlist = allInfo.listComment;
						// A null or empty list leaves whatever the adapter already shows.
						if (commlist != null && commlist.size() > 0) {
							commentAdapter.updateData(commlist);
						}
					} else {
						ToastUtil.showShort(mContext, allInfo.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UPDATE_POST_DETAILS_TAG:
				// The refresh indicator is ended before parsing, so it stops even if the reply
				// can't be decoded.
				refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
				// Resets the load-more size after a refresh, which itself requested 10 items.
				pagesize = 15;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println("获取详情" + resoultData);
					PostAllInfo allInfo = GsonParser.getJsonToBean(resoultData,
							PostAllInfo.class);
					if (allInfo.resultStatus == 1000) {
						commlist = allInfo.listComment;
						if (commlist != null && commlist.size() > 0) {
							commentAdapter.updateData(commlist);
						}
					} else {
						ToastUtil.showShort(mContext, allInfo.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOAD_POST_DETAILS_TAG:
				refresh.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				// Grows on every successful HTTP response, whatever resultStatus the body holds.
				pagesize += 5;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println("获取详情" + resoultData);
					PostAllInfo allInfo = GsonParser.getJsonToBean(resoultData,
							PostAllInfo.class);
					if (allInfo.resultStatus == 1000) {
						commlist = allInfo.listComment;
						if (commlist != null && commlist.size() > 0) {
							commentAdapter.updateData(commlist);
						}
					} else {
						ToastUtil.showShort(mContext, allInfo.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case GET_VIDEO_COMMENT:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "获取详情" + resoultData);
					VideoAllInfo allInfo = GsonParser.getJsonToBean(resoultData,
							VideoAllInfo.class);
					if (allInfo.resultStatus == 1000) {
						commlist = allInfo.listComment;
						if (commlist != null && commlist.size() > 0) {
							commentAdapter.updateData(commlist);
						}
					} else {
						ToastUtil.showShort(mContext, allInfo.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Same handling as the post refresh case, but parsed as a video reply.
			case UPDATE_VIDEO_COMMENT_TAG:
				refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
				pagesize = 15;
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "获取详情" + resoultData);
					VideoAllInfo allInfo = GsonParser.getJsonToBean(resoultData,
							VideoAllInfo.class);
					if (allInfo.resultStatus == 1000) {
						commlist = allInfo.listComment;
						if (commlist != null && commlist.size() > 0) {
							commentAdapter.updateData(commlist);
						}
					} else {
						ToastUtil.showShort(mContext, allInfo.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case LOAD_VIDEO_COMMENT_TAG:
				refresh.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				pagesize += 5;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println("获取详情" + resoultData);
					PostAllInfo allInfo = GsonParser.getJsonToBean(resoultData,
							PostAllInfo.class);
					if (allInfo.resultStatus == 1000) {
						commlist = allInfo.listComment;
						if (commlist != null && commlist.size() > 0) {
							commentAdapter.updateData(commlist);
						}
					} else {
						ToastUtil.showShort(mContext, allInfo.resultMessage);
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
			// The failure callback handles every tag alike, so it ends both the refresh and the
			// load-more state, whichever one was pending.
			if (refresh != null) {
				refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
				refresh.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}

	public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// The Handler is bound to the looper of the thread that calls onRefresh, and its
			// message is delivered after 1000 ms.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (postid != null) {
						RequestParams params_praize = new RequestParams();
						params_praize.put("postId", postid);
						// A refresh asks for the first 10 comments, the same as the first load.
						params_praize.put("pageSize", "10");
						params_praize.put("pageIndex", "1");
						Log.d("weixun",
								HttpApi.getCustompost() + params_praize);
						HttpUtil.get(
								HttpApi.getCustompost(),
								params_praize,
								new HttpUtil.AHandler(UPDATE_POST_DETAILS_TAG,
										null, new MyAsyncHttpListener()));
					} else {
						RequestParams params = new RequestParams();
						params.put("vedioId", String.valueOf(vedioId));
						params.put("pageSize", "10");
						params.put("pageIndex", "1");
						Log.d("weixun", HttpApi.getVedioDetail() + params);
						HttpUtil.get(
								HttpApi.getVedioDetail(),
								params,
								new HttpUtil.AHandler(
										UPDATE_VIDEO_COMMENT_TAG, null,
										new MyAsyncHttpListener()));

					}
				}

			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (postid != null) {
						RequestParams params_praize = new RequestParams();
						params_praize.put("postId", postid);
						// Sending the grown pagesize with pageIndex 1 returns the whole longer
						// list, which then replaces the adapter's data.
						params_praize.put("pageSize", String.valueOf(pagesize));
						params_praize.put("pageIndex", "1");
						Log.d("weixun",
								HttpApi.getCustompost() + params_praize);
						HttpUtil.get(
								HttpApi.getCustompost(),
								params_praize,
								new HttpUtil.AHandler(LOAD_POST_DETAILS_TAG,
										null, new MyAsyncHttpListener()));
					} else {
						RequestParams params = new RequestParams();
						params.put("vedioId", String.valueOf(vedioId));
						params.put("pageSize", String.valueOf(pagesize));
						params.put("pageIndex", "1");
						Log.d("weixun", HttpApi.getVedioDetail() + params);
						HttpUtil.get(
								HttpApi.getVedioDetail(),
								params,
								new HttpUtil.AHandler(
										LOAD_VIDEO_COMMENT_TAG, null,
										new MyAsyncHttpListener()));
					}
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}
}
