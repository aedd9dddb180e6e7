/*
 * Shows a list of top-level categories and, beside it, one of two detail lists: a subcategory list
 * for most categories, or a list of departments for one category picked by name. Every request
 * goes through HttpUtil.post with an integer tag, and a single listener class dispatches each
 * reply by that tag; subcategory requests also carry their category id so that stale replies can
 * be recognised. Once the category list arrives, the first category's subcategories are requested
 * automatically. Department rows can be subscribed or unsubscribed; the tapped row's two buttons
 * are kept in fields so the reply can swap which one is visible, and a logged-out user is sent to
 * the login screen instead.
 */
package com.quatenex.hanyuqiao.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.activity.kongyuan.KongDetailsActivity;
import com.quatenex.hanyuqiao.activity.kongyuan.KongSearchActivity;
import com.quatenex.hanyuqiao.activity.kongyuan.RelatedDataActivity;
import com.quatenex.hanyuqiao.adapter.ChineseAdapter;
import com.quatenex.hanyuqiao.adapter.KongMainAdapter;
import com.quatenex.hanyuqiao.adapter.KongViceAdapter;
import com.quatenex.hanyuqiao.base.BaseFragment;
import com.quatenex.hanyuqiao.model.BaseHttpBean;
import com.quatenex.hanyuqiao.model.KongMainBean;
import com.quatenex.hanyuqiao.model.KongViceBean;
import com.quatenex.hanyuqiao.model.KongViceChineseObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class KongyuanFragment extends BaseFragment {

	/**
	 * Tags passed to HttpUtil.AHandler and handed back to onRequestSuccess, which switches on
	 * them, so each value must stay distinct.
	 */
	private static final int GET_KONGYUAN_INFO_TAG = 1;// 获取一级科目信息
	private static final int GET_VOICE_DATA_TAG = 2;// 获取相关资料
	private static final int GET_VICE_CHINESE_TAG = 3;// 获取二级中文系信息
	private static final int BOOK_DATA_TAG = 4;// 订阅接口
	private static final int CANCLE_BOOK_DATA_TAG = 5;// 取消接口
	/**
	 * showView and cancle hold the subscribe and cancel buttons of the department row tapped last;
	 * they are set just before a subscribe or cancel request and read when its reply arrives, and
	 * a second tap before that reply replaces them.
	 */
	private View view,showView,cancle;
	private ListView main_list, vice_list,vice_chinese_list;
	private List<KongMainBean.KongMainBeanInfo> mianBeanlist;
	private List<KongViceBean.KongViceBeanInfo> vicelist;
	private KongMainAdapter mainAdapter;
	private KongViceAdapter viceAdapter;
	private ChineseAdapter chineseAdapter;
	private List<KongViceChineseObj.KongViceChineseInfo> chineselist;
	/**
	 * Only the most recently created progress dialog is kept, so each reply or failure cancels
	 * whichever dialog is current; the initial category load shows none.
	 */
	private ProgressDialog dialog;
	/** The highlighted category; only its subcategories are shown. */
	private int selectedCategoryId;
	private LinearLayout ll_search;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_tab_kongyuan, container, false);
		main_list = (ListView) view.findViewById(R.id.main_list);
		vice_list = (ListView) view.findViewById(R.id.vice_list);
		vice_chinese_list = (ListView) view.findViewById(R.id.vice_chinese_list);
		ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
		ll_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, KongSearchActivity.class);
				startActivity(intent);
			}
		});

		// Tapping a category highlights it through the adapter index, records it in
		// selectedCategoryId, then loads either the department list or that category's
		// subcategories.
		main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int categoryid = ((KongMainBean.KongMainBeanInfo) mainAdapter.getItem(position)).categoryId;
				String categoryName = ((KongMainBean.KongMainBeanInfo) mainAdapter.getItem(position)).categoryName;
				mainAdapter.setIndex(position);
				mainAdapter.notifyDataSetChanged();
				selectedCategoryId = categoryid;
				// The department path is chosen by comparing the category's display name with a
				// fixed string, not by id, so a category with any other name takes the subcategory
				// path.
				if(categoryName.equals("大学中文系")){        //获取大学中文系列表
					vice_list.setVisibility(View.GONE);
					vice_chinese_list.setVisibility(View.VISIBLE);
					if (!CommonUtils.isNetWorkConnected(mContext)) { // 判断网络是否可用
						ToastUtil.showShort(mContext, "当前网络不可用");
					} else {
						dialog = new ProgressDialog(mContext);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setMessage("正在加载...");
						dialog.show();
						RequestParams params = new RequestParams();
						// The department list is requested as page 1 with 10 rows; this file
						// requests no other page.
						params.put("pageSize", "10");
						params.put("pageIndex", "1");
						// A null extra object is passed, so this reply is not checked against
						// selectedCategoryId.
						HttpUtil.post(HttpApi.getChinesedepartList(), params, new HttpUtil.AHandler(GET_VICE_CHINESE_TAG, null, new MyAsyncHttpListener()));
					}
				}else{                                            //获取其他科目列表
					vice_list.setVisibility(View.VISIBLE);
					vice_chinese_list.setVisibility(View.GONE);
					if (!CommonUtils.isNetWorkConnected(mContext)) { // 判断网络是否可用
						ToastUtil.showShort(mContext, "当前网络不可用");
					} else {
						dialog = new ProgressDialog(mContext);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setMessage("正在加载...");
						dialog.show();
						RequestParams params = new RequestParams();
						params.put("programaId", String.valueOf(categoryid));
						// The category id rides along as the handler's extra object so the reply
						// can be matched against selectedCategoryId.
						HttpUtil.post(HttpApi.getProgramaCategory(), params, new HttpUtil.AHandler(GET_VOICE_DATA_TAG, categoryid, new MyAsyncHttpListener()));
					}
				}

			}
		});

		// Opens the related-data screen for the tapped subcategory, passing its id and name.
		vice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int categoryId = ((KongViceBean.KongViceBeanInfo) viceAdapter.getItem(position)).categoryId;
				String dataName = ((KongViceBean.KongViceBeanInfo) viceAdapter.getItem(position)).categoryName;
				Intent intent = new Intent();
				intent.setClass(mContext, RelatedDataActivity.class);
				intent.putExtra("categoryId", categoryId);
				intent.putExtra("dataName", dataName);
				startActivity(intent);

			}
		});
		
		// Opens the department detail screen with the department id and logo URL of the tapped
		// row.
		vice_chinese_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int departId = ((KongViceChineseObj.KongViceChineseInfo) chineseAdapter.getItem(position)).departId;
				String departLogo = ((KongViceChineseObj.KongViceChineseInfo) chineseAdapter.getItem(position)).logoUrl;
				Intent intent = new Intent(mContext, KongDetailsActivity.class);
				intent.putExtra("logourl", departLogo);
				intent.putExtra("departId", departId);
				startActivity(intent);

			}
		});

		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The three adapters start over empty lists and are later refreshed through updateList or
		// update; initView must already have run, because the ListViews come from it.
		mianBeanlist = new ArrayList<KongMainBean.KongMainBeanInfo>();
		mainAdapter = new KongMainAdapter(mContext, mianBeanlist);
		main_list.setAdapter(mainAdapter);
		vicelist = new ArrayList<KongViceBean.KongViceBeanInfo>();
		viceAdapter = new KongViceAdapter(mContext, vicelist);
		vice_list.setAdapter(viceAdapter);
		chineselist = new ArrayList<KongViceChineseObj.KongViceChineseInfo>();
		chineseAdapter = new ChineseAdapter(mContext, chineselist);
		vice_chinese_list.setAdapter(chineseAdapter);
		if (!CommonUtils.isNetWorkConnected(mContext)) { // 判断网络是否可用
			ToastUtil.showShort(mContext, "当前网络不可用");
		} else {
			RequestParams params = new RequestParams();
			// Loads the top-level categories with no parameters; without a network only a toast is
			// shown and all lists stay empty.
			HttpUtil.post(HttpApi.getKyProgramaList(), params,
					new HttpUtil.AHandler(GET_KONGYUAN_INFO_TAG, null,
							new MyAsyncHttpListener()));
		}

	}

	public class MyAsyncHttpListener implements
			HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			// obj is the extra object given to AHandler when the request was posted.
			switch (TAG) {
			case GET_KONGYUAN_INFO_TAG:

				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					KongMainBean topic = GsonParser.getJsonToBean(resoultData,
							KongMainBean.class);
					// Status 1000 is the only value this listener treats as success; for the
					// category list any other status is ignored without a message.
					if (topic.resultStatus == 1000) {
						mianBeanlist = topic.listData;
						if (mianBeanlist != null) {
							mainAdapter.updateList(mianBeanlist);
							// The first category's subcategories are requested as if it had been
							// tapped. On an empty list get(0) throws, the catch below only prints
							// the trace, and no subcategory request follows.
							int categoryid = mianBeanlist.get(0).categoryId;
							selectedCategoryId = categoryid;
							RequestParams params = new RequestParams();
							params.put("programaId", String.valueOf(categoryid));
							HttpUtil.post(HttpApi.getProgramaCategory(), params,
									new HttpUtil.AHandler(GET_VOICE_DATA_TAG,
											categoryid, new MyAsyncHttpListener()));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case GET_VOICE_DATA_TAG:
				// A late reply for a category that is no longer highlighted is dropped.
				if ((Integer) obj != selectedCategoryId) {
					break;
				}
				// Only a matching reply closes the current dialog; a dropped one leaves it for the
				// newer request's reply. Example: tap category 3, then 5, before either reply
				// arrives; the reply tagged 3 fails 3 != 5 and is ignored, while the one tagged 5
				// fills the list.
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					KongViceBean vice = GsonParser.getJsonToBean(resoultData,
							KongViceBean.class);
					// A null listData leaves the previous subcategories on screen.
					if (vice.resultStatus == 1000) {
						vicelist = vice.listData;
						if (vicelist != null) {
							viceAdapter.updateList(vicelist);
						}
					} else {
						ToastUtil.showShort(mContext, vice.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_VICE_CHINESE_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					KongViceChineseObj vice = GsonParser.getJsonToBean(resoultData,
							KongViceChineseObj.class);
					if (vice.resultStatus == 1000) {
						chineselist = vice.listData;
						if (chineselist != null) {
							chineseAdapter.update(chineselist);
						}
						// The button listener is registered again on every successful department
						// load; btn_type 1 subscribes, 2 cancels, and any other value does
						// nothing.
						chineseAdapter.setChineseButtonListener(new ChineseAdapter.ChineseButtonListener() {
							
							@Override
							public void onBtnClick(int btn_type, View v, View cancle, int position) {
								if(btn_type==1){
									// A null or empty login name counts as logged out and opens
									// the login screen instead of sending a request.
									if (preference.getLoginName()==null||preference.getLoginName().equals("")) {
										Intent intent = new Intent();
										intent.setClass(mContext, LoginActivity.class);
										startActivity(intent);
									} else {
										if (!CommonUtils.isNetWorkConnected(mContext)) { // 判断网络是否可用
											ToastUtil.showShort(mContext, "当前网络不可用");
										} else {
											dialog = new ProgressDialog(mContext);
											dialog.setCanceledOnTouchOutside(false);
											dialog.setMessage("正在加载...");
											dialog.show();
											// The row's buttons are saved before posting because
											// the reply carries no reference to the row.
											showView = v;
											KongyuanFragment.this.cancle = cancle;
											int departId = ((KongViceChineseObj.KongViceChineseInfo) chineseAdapter.getItem(position)).departId;
											RequestParams params = new RequestParams();
											params.put("departId", String.valueOf(departId));
											params.put("custId", String.valueOf(preference.getUserId()));
											Log.d("weixun", HttpApi.subscribeDepart() + params);
											HttpUtil.post(HttpApi.subscribeDepart(), params,
											new HttpUtil.AHandler(BOOK_DATA_TAG,
											null, new MyAsyncHttpListener()));
										}
									}
								}else if(btn_type==2){
									// Mirrors the subscribe branch, posting to the cancel endpoint
									// with the same departId and custId parameters.
									if (preference.getLoginName()==null||preference.getLoginName().equals("")) {
										Intent intent = new Intent();
										intent.setClass(mContext, LoginActivity.class);
										startActivity(intent);
									} else {
										if (!CommonUtils.isNetWorkConnected(mContext)) { // 判断网络是否可用
											ToastUtil.showShort(mContext, "当前网络不可用");
										} else {
											dialog = new ProgressDialog(mContext);
											dialog.setCanceledOnTouchOutside(false);
											dialog.setMessage("正在加载...");
											dialog.show();
											showView = v;
											KongyuanFragment.this.cancle = cancle;
											int departId = ((KongViceChineseObj.KongViceChineseInfo) chineseAdapter.getItem(position)).departId;
											RequestParams params = new RequestParams();
											params.put("departId", String.valueOf(departId));
											params.put("custId", String.valueOf(preference.getUserId()));
											Log.d("weixun", HttpApi.cancelDepart() + params);
											HttpUtil.post(HttpApi.cancelDepart(), params,
											new HttpUtil.AHandler(CANCLE_BOOK_DATA_TAG,
											null, new MyAsyncHttpListener()));
										}
									}
								}
								
							}
						});
					} else {
						ToastUtil.showShort(mContext, vice.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case BOOK_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					BaseHttpBean baseHttp = GsonParser.getJsonToBean(resoultData,
							BaseHttpBean.class);
					// On success the tapped row switches from its subscribe button to its cancel
					// button; otherwise the server message is shown and the buttons stay as they
					// are.
					if(baseHttp.resultStatus==1000){
						showView.setVisibility(View.GONE);
						cancle.setVisibility(View.VISIBLE);
					}else{
						ToastUtil.showShort(mContext, baseHttp.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CANCLE_BOOK_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					BaseHttpBean baseHttp = GsonParser.getJsonToBean(resoultData,
							BaseHttpBean.class);
					// Unlike the subscribe reply, the server message is shown whatever the status,
					// and only status 1000 swaps the buttons back.
					ToastUtil.showShort(mContext, baseHttp.resultMessage);
					if(baseHttp.resultStatus==1000){
						showView.setVisibility(View.VISIBLE);
						cancle.setVisibility(View.GONE);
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
		 * A failure for any tag ends the same way: the current dialog closes and a generic retry
		 * toast appears, and nothing is retried.
		 */
		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil
					.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}

}
