/*
 * Shows the signed-in user's saved items in three lists: forum posts, convenience articles and hot
 * posts. initView binds the views, creates empty lists and adapters, and wires taps to detail
 * screens and long presses to a delete confirmation, while initData asks the server for the saved
 * items. Every network reply goes through MyAsyncHttpListener, which picks a branch by the request
 * tag and replaces all three lists from one response. A long press stores the chosen id and source
 * in the shared fields postId and type, which the delete dialog's OK button reads later, so the
 * most recent long press decides what is deleted. After a successful delete the list is requested
 * again.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.firstpager.PostDetailsActivity;
import com.quatenex.hanyuqiao.activity.firstpager.WebHotPostActivity;
import com.quatenex.hanyuqiao.activity.kongyuan.WebsiteDetailsActivity;
import com.quatenex.hanyuqiao.adapter.my.MyFavoriteArticleAdapter;
import com.quatenex.hanyuqiao.adapter.my.MyFavoriteHotAdapter;
import com.quatenex.hanyuqiao.adapter.my.MyFavoritePostAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.BaseHttpBean;
import com.quatenex.hanyuqiao.model.CollectObj;
import com.quatenex.hanyuqiao.model.HomePageList;
import com.quatenex.hanyuqiao.model.RelateObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.net.HttpUtil.AHandler;
import com.quatenex.hanyuqiao.net.HttpUtil.AHandler.CompleteAsyncHttpListener;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.pulltorefresh.PullToRefreshLayout;
import com.quatenex.hanyuqiao.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.widgetview.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的收藏
 */
public class MyFavoriteActivity extends BaseActivity implements OnClickListener {
	private ImageView ivBack;

	/**
	 * Request tags: each request hands one of these to AHandler, it comes back as TAG in
	 * onRequestSuccess, and the matching case handles the reply.
	 */
	private static final int GET_COLLECT_DATA_TAG = 1;
	private static final int UPDATE_COLLECT_DATA_TAG = 2;
	private static final int LOAD_COLLECT_DATA_TAG = 3;
	private static final int DELETE_DATA_TAG = 4;


	// 选择分类
	private LinearLayout ll_classific;
	private TextView tv_classfic;

	/**
	 * One list view per saved-item kind, each backed by one of the adapters below.
	 */
	private MyListView mListView, my_favorite_articllv, my_favorite_hotlv;
	private List<HomePageList.Post> collectlist;
	private List<RelateObj.RelateInfo> relatelist;
	private List<HomePageList.Hotpost> hotelist;
	private MyFavoritePostAdapter mpostAdapter;
	private MyFavoriteArticleAdapter marticleAdapter;
	private MyFavoriteHotAdapter hoteAdapter;
	private ProgressDialog dialog;
	private PullToRefreshLayout refresh_view;
	private PopupWindow classiPop;

	/**
	 * Page size sent by onLoadMore. It is reset to 15 after each refresh reply and grows by 5
	 * after each load-more reply. Load-more always asks for page 1 with a larger size rather than
	 * the next page, so after two load-more replies it asks for 25 rows of page 1.
	 */
	private int pagesize = 15;
	// 判断文章类型
	private String type = "";

	private int custId;
	/**
	 * Id of the item last long-pressed (or tapped in the post list); the delete dialog sends it as
	 * infoId.
	 */
	private int postId;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_favorite);

		mListView = (MyListView) findViewById(R.id.my_favorite_listview);
		my_favorite_hotlv = (MyListView) findViewById(R.id.my_favorite_hotlv);
		my_favorite_articllv = (MyListView) findViewById(R.id.my_favorite_articllv);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		// 选择类型
		ll_classific = (LinearLayout) findViewById(R.id.ll_classific);
		tv_classfic = (TextView) findViewById(R.id.tv_classfic);

		ll_classific.setOnClickListener(this);
	
		ivBack.setOnClickListener(this);

		// The lists start empty so the adapters have data before the first reply arrives; replies
		// later swap these references for new lists and pass those to the adapters through update.
		collectlist = new ArrayList<HomePageList.Post>();
		relatelist = new ArrayList<RelateObj.RelateInfo>();
		hotelist = new ArrayList<HomePageList.Hotpost>();
		// 帖子
		mpostAdapter = new MyFavoritePostAdapter(this, collectlist);
		mListView.setAdapter(mpostAdapter);
		// 便民文章
		marticleAdapter = new MyFavoriteArticleAdapter(mContext, relatelist);
		my_favorite_articllv.setAdapter(marticleAdapter);
		// 热门帖子
		hoteAdapter = new MyFavoriteHotAdapter(mContext,hotelist);
		my_favorite_hotlv.setAdapter(hoteAdapter);

		// Records the post's id and source, then opens the confirmation. Returning true consumes
		// the long press, so the item click listener does not also open the post.
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				postId = ((HomePageList.Post) mpostAdapter.getItem(position)).postId;
				type = ConstantUtils.POST_HANYUQIAO;
				deleteDialog();
				return true;
			}
		});
		my_favorite_articllv
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Articles and hot posts supply infoId, while posts supply postId; both
						// end up in the same postId field.
						postId = ((RelateObj.RelateInfo) marticleAdapter.getItem(position)).infoId;
						type = ConstantUtils.ARTICLE_HANYUQIAO;
						deleteDialog();
						return true;
					}
				});
		my_favorite_hotlv
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						postId = ((HomePageList.Hotpost) hoteAdapter.getItem(position)).infoId;
						type = ConstantUtils.SOURCE_HOTPOST;
						deleteDialog();
						return true;
					}
				});

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// This tap also overwrites postId, which is harmless because the delete dialog
				// only opens after a long press sets it again.
				postId = ((HomePageList.Post) mpostAdapter.getItem(position)).postId;

				Intent intent = new Intent(mContext, PostDetailsActivity.class);
				intent.putExtra("postId", String.valueOf(postId));
				startActivity(intent);
			}
		});
		my_favorite_articllv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String url = ((RelateObj.RelateInfo) marticleAdapter.getItem(position)).infoUrl;
				String title = ((RelateObj.RelateInfo) marticleAdapter.getItem(position)).infoTitle;
				String thumbUrl = ((RelateObj.RelateInfo) marticleAdapter.getItem(position)).thumbUrl;
				int infoId = ((RelateObj.RelateInfo) marticleAdapter.getItem(position)).infoId;
				// An article whose infoUrl is null or empty is ignored and the tap does nothing.
				if (url != null && !url.equals("")) {
					Intent intent = new Intent(mContext,
							WebsiteDetailsActivity.class);
					intent.putExtra("website", url);
					intent.putExtra("thumbUrl", thumbUrl);
					intent.putExtra("title", title);
					intent.putExtra("infoId", String.valueOf(infoId));
					startActivity(intent);
				}
			}
		});
		// Hot posts open WebHotPostActivity whether or not infoUrl is empty; the id travels as a
		// string extra.
		my_favorite_hotlv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String title = ((HomePageList.Hotpost) hoteAdapter.getItem(position)).postTitle;
				String infoUrl = ((HomePageList.Hotpost) hoteAdapter.getItem(position)).infoUrl;
				String thumbUrl = ((HomePageList.Hotpost) hoteAdapter.getItem(position)).thumbUrl;
				int infoId = ((HomePageList.Hotpost) hoteAdapter.getItem(position)).infoId;
				Intent intent = new Intent(mContext,WebHotPostActivity.class);
				intent.putExtra("website", infoUrl);
				intent.putExtra("thumbUrl", thumbUrl);
				intent.putExtra("title", title);
				intent.putExtra("infoId", String.valueOf(infoId));
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		// Without a network only a toast appears, no request is sent and the lists stay empty.
		if (!CommonUtils.isNetWorkConnected(this)) {
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		} else {
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams params = new RequestParams();
			// Asks for page 1 with 10 items for the current user; the reply is handled under
			// GET_COLLECT_DATA_TAG.
			params.put("custId", String.valueOf(preference.getUserId()));
			params.put("pageSize", "10");
			params.put("pageIndex", "1");

			Log.d("weixun", HttpApi.getCollectList() + params);
			HttpUtil.get(HttpApi.getCollectList(), params, new AHandler(
					GET_COLLECT_DATA_TAG, null, new MyAsyncHttpListener()));
		}
	}

	/**
	 * Builds a new confirmation dialog on each call. Cancel just closes it; OK closes it and sends
	 * the delete request using postId and type as they stand when OK is pressed.
	 */
	private void deleteDialog() {
		final Dialog delteDialog = new Dialog(mContext);
		delteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		delteDialog.setContentView(R.layout.detele_dialog_layout);
		Button btn_dialog_cancel = (Button) delteDialog
				.findViewById(R.id.btn_dialog_cancel);
		btn_dialog_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (delteDialog != null) {
					delteDialog.cancel();
				}
			}
		});
		Button btn_dialog_ok = (Button) delteDialog
				.findViewById(R.id.btn_dialog_ok);
		btn_dialog_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (delteDialog != null) {
					delteDialog.cancel();
				}
				if (!CommonUtils.isNetWorkConnected(mContext)) {
					ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
				} else {
					// A new progress dialog replaces the one held in the field; the reply handler
					// cancels whichever instance the field holds at that time.
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("请等候...");
					dialog.show();
					RequestParams params = new RequestParams();
					params.put("custId", String.valueOf(preference.getUserId()));
					params.put("infoId", String.valueOf(postId));
					params.put("infoSource", type);
					Log.d("weixun", HttpApi.deleteCollect() + params);
					HttpUtil.get(HttpApi.deleteCollect(), params, new AHandler(
							DELETE_DATA_TAG, null, new MyAsyncHttpListener()));
				}

			}
		});
		delteDialog.show();
	}

	/**
	 * Handles the back arrow, the category bar and the three rows of the category popup. The rows
	 * only dismiss the popup and change the label text; the lists shown stay the same.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_classific:
			showPopupWindow();
			break;
		case R.id.ll_post:
			if (classiPop != null) {
				classiPop.dismiss();
			}
			tv_classfic.setText("帖子");
			break;
		case R.id.ll_all_classific:
			if (classiPop != null) {
				classiPop.dismiss();
			}
			tv_classfic.setText("全部分类");
			break;
		case R.id.ll_text:
			if (classiPop != null) {
				classiPop.dismiss();
			}
			tv_classfic.setText("正文");
			break;
		default:
			break;
		}
	}

	/**
	 * 弹窗
	 */
	private void showPopupWindow() {
		// A new popup is built on every call, and an earlier one that is still showing only loses
		// its reference here.
		if (classiPop != null && classiPop.isShowing()) {
			classiPop = null;
		}
		classiPop = new PopupWindow(mContext);
		View view = View.inflate(mContext, R.layout.favorite_pop_layout, null);
		LinearLayout ll_all_classific = (LinearLayout) view
				.findViewById(R.id.ll_all_classific);
		LinearLayout ll_post = (LinearLayout) view.findViewById(R.id.ll_post);
		LinearLayout ll_text = (LinearLayout) view.findViewById(R.id.ll_text);

		classiPop.setContentView(view);
		// Focus plus outside touch with a background drawable lets a touch outside the popup close
		// it.
		classiPop.setFocusable(true);
		classiPop.setOutsideTouchable(true);
		classiPop.setBackgroundDrawable(new PaintDrawable(Color.WHITE));
		classiPop.setWidth(LayoutParams.MATCH_PARENT);
		classiPop.setHeight(LayoutParams.WRAP_CONTENT);

		//点击事件
		ll_all_classific.setOnClickListener(this);
		ll_post.setOnClickListener(this);
		ll_text.setOnClickListener(this);
	
		// Opens the popup directly below the category bar, full width.
		classiPop.showAsDropDown(ll_classific);
	}

	// 请求数据回调
	public class MyAsyncHttpListener implements CompleteAsyncHttpListener {
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			// 请求数据成功
			switch (TAG) {
			// Initial load, and also the reload after a delete. A resultStatus of 1000 means
			// success. Each non-null list replaces its field and is pushed to its adapter; a null
			// list still sets the field to null, but the adapter keeps its old rows. A parse error
			// is only printed and leaves the screen unchanged.
			case GET_COLLECT_DATA_TAG:// 获取数据
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println("获取收藏列表" + resoultData);
					CollectObj collobj = GsonParser.getJsonToBean(resoultData,
							CollectObj.class);
					if (collobj.resultStatus == 1000) {
						collectlist = collobj.listPost;
						relatelist = collobj.listArticle;
						hotelist = collobj.listHotpost;

						if (collectlist != null) {
							mpostAdapter.update(collectlist);
						}
						if (relatelist != null) {
							marticleAdapter.update(relatelist);
						}
						if (hotelist != null) {
							hoteAdapter.update(hotelist);
						}
					} else {
						ToastUtil
								.showShort(mContext, collobj.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Refresh reply: ends the pull-down indicator and resets pagesize to 15 before
			// parsing, then fills the lists the same way as the initial load.
			case UPDATE_COLLECT_DATA_TAG:// 刷新
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				pagesize = 15;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println("获取收藏列表" + resoultData);
					CollectObj collobj = GsonParser.getJsonToBean(resoultData,
							CollectObj.class);
					if (collobj.resultStatus == 1000) {
						collectlist = collobj.listPost;
						relatelist = collobj.listArticle;
						hotelist = collobj.listHotpost;

						if (collectlist != null) {
							mpostAdapter.update(collectlist);
						}
						if (relatelist != null) {
							marticleAdapter.update(relatelist);
						}
						if (hotelist != null) {
							hoteAdapter.update(hotelist);
						}
					} else {
						ToastUtil
								.showShort(mContext, collobj.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Load-more reply: ends the footer indicator and raises pagesize by 5 before parsing,
			// so the size grows (15 to 20) even if the body cannot be parsed or reports an error.
			case LOAD_COLLECT_DATA_TAG:// 加载
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				pagesize += 5;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println("获取收藏列表" + resoultData);
					CollectObj collobj = GsonParser.getJsonToBean(resoultData,
							CollectObj.class);
					if (collobj.resultStatus == 1000) {
						collectlist = collobj.listPost;
						relatelist = collobj.listArticle;
						hotelist = collobj.listHotpost;

						if (collectlist != null) {
							mpostAdapter.update(collectlist);
						}
						if (relatelist != null) {
							marticleAdapter.update(relatelist);
						}
						if (hotelist != null) {
							hoteAdapter.update(hotelist);
						}
					} else {
						ToastUtil
								.showShort(mContext, collobj.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Delete reply: the progress dialog is cancelled first, so the follow-up reload runs
			// without one.
			case DELETE_DATA_TAG:// 删除
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					BaseHttpBean baseHttp = GsonParser.getJsonToBean(
							resoultData, BaseHttpBean.class);
					// On success the first page is requested again under GET_COLLECT_DATA_TAG, so
					// the removed item disappears when that reply replaces the lists; on failure
					// the server's message is shown.
					if (baseHttp.resultStatus == 1000) {
						RequestParams params = new RequestParams();
						params.put("custId",
								String.valueOf(preference.getUserId()));
						params.put("pageSize", "10");
						params.put("pageIndex", "1");

						Log.d("weixun", HttpApi.getCollectList() + params);
						HttpUtil.get(HttpApi.getCollectList(), params,
								new AHandler(GET_COLLECT_DATA_TAG, null,
										new MyAsyncHttpListener()));
					} else {
						ToastUtil
								.showShort(mContext, baseHttp.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Any failed request ends both pull indicators, closes the progress dialog and shows a
		 * generic retry message, whatever its tag.
		 */
		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// 请求数据失败
			if (refresh_view != null) {
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil
					.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}

	// 下拉刷新
	public class myRefreshListener implements OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params = new RequestParams();
					params.put("custId",
							String.valueOf(preference.getUserId()));
					params.put("pageSize", "10");
					params.put("pageIndex", "1");

					Log.d("weixun", HttpApi.getCollectList() + params);
					HttpUtil.get(HttpApi.getCollectList(), params, new AHandler(
							UPDATE_COLLECT_DATA_TAG, null,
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
					// Load-more uses POST instead of GET and sends the current pagesize, still
					// with pageIndex 1, so the reply holds all rows so far rather than only the
					// new ones.
					RequestParams params = new RequestParams();
					params.put("custId",
							String.valueOf(preference.getUserId()));
					params.put("pageSize", String.valueOf(pagesize));
					params.put("pageIndex", "1");

					HttpUtil.post(HttpApi.getCollectList(), params,
							new AHandler(LOAD_COLLECT_DATA_TAG, null,
									new MyAsyncHttpListener()));


				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

}
