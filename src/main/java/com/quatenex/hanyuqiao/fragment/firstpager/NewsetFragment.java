/*
 * Shows a home feed with three parts: a list of hot posts at the top, an advert slider, and a
 * paged list of posts below. All of them are filled from one filter request built from the same
 * preference values. Each request carries a tag, and MyAsyncHttpListener switches on that tag to
 * decide whether the reply replaces page 1 or appends a further page. Page 1 is loaded in several
 * cases: on the first resume, on pull-to-refresh, on a later resume while the shared update flag
 * says "update", and after a successful praise. Releasing a dragged scroll at the bottom asks for
 * page pageIndex and appends it. The lists, the progress dialog and pageIndex are shared between
 * the request senders and the reply handler.
 */
package com.quatenex.hanyuqiao.fragment.firstpager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.activity.firstpager.PostDetailsActivity;
import com.quatenex.hanyuqiao.activity.firstpager.WebAdvertActivity;
import com.quatenex.hanyuqiao.activity.firstpager.WebHotPostActivity;
import com.quatenex.hanyuqiao.adapter.BottomAdapter;
import com.quatenex.hanyuqiao.adapter.TopNewsAdapter;
import com.quatenex.hanyuqiao.base.BaseFragment;
import com.quatenex.hanyuqiao.lib.slide.BaseSliderView;
import com.quatenex.hanyuqiao.lib.slide.DescriptionAnimation;
import com.quatenex.hanyuqiao.lib.slide.SliderLayout;
import com.quatenex.hanyuqiao.lib.slide.TextSliderView;
import com.quatenex.hanyuqiao.lib.slide.ViewPagerEx;
import com.quatenex.hanyuqiao.model.BaseHttpBean;
import com.quatenex.hanyuqiao.model.HomePageList;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.utils.UmengShareUtil;
import com.quatenex.hanyuqiao.widgetview.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class NewsetFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {
	protected static final int HOT_AD_WARE_PAGER_CHANGER = 1;
	/**
	 * Request tags are passed to HttpUtil.AHandler and come back as TAG in MyAsyncHttpListener,
	 * which picks the reply handling from them.
	 */
	private static final int GET_HOMEPAGE_TAG = 2;
	private static final int UPDATE_HOMEPAGE_TAG = 3;
	private static final int PRAZI_POST_TAG = 4;
	private static final int SHARE_POST_TAG = 5;
	private static final int DETAIL_UPDATE_DATA_TAG = 6;
	private static final int LOAD_MORE_DATA = 7;
	private TopNewsAdapter newsAdapter;
	private BottomAdapter mAdapter;
	private MyListView newset_list;
	/**
	 * The three list fields start as empty lists bound to the adapters, but successful replies
	 * replace them with the reply's own lists, so the adapters get new data through updateData and
	 * not through these references.
	 */
	private List<HomePageList.Hotpost> hotlist;
	private List<HomePageList.Post> postlist;
	private List<HomePageList.Advert> advertlist;
	private SwipeRefreshLayout swipe_layout;
	private MyListView lv_post;
	/**
	 * A single progress dialog shared by every request path; each spot that opens a new one
	 * cancels the previous one first, and both the reply handlers and the failure handler cancel
	 * it.
	 */
	private ProgressDialog dialog;
	private View viewHome;
	/**
	 * Becomes false only once the first load request has actually been sent, so a resume without
	 * network tries the first load again next time.
	 */
	private boolean isFirst = true;
	private SliderLayout mDemoSlider;
	/** The slider that already holds the page listener below. */
	private SliderLayout listenedSlider;
	private UmengShareUtil shareUtil;
	private ScrollView sl_view;
	/**
	 * Counts ACTION_MOVE events since the last ACTION_UP, so a plain tap with no drag never
	 * triggers load-more.
	 */
	private int index;
	/**
	 * The next page that load-more asks for. Every page-1 reload resets it to 2, and each
	 * LOAD_MORE_DATA success callback raises it by one.
	 */
	private int pageIndex = 2;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewHome = inflater.inflate(R.layout.fragment_news, container, false);
		newset_list = (MyListView) viewHome.findViewById(R.id.newset_list);
		lv_post = (MyListView) viewHome.findViewById(R.id.lv_post);
		mDemoSlider = (SliderLayout) viewHome.findViewById(R.id.slider);
		sl_view = (ScrollView) viewHome.findViewById(R.id.sl_view);
		swipe_layout = (SwipeRefreshLayout) viewHome.findViewById(R.id.swipe_layout);
		swipe_layout.setOnRefreshListener(this);
		sl_view.setOnTouchListener(this);
		shareUtil = new UmengShareUtil();
		// The adapters are built over these empty lists; all later content arrives through
		// updateData in the reply handler.
		hotlist = new ArrayList<HomePageList.Hotpost>();
		postlist = new ArrayList<HomePageList.Post>();
		advertlist = new ArrayList<HomePageList.Advert>();
		newsAdapter = new TopNewsAdapter(mContext, hotlist);
		mAdapter = new BottomAdapter(mContext, postlist);
		newset_list.setAdapter(newsAdapter);
		lv_post.setAdapter(mAdapter);
		newset_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped hot post is read from the adapter at the clicked position, not from
				// the hotlist field.
				String title = ((HomePageList.Hotpost) newsAdapter.getItem(position)).postTitle;
				String infoUrl = ((HomePageList.Hotpost) newsAdapter.getItem(position)).infoUrl;
				String thumbUrl = ((HomePageList.Hotpost) newsAdapter.getItem(position)).thumbUrl;
				int infoId = ((HomePageList.Hotpost) newsAdapter.getItem(position)).infoId;
				Intent intent = new Intent(mContext, WebHotPostActivity.class);
				intent.putExtra("website", infoUrl);
				intent.putExtra("thumbUrl", thumbUrl);
				intent.putExtra("title", title);
				intent.putExtra("infoId", String.valueOf(infoId));
				startActivity(intent);
			}
		});
		// btn_type selects the action for the post at position: 1, 2 and 3 are handled, and any
		// other value does nothing.
		mAdapter.setButtonListener(new BottomAdapter.ButtonListener() {
			@Override
			public void onBtnClick(int btn_type, int position) {
				// 点赞
				if (btn_type == 1) {
					// A null or empty login name sends the user to LoginActivity instead of
					// praising.
					if (preference.getLoginName() == null || preference.getLoginName().equals("")) {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						startActivity(intent);
					} else {
						if (CommonUtils.isNetWorkConnected(mContext)) {
							if (dialog != null) {
								dialog.cancel();
							}
							dialog = new ProgressDialog(mContext);
							dialog.setCanceledOnTouchOutside(false);
							dialog.setMessage("请等候...");
							dialog.show();
							// The praise request sends the user id, a source constant and the post
							// id; its reply comes back under PRAZI_POST_TAG.
							RequestParams params_praize = new RequestParams();
							params_praize.put("custId", String.valueOf(preference.getUserId()));
							params_praize.put("praiseSource", ConstantUtils.POST_HANYUQIAO);
							params_praize.put("infoId", String.valueOf(((HomePageList.Post) mAdapter.getItem(position)).postId));
							Log.d("weixun", HttpApi.praisePost() + params_praize);
							HttpUtil.get(HttpApi.praisePost(), params_praize, new HttpUtil.AHandler(PRAZI_POST_TAG, null, new MyAsyncHttpListener()));
						} else {
							ToastUtil.showShort(mContext, "当前网络不可用");
						}
					}
					// 评论
				} else if (btn_type == 2) {
					// Opening the comment page needs no login and no network check.
					Intent intent = new Intent(mContext, PostDetailsActivity.class);
					intent.putExtra("postId", String.valueOf(((HomePageList.Post) mAdapter.getItem(position)).postId));
					startActivity(intent);
					// 分享
				} else if (btn_type == 3) {
					// The post content is read before the login check but is only used when the
					// user is logged in.
					String info = ((HomePageList.Post) mAdapter.getItem(position)).postContent;
					if (preference.getLoginName() == null || preference.getLoginName().equals("")) {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						startActivity(intent);
					} else {
						// A missing or empty post content is replaced with "汉语桥" as the share text.
						if (info == null || info.equals("")) {
							info = "汉语桥";
						}
						shareUtil.initUShare(getActivity(), "汉语桥", info, "http://share-page.example", "");
						shareUtil.setShare();
					}
				}
			}
		});
		return viewHome;
	}

	/**
	 * Adds one TextSliderView per advert, in list order, then sets the transformer, indicator,
	 * animation and duration. Callers remove the old sliders first, so the slider holds exactly
	 * the current adverts.
	 */
	private void createAdver() {

		for (int i = 0; i < advertlist.size(); i++) {
			TextSliderView textSliderView = new TextSliderView(mContext);
			textSliderView.description(advertlist.get(i).advertName).image(advertlist.get(i).picUrl)
					.setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
						@Override
						public void onSliderClick(BaseSliderView slider) {
							Intent intent = new Intent(mContext, WebAdvertActivity.class);
							// The advert is looked up by the slider's current position at click
							// time, not by the loop index i, and in whatever list advertlist holds
							// at that moment.
							int position = mDemoSlider.getCurrentPosition();
							intent.putExtra("website", advertlist.get(position).linkAddr);
							intent.putExtra("thumbUrl", advertlist.get(position).picUrl);
							intent.putExtra("title", advertlist.get(position).advertName);
							startActivity(intent);
						}
					});
			// add your extra information
			textSliderView.bundle(new Bundle());
			// Each slide's bundle carries the advert name under "extra".
			textSliderView.getBundle().putString("extra", advertlist.get(i).advertName);

			mDemoSlider.addSlider(textSliderView);
		}

		mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		mDemoSlider.setCustomAnimation(new DescriptionAnimation());
		mDemoSlider.setDuration(3000);
		// The slider keeps its listeners across reloads, so each slider gets this one only once.
		if (listenedSlider != mDemoSlider) {
			listenedSlider = mDemoSlider;
			mDemoSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int i, float v, int i2) {

				}

				@Override
				public void onPageSelected(int i) {
				}

				@Override
				public void onPageScrollStateChanged(int i) {

				}
			});
		}

	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	/**
	 * Reloads page 1 under GET_HOMEPAGE_TAG, so the reply replaces the feed and scrolls to the
	 * top; an open dialog is cancelled, but no new one is shown.
	 */
	public void Tosh() {
		if (CommonUtils.isNetWorkConnected(mContext)) {
			if (dialog != null) {
				dialog.cancel();
			}
			// These six parameters are the same in every feed request here, and only pageIndex
			// differs: page 1 for reloads, pageIndex for load-more.
			RequestParams params = new RequestParams();
			params.put("circleId", String.valueOf(preference.getCircleId()));
			params.put("commentFlag", String.valueOf(preference.getCommentPosition()));
			params.put("postTag", preference.getSignValue());
			params.put("custArea", preference.getProviceValue());
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			Log.d("weixun", HttpApi.filterMainpage() + params);
			HttpUtil.post(HttpApi.filterMainpage(), params, new HttpUtil.AHandler(GET_HOMEPAGE_TAG, null, new MyAsyncHttpListener()));
		} else {
			ToastUtil.showShort(mContext, "当前网络不可用");
		}

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume loads page 1 without a dialog. Later resumes reload only while
		// ConstantUtils.UPDATE_FIRSTPAGE_DATA equals "update", and the DETAIL_UPDATE_DATA_TAG
		// handler clears it to "", so each setting of the flag causes one reload.
		if (isFirst) {
			if (CommonUtils.isNetWorkConnected(mContext)) {
				RequestParams params = new RequestParams();
				params.put("circleId", String.valueOf(preference.getCircleId()));
				params.put("commentFlag", String.valueOf(preference.getCommentPosition()));
				params.put("postTag", preference.getSignValue());
				params.put("custArea", preference.getProviceValue());
				params.put("pageSize", "10");
				params.put("pageIndex", "1");
				Log.d("weixun", HttpApi.filterMainpage() + params);
				HttpUtil.post(HttpApi.filterMainpage(), params, new HttpUtil.AHandler(GET_HOMEPAGE_TAG, null, new MyAsyncHttpListener()));
				isFirst = false;
			} else {
				ToastUtil.showShort(mContext, "当前网络不可用");
			}
		} else {
			if (ConstantUtils.UPDATE_FIRSTPAGE_DATA.equals("update")) {
				if (CommonUtils.isNetWorkConnected(mContext)) {
					if (dialog != null) {
						dialog.cancel();
					}
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("请等候...");
					dialog.show();
					RequestParams params = new RequestParams();
					params.put("circleId", String.valueOf(preference.getCircleId()));
					params.put("commentFlag", String.valueOf(preference.getCommentPosition()));
					params.put("postTag", preference.getSignValue());
					params.put("custArea", preference.getProviceValue());
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					Log.d("weixun", HttpApi.filterMainpage() + params);
					HttpUtil.post(HttpApi.filterMainpage(), params, new HttpUtil.AHandler(DETAIL_UPDATE_DATA_TAG, null, new MyAsyncHttpListener()));
				} else {
					ToastUtil.showShort(mContext, "当前网络不可用");
				}
			}
		}

	}

	@Override
	public void onRefresh() {
		// The pull-to-refresh reload shows no dialog; the swipe spinner is stopped in the
		// UPDATE_HOMEPAGE_TAG handler or in onRequestFailure.
		RequestParams params = new RequestParams();
		params.put("circleId", String.valueOf(preference.getCircleId()));
		params.put("commentFlag", String.valueOf(preference.getCommentPosition()));
		params.put("postTag", preference.getSignValue());
		params.put("custArea", preference.getProviceValue());
		params.put("pageSize", "10");
		params.put("pageIndex", "1");
		Log.d("weixun", HttpApi.filterMainpage() + params);
		HttpUtil.post(HttpApi.filterMainpage(), params, new HttpUtil.AHandler(UPDATE_HOMEPAGE_TAG, null, new MyAsyncHttpListener()));
	}

	/**
	 * 监听ScrollView 滑动到底部时加载更多数据
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			index++;
			break;
		default:
			break;
		}
		// Only a release after at least one move is checked, and index is reset before the bottom
		// test, so the next gesture counts from zero.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (index > 0) {
				index = 0;
				ScrollView v = (ScrollView) view;
				View contentView = v.getChildAt(0);
				// offset is the content height left below the visible area. For example, with
				// content 2000 high, scrollY 1200 and a view 800 high, offset is 0 and a page
				// loads; with scrollY 1100, offset is 100 and nothing loads.
				int offset = contentView.getMeasuredHeight() - (v.getScrollY() + v.getHeight());
				if (offset <= 0) {
					if (dialog != null) {
						dialog.cancel();
					}
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("请等候...");
					dialog.show();
					RequestParams params = new RequestParams();
					params.put("circleId", String.valueOf(preference.getCircleId()));
					params.put("commentFlag", String.valueOf(preference.getCommentPosition()));
					params.put("postTag", preference.getSignValue());
					params.put("custArea", preference.getProviceValue());
					params.put("pageSize", "10");
					params.put("pageIndex", String.valueOf(pageIndex));
					Log.d("weixun", HttpApi.filterMainpage() + params);
					HttpUtil.post(HttpApi.filterMainpage(), params, new HttpUtil.AHandler(LOAD_MORE_DATA, null, new MyAsyncHttpListener()));
				}
			}
		}
		// Returning false leaves the event to the ScrollView, so scrolling still works normally.
		return false;
	}

	/**
	 * Handles every reply by its TAG. The three page-1 cases differ only in how they end: the
	 * swipe spinner is stopped, the update flag is cleared, or the view scrolls to the top.
	 */
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
			switch (TAG) {
			// 获取首页内容
			case GET_HOMEPAGE_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				// pageIndex is reset and the old adverts and sliders are removed before parsing,
				// so a reply that fails to parse or is rejected still leaves the slider empty.
				pageIndex = 2;
				advertlist.clear();
				mDemoSlider.removeAllSliders();
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					HomePageList homeObj = GsonParser.getJsonToBean(resoultData, HomePageList.class);
					// Data is applied only when resultStatus is 1000; any other status leaves the
					// lists and adapters as they were.
					if (homeObj.resultStatus == 1000) {
						// The fields take the reply's lists directly. A null list leaves its
						// adapter showing the old data, but the field itself becomes null.
						postlist = homeObj.listPost;
						hotlist = homeObj.listHotpost;
						// A reply without adverts keeps the emptied list, so later reloads can clear it.
						if (homeObj.listAdvert != null) {
							advertlist = homeObj.listAdvert;
						}
						// createAdver runs only for a non-empty list, so the slider stays empty
						// when there are no adverts.
						if (advertlist != null && advertlist.size() > 0) {
							createAdver();
						}
						if (postlist != null) {
							mAdapter.updateData(postlist);
						}
						if (hotlist != null) {
							newsAdapter.updateData(hotlist);
						}
						// A page-1 load from Tosh, the first resume or pull-to-refresh scrolls
						// back to the top.
						sl_view.smoothScrollTo(0, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 下拉获取首页内容
			case UPDATE_HOMEPAGE_TAG:
				// The spinner is stopped first, so it stops whatever the reply contains.
				swipe_layout.setRefreshing(false);
				pageIndex = 2;
				advertlist.clear();
				mDemoSlider.removeAllSliders();
				try {
					String resoultData = StringTool.getString(response);
					HomePageList homeObj = GsonParser.getJsonToBean(resoultData, HomePageList.class);
					if (homeObj.resultStatus == 1000) {
						postlist = homeObj.listPost;
						hotlist = homeObj.listHotpost;
						if (homeObj.listAdvert != null) {
							advertlist = homeObj.listAdvert;
						}
						if (advertlist != null && advertlist.size() > 0) {
							createAdver();
						}
						if (postlist != null) {
							mAdapter.updateData(postlist);
						}
						if (hotlist != null) {
							newsAdapter.updateData(hotlist);
						}
						sl_view.smoothScrollTo(0, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 点赞
			case PRAZI_POST_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					BaseHttpBean baseHttp = GsonParser.getJsonToBean(resoultData, BaseHttpBean.class);
					// A successful praise reloads page 1 under DETAIL_UPDATE_DATA_TAG, which keeps
					// the scroll position; any other status shows the server's resultMessage.
					if (baseHttp.resultStatus == 1000) {
						RequestParams params = new RequestParams();
						params.put("circleId", String.valueOf(preference.getCircleId()));
						params.put("commentFlag", String.valueOf(preference.getCommentPosition()));
						params.put("postTag", preference.getSignValue());
						params.put("custArea", preference.getProviceValue());
						params.put("pageSize", "10");
						params.put("pageIndex", "1");
						Log.d("weixun", HttpApi.filterMainpage() + params);
						HttpUtil.post(HttpApi.filterMainpage(), params, new HttpUtil.AHandler(DETAIL_UPDATE_DATA_TAG, null, new MyAsyncHttpListener()));
					} else {
						ToastUtil.showShort(mContext, baseHttp.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// No request here sends SHARE_POST_TAG.
			case SHARE_POST_TAG:

				break;
			case DETAIL_UPDATE_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				pageIndex = 2;
				advertlist.clear();
				mDemoSlider.removeAllSliders();
				// Clearing the flag here stops onResume from reloading again until the flag is set
				// to "update" once more.
				ConstantUtils.UPDATE_FIRSTPAGE_DATA = "";
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					HomePageList homeObj = GsonParser.getJsonToBean(resoultData, HomePageList.class);
					if (homeObj.resultStatus == 1000) {
						postlist = homeObj.listPost;
						hotlist = homeObj.listHotpost;
						if (homeObj.listAdvert != null) {
							advertlist = homeObj.listAdvert;
						}
						if (advertlist != null && advertlist.size() > 0) {
							createAdver();
						}
						if (postlist != null) {
							mAdapter.updateData(postlist);
						}
						if (hotlist != null) {
							newsAdapter.updateData(hotlist);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOAD_MORE_DATA:
				if (dialog != null) {
					dialog.cancel();
				}
				// pageIndex advances before parsing, so it moves on even when the reply is
				// rejected or holds no posts. For example, after a reload pageIndex is 2:
				// load-more asks for page 2, and its callback makes pageIndex 3.
				pageIndex++;
				try {
					String resoultData = StringTool.getString(response);
					HomePageList homeObj = GsonParser.getJsonToBean(resoultData, HomePageList.class);
					if (homeObj.resultStatus == 1000) {
						if (homeObj.listPost != null && homeObj.listPost.size() > 0) {
							// New posts are appended to postlist, which after a reload is the
							// reply's own list, and the whole list is passed back to the adapter.
							postlist.addAll(homeObj.listPost);
							System.out.println(postlist.size() + "");
							if (postlist != null) {
								mAdapter.updateData(postlist);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// Failures for every tag end the same way: the spinner and dialog are stopped and a
			// toast is shown. pageIndex is unchanged, so the next load-more asks for the same page
			// again.
			if (swipe_layout != null) {
				swipe_layout.setRefreshing(false);
			}
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}

}
