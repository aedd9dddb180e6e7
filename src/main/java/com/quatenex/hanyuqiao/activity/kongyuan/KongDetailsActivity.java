/*
 * Loads and shows one department's detail page, chosen by the departId extra of the launching
 * Intent. initView binds the views and gives each of the three lists an adapter with an empty
 * list. initData then posts a detail request, and the shared MyAsyncHttpListener picks its branch
 * by the integer tag each request carries, filling the texts, the logo, the link fields and the
 * lists. Clicks use the stored link fields to open WebsiteDetailsActivity, send a user with an
 * empty login name to LoginActivity before sharing, subscribing or posting, and switch between
 * three tabs. After a post returns PUBLISH_POST_BACK_CODE, the detail is fetched again under a tag
 * that refreshes only the hot posts.
 */
package com.quatenex.hanyuqiao.activity.kongyuan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.utils.Log;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.activity.firstpager.PublishPostActivity;
import com.quatenex.hanyuqiao.activity.found.HotTopicsActivity;
import com.quatenex.hanyuqiao.adapter.LimitKongPostAdapter;
import com.quatenex.hanyuqiao.adapter.MechainsmViceAdapter;
import com.quatenex.hanyuqiao.adapter.TeacherListAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.BaseHttpBean;
import com.quatenex.hanyuqiao.model.HomePageList;
import com.quatenex.hanyuqiao.model.KongViceChineseDetailsObj;
import com.quatenex.hanyuqiao.model.MechainsmDetail;
import com.quatenex.hanyuqiao.model.MechainsmVoiceObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CircleTransform;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.utils.UmengShareUtil;
import com.quatenex.hanyuqiao.widgetview.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 孔院详情
 */
public class KongDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back, iv_imagePic, iv_share;
	private Button bt_cancle_bookding, bt_bookding, bt_gf, bt_web;
	private TextView tv_book_num, tv_departName, tv_departIntr, tv_zs;
	private RelativeLayout rl_introUrl, rl_departnews, rl_productUrl;
	private LinearLayout ll_cj, ll_zs, ll_lq, ll_ls, ll_lx, ll_yx;
	/**
	 * websiteUrl and departName start as "" rather than null, so the title extras and the share
	 * fallback see an empty string until the first detail response arrives.
	 */
	private String websiteUrl = "", logoUrl; // 网页地址,分享图标
	private String departName = "", intro = "";// 名称、特色或简介
	private String enrollUrl, departnewsUrl, departintroUrl, curriculumUrl; // 报名、新闻、简介、课程地址
	private String resultUrl, recruitUrl, offerUrl, histestUrl, offerlineUrl, testpaperUrl; // 成绩查询,艺考招生,艺考录取,艺考历史试卷,
																							// 艺考在线阅卷,历年试卷
	private ProgressDialog dialog;
	/**
	 * Set only by the GET_DETAI_TAG response; sharing checks it for null, so the share action does
	 * nothing until the first detail load has succeeded.
	 */
	private KongViceChineseDetailsObj.KongViceChinese kongchi;
	/**
	 * Stays 0 when the Intent has no extras, and 0 is then sent as departId in every request from
	 * this screen.
	 */
	private int departId;
	/**
	 * Each request passes one of these tags to HttpUtil.AHandler, and the listener receives it
	 * back as TAG to pick its branch; REQUEST_QUES_TAG is used instead as the
	 * startActivityForResult request code.
	 */
	private static final int GET_DETAI_TAG = 1;// 获取详情
	private static final int BOOK_DATA_TAG = 2;// 订阅
	private static final int CANCLE_BOOK_DATA_TAG = 3;// 取消订阅
	private static final int SHARE_POST_TAG = 5;// 分享
	private static final int REQUEST_QUES_TAG = 6;// 提问
	private static final int UPDATE_DATA_TAG = 7;// 发帖后更新数据
	private UmengShareUtil shareUtil; // 分享
	private MyListView lv_postlist, lv_teacher, lv_org; // 热帖,讲师,机构
	/**
	 * Comes from the server as a string and is turned into an int with Integer.parseInt when
	 * posting, so it must hold a decimal integer or be empty.
	 */
	private String topicId; // 话题id
	/**
	 * Reassigned to the server's list on each detail response, which is then handed to
	 * limitAdapter through updateData.
	 */
	private List<HomePageList.Post> postlist; // 热帖
	private LimitKongPostAdapter limitAdapter; // 热帖适配器
	private List<MechainsmDetail.TeacherInfo> tealist;// 老师
	private TeacherListAdapter teaAdapter; // 老师适配器
	private List<MechainsmVoiceObj.MechainsmVoiceInfo> orglist; // 机构
	private MechainsmViceAdapter orgAdapter;// 机构适配器
	private Button bt_hotTop, bt_teacher, bt_train;// 热帖,教师,机构
	private LinearLayout ll_toWrite, ll_hotpic; // 提问,热帖列表
	private RelativeLayout rl_more;//更多话题

	@Override
	public void initView(Bundle savedInstanceState) {
		// The layout has to be set before any findViewById call, or every lookup returns null.
		setContentView(R.layout.activity_kongyuan_details);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_imagePic = (ImageView) findViewById(R.id.iv_imagePic);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		bt_bookding = (Button) findViewById(R.id.bt_bookding);
		bt_cancle_bookding = (Button) findViewById(R.id.bt_cancle_bookding);
		bt_gf = (Button) findViewById(R.id.bt_gf);
		bt_web = (Button) findViewById(R.id.bt_web);
		tv_book_num = (TextView) findViewById(R.id.tv_book_num);
		tv_departName = (TextView) findViewById(R.id.tv_departName);
		tv_departIntr = (TextView) findViewById(R.id.tv_departIntr);
		tv_zs = (TextView) findViewById(R.id.tv_zs);
		// 热帖、教师、机构
		bt_hotTop = (Button) findViewById(R.id.bt_hotTop);
		bt_teacher = (Button) findViewById(R.id.bt_teacher);
		bt_train = (Button) findViewById(R.id.bt_train);

		rl_introUrl = (RelativeLayout) findViewById(R.id.rl_introUrl);
		rl_departnews = (RelativeLayout) findViewById(R.id.rl_departnews);
		rl_productUrl = (RelativeLayout) findViewById(R.id.rl_productUrl);
		ll_cj = (LinearLayout) findViewById(R.id.ll_cj);
		ll_zs = (LinearLayout) findViewById(R.id.ll_zs);
		ll_lq = (LinearLayout) findViewById(R.id.ll_lq);
		ll_ls = (LinearLayout) findViewById(R.id.ll_ls);
		ll_lx = (LinearLayout) findViewById(R.id.ll_lx);
		ll_yx = (LinearLayout) findViewById(R.id.ll_yx);

		ll_toWrite = (LinearLayout) findViewById(R.id.ll_toWrite);
		ll_hotpic = (LinearLayout) findViewById(R.id.ll_hotpic);// 热帖列表
		lv_postlist = (MyListView) findViewById(R.id.lv_postlist);
		lv_teacher = (MyListView) findViewById(R.id.lv_teacher);
		lv_org = (MyListView) findViewById(R.id.lv_org);
		rl_more=(RelativeLayout)findViewById(R.id.rl_more);
		shareUtil = new UmengShareUtil();

		// 话题
		postlist = new ArrayList<HomePageList.Post>();
		// Each adapter starts with an empty list, so the three lists render empty until a detail
		// response supplies data.
		limitAdapter = new LimitKongPostAdapter(mContext, postlist);
		lv_postlist.setAdapter(limitAdapter);
		// 点击热帖进入本院系的帖子列表
		lv_postlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, KongPostActivity.class);
				intent.putExtra("departId", departId);
				startActivity(intent);
			}
		});
		// 机构
		orglist = new ArrayList<MechainsmVoiceObj.MechainsmVoiceInfo>();
		orgAdapter = new MechainsmViceAdapter(mContext, orglist);
		lv_org.setAdapter(orgAdapter);
		// 老师
		tealist = new ArrayList<MechainsmDetail.TeacherInfo>();
		teaAdapter = new TeacherListAdapter(mContext, tealist);
		lv_teacher.setAdapter(teaAdapter);

		// Every clickable view shares this activity as its listener, so a newly added view also
		// needs a case in the onClick switch.
		iv_share.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		bt_bookding.setOnClickListener(this);
		bt_cancle_bookding.setOnClickListener(this);
		rl_introUrl.setOnClickListener(this);
		rl_departnews.setOnClickListener(this);
		rl_productUrl.setOnClickListener(this);
		ll_cj.setOnClickListener(this);
		ll_zs.setOnClickListener(this);
		ll_lq.setOnClickListener(this);
		ll_ls.setOnClickListener(this);
		ll_lx.setOnClickListener(this);
		ll_yx.setOnClickListener(this);
		bt_gf.setOnClickListener(this);
		bt_web.setOnClickListener(this);
		bt_hotTop.setOnClickListener(this);
		bt_teacher.setOnClickListener(this);
		bt_train.setOnClickListener(this);
		ll_toWrite.setOnClickListener(this);
		rl_more.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Without extras, departId stays 0 and logoUrl stays null; logoUrl feeds only the share
		// icon, not the logo shown on the page.
		if (getIntent().getExtras() != null) {
			departId = getIntent().getExtras().getInt("departId");
			logoUrl = getIntent().getExtras().getString("logourl");
		}
		// When offline, no request is sent and nothing retries later, so the page keeps its empty
		// views until it is reopened.
		if (!CommonUtils.isNetWorkConnected(mContext)) {
			ToastUtil.showShort(mContext, "当前网络不可用");
		} else {
			// The dialog is stored in a field so the listener can cancel it; a touch outside it
			// does not dismiss it.
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("departId", String.valueOf(departId));
			// GET_DETAI_TAG routes the response to the branch that fills the whole page, including
			// the link fields the clicks depend on.
			HttpUtil.post(HttpApi.getDepartDetail(), params, new HttpUtil.AHandler(GET_DETAI_TAG, null, new MyAsyncHttpListener()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_share:
			// An empty login name sends the user to LoginActivity without sharing; after logging
			// in they must tap share again.
			if (preference.getLoginName().equals("") || preference.getLoginName() == null) {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);

			} else {
				// Missing or empty fields fall back to fixed share text, kept apart from the fields so
				// the site link and the page titles still see what the server gave.
				String shareName = departName, shareIntro = intro, shareUrl = websiteUrl;
				if (shareName == null || shareName.equals("")) {
					shareName = "汉语桥";
				}
				if (shareIntro == null || shareIntro.equals("")) {
					shareIntro = "汉语桥";
				}
				if (shareUrl == null || shareUrl.equals("")) {
					shareUrl = "http://share.example";
				}
				// The share icon is the logoUrl from the Intent extras, not the logo URL returned
				// by the server.
				if (kongchi != null) {
					shareUtil.initUShare(this, shareName, shareIntro, shareUrl, logoUrl);
					shareUtil.setShare();
				}
			}
			break;
		// Subscribing sends departId and the stored user id; the subscribe and cancel buttons swap
		// only when the BOOK_DATA_TAG response reports status 1000.
		case R.id.bt_bookding:
			if (preference.getLoginName().equals("") || preference.getLoginName() == null) {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				if (!CommonUtils.isNetWorkConnected(mContext)) {
					ToastUtil.showShort(mContext, "当前网络不可用");
				} else {
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("正在加载...");
					dialog.show();
					RequestParams params = new RequestParams();
					params.put("departId", String.valueOf(departId));
					params.put("custId", String.valueOf(preference.getUserId()));
					// Logs the endpoint followed by the request parameters under the devlog tag.
					Log.d("devlog", HttpApi.subscribeDepart() + params);
					HttpUtil.post(HttpApi.subscribeDepart(), params, new HttpUtil.AHandler(BOOK_DATA_TAG, null, new MyAsyncHttpListener()));
				}
			}
			break;
		// Mirrors the subscribe case with the cancel endpoint; its response swaps the two buttons
		// back.
		case R.id.bt_cancle_bookding:
			if (preference.getLoginName().equals("") || preference.getLoginName() == null) {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				if (!CommonUtils.isNetWorkConnected(mContext)) {
					ToastUtil.showShort(mContext, "当前网络不可用");
				} else {
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("正在加载...");
					dialog.show();
					RequestParams params_can = new RequestParams();
					params_can.put("departId", String.valueOf(departId));
					params_can.put("custId", String.valueOf(preference.getUserId()));
					Log.d("devlog", HttpApi.cancelDepart() + params_can);
					HttpUtil.post(HttpApi.cancelDepart(), params_can, new HttpUtil.AHandler(CANCLE_BOOK_DATA_TAG, null, new MyAsyncHttpListener()));
				}
			}
			break;
		// Each link below does nothing while its URL is null or empty, which holds before the
		// detail load and whenever the server leaves that URL out.
		case R.id.bt_gf:
			if (websiteUrl != null && !websiteUrl.equals("")) {
				Intent intent_gf = new Intent(mContext, WebsiteDetailsActivity.class);
				intent_gf.putExtra("website", websiteUrl);
				intent_gf.putExtra("title", departName);
				startActivity(intent_gf);
			}
			break;
		case R.id.bt_web:
			// The enrollment page opens without a title extra, while the other link pages pass
			// departName as the title.
			if (enrollUrl != null && !enrollUrl.equals("")) {
				Intent intent_ss = new Intent(mContext, WebsiteDetailsActivity.class);
				intent_ss.putExtra("website", enrollUrl);
				startActivity(intent_ss);
			}
			break;
		case R.id.rl_introUrl:
			if (departintroUrl != null && !departintroUrl.equals("")) {
				Intent instro = new Intent(mContext, WebsiteDetailsActivity.class);
				instro.putExtra("website", departintroUrl);
				instro.putExtra("title", departName);
				startActivity(instro);
			}
			break;
		case R.id.rl_departnews:
			if (departnewsUrl != null && !departnewsUrl.equals("")) {
				Intent introt = new Intent(mContext, WebsiteDetailsActivity.class);
				introt.putExtra("website", departnewsUrl);
				introt.putExtra("title", departName);
				startActivity(introt);
			}
			break;
		case R.id.rl_productUrl:
			if (curriculumUrl != null && !curriculumUrl.equals("")) {
				Intent inprodu = new Intent(mContext, WebsiteDetailsActivity.class);
				inprodu.putExtra("website", curriculumUrl);
				inprodu.putExtra("title", departName);
				startActivity(inprodu);
			}
			break;
		case R.id.ll_cj:
			if (resultUrl != null && !resultUrl.equals("")) {
				Intent intentresult = new Intent(mContext, WebsiteDetailsActivity.class);
				intentresult.putExtra("website", resultUrl);
				intentresult.putExtra("title", departName);
				startActivity(intentresult);
			}
			break;
		case R.id.ll_zs:
			if (recruitUrl != null && !recruitUrl.equals("")) {
				Intent intentreruit = new Intent(mContext, WebsiteDetailsActivity.class);
				intentreruit.putExtra("website", recruitUrl);
				intentreruit.putExtra("title", departName);
				startActivity(intentreruit);
			}
			break;
		case R.id.ll_lq:
			if (offerUrl != null && !offerUrl.equals("")) {
				Intent intentoffer = new Intent(mContext, WebsiteDetailsActivity.class);
				intentoffer.putExtra("website", offerUrl);
				intentoffer.putExtra("title", departName);
				startActivity(intentoffer);
			}
			break;
		case R.id.ll_ls:
			if (histestUrl != null && !histestUrl.equals("")) {
				Intent inthistest = new Intent(mContext, WebsiteDetailsActivity.class);
				inthistest.putExtra("website", histestUrl);
				inthistest.putExtra("title", departName);
				startActivity(inthistest);
			}
			break;
		case R.id.ll_lx:
			if (offerlineUrl != null && !offerlineUrl.equals("")) {
				Intent introline = new Intent(mContext, WebsiteDetailsActivity.class);
				introline.putExtra("website", offerlineUrl);
				introline.putExtra("title", departName);
				startActivity(introline);
			}
			break;
		case R.id.ll_yx:
			if (testpaperUrl != null && !testpaperUrl.equals("")) {
				Intent introtest = new Intent(mContext, WebsiteDetailsActivity.class);
				introtest.putExtra("website", testpaperUrl);
				introtest.putExtra("title", departName);
				startActivity(introtest);
			}
			break;
		// The three tab cases share one pattern: the chosen button gets the title_top background
		// and white text, the other two get a white background and title_left_text text, and only
		// the chosen content is shown. For example, tapping teacher shows lv_teacher and hides
		// ll_hotpic and lv_org.
		case R.id.bt_hotTop:
			bt_hotTop.setBackgroundResource(R.color.title_top);
			bt_hotTop.setTextColor(getResources().getColor(R.color.white_color));
			bt_teacher.setBackgroundResource(R.color.white_color);
			bt_teacher.setTextColor(getResources().getColor(R.color.title_left_text));
			bt_train.setBackgroundResource(R.color.white_color);
			bt_train.setTextColor(getResources().getColor(R.color.title_left_text));
			// The hot-post tab toggles its container ll_hotpic, while the other two tabs toggle
			// their MyListView directly.
			ll_hotpic.setVisibility(View.VISIBLE);
			lv_org.setVisibility(View.GONE);
			lv_teacher.setVisibility(View.GONE);
			break;
		case R.id.bt_teacher:
			bt_teacher.setBackgroundResource(R.color.title_top);
			bt_teacher.setTextColor(getResources().getColor(R.color.white_color));
			bt_hotTop.setBackgroundResource(R.color.white_color);
			bt_hotTop.setTextColor(getResources().getColor(R.color.title_left_text));
			bt_train.setBackgroundResource(R.color.white_color);
			bt_train.setTextColor(getResources().getColor(R.color.title_left_text));
			ll_hotpic.setVisibility(View.GONE);
			lv_org.setVisibility(View.GONE);
			lv_teacher.setVisibility(View.VISIBLE);
			break;
		case R.id.bt_train:
			bt_train.setBackgroundResource(R.color.title_top);
			bt_train.setTextColor(getResources().getColor(R.color.white_color));
			bt_teacher.setBackgroundResource(R.color.white_color);
			bt_teacher.setTextColor(getResources().getColor(R.color.title_left_text));
			bt_hotTop.setBackgroundResource(R.color.white_color);
			bt_hotTop.setTextColor(getResources().getColor(R.color.title_left_text));
			ll_hotpic.setVisibility(View.GONE);
			lv_org.setVisibility(View.VISIBLE);
			lv_teacher.setVisibility(View.GONE);
			break;
		case R.id.rl_more:
			// Opens HotTopicsActivity with no extras, so that screen is not given this
			// department's id.
			Intent intent_m=new Intent(mContext,HotTopicsActivity.class);
			startActivity(intent_m);
			break;
		case R.id.ll_toWrite:
			// 判断是否登录
			if (preference.getLoginName().equals("") || preference.getLoginName() == null) {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				// An empty or missing topicId falls back to "0" so that Integer.parseInt below
				// gets a number; the field itself keeps "0" afterwards.
				if (topicId == null || topicId.equals("")) {
					topicId = "0";
				}
				Intent intent_at = new Intent(mContext, PublishPostActivity.class);
				intent_at.putExtra("topicId", Integer.parseInt(topicId));
				// PublishPostActivity receives the topic id as an int and a fixed source value of
				// 2.
				intent_at.putExtra("source", 2);
				// The request code is REQUEST_QUES_TAG, but onActivityResult picks its branch by
				// resultCode alone.
				startActivityForResult(intent_at, REQUEST_QUES_TAG);
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child activity that finishes with PUBLISH_POST_BACK_CODE triggers this refresh,
		// whatever request code started it.
		switch (resultCode) {
		// 发帖后刷新数据
		case ConstantUtils.PUBLISH_POST_BACK_CODE:
			if (!CommonUtils.isNetWorkConnected(mContext)) {
				ToastUtil.showShort(mContext, "当前网络不可用");
			} else {
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("正在加载...");
				dialog.show();
				RequestParams params = new RequestParams();
				params.put("departId", String.valueOf(departId));
				// UPDATE_DATA_TAG sends the response to the branch that refreshes only the hot
				// posts and reselects their tab.
				HttpUtil.post(HttpApi.getDepartDetail(), params, new HttpUtil.AHandler(UPDATE_DATA_TAG, null, new MyAsyncHttpListener()));
			}
			break;

		}
	}

	/**
	 * An inner, non-static class, so it can reach the activity's dialog, views, adapters and URL
	 * fields directly.
	 */
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
			switch (TAG) {
			// 获取详情
			case GET_DETAI_TAG:
				// Cancels whatever dialog the field holds at this moment, which is the one created
				// by the most recent request.
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					KongViceChineseDetailsObj chinese = GsonParser.getJsonToBean(resoultData, KongViceChineseDetailsObj.class);
					// Only status 1000 updates the page; any other status leaves the views
					// unchanged and shows no message.
					if (chinese.resultStatus == 1000) {
						kongchi = chinese.departInfo;
						if (kongchi != null) {
							topicId = kongchi.topicId;
							departName = kongchi.departName;
							// The intro text shown on the page and later used as share text comes
							// from departLevel.
							intro = kongchi.departLevel;
							tv_departName.setText(departName);
							tv_departIntr.setText(intro);
							// Both counts are shown with fixed Chinese prefixes; for example, a
							// subscribeNumber of 12 displays as 已订阅12.
							tv_book_num.setText("已订阅" + String.valueOf(kongchi.subscribeNumber));
							tv_zs.setText("招生人数: " + kongchi.recruitNumber);
							websiteUrl = kongchi.websiteUrl;
							enrollUrl = kongchi.enrollUrl;
							departnewsUrl = kongchi.departnewsUrl;
							departintroUrl = kongchi.departintroUrl;
							curriculumUrl = kongchi.curriculumUrl;
							resultUrl = kongchi.resultUrl;
							recruitUrl = kongchi.recruitUrl;
							offerUrl = kongchi.offerUrl;
							histestUrl = kongchi.histestUrl;
							offerlineUrl = kongchi.offerlineUrl;
							testpaperUrl = kongchi.testpaperUrl;
							// A non-empty server logo is loaded by Picasso, cropped to a circle by
							// CircleTransform, with round_pic as placeholder and on error;
							// otherwise round_pic is set as the background.
							if (kongchi.logoUrl != null && !kongchi.logoUrl.equals("")) {
								Picasso.with(mContext).load(kongchi.logoUrl).placeholder(R.drawable.round_pic).error(R.drawable.round_pic)
										.transform(new CircleTransform()).into(iv_imagePic);
							} else {
								iv_imagePic.setBackgroundResource(R.drawable.round_pic);
							}
							// 热帖
							postlist = kongchi.listPost;
							// A null or empty post list hides the whole hot-post section,
							// including its ask and more controls.
							if (postlist != null && postlist.size() > 0) {
								ll_hotpic.setVisibility(View.VISIBLE);
								limitAdapter.updateData(postlist);
							} else {
								ll_hotpic.setVisibility(View.GONE);
							}
							// 老师
							tealist = kongchi.listTeacher;
							// Unlike the post list, empty teacher or organization lists are not
							// passed on, so those adapters keep whatever they held before.
							if (tealist != null && tealist.size() > 0) {
								teaAdapter.update(tealist);
							}
							// 机构
							orglist = kongchi.listOrg;
							if (orglist != null && orglist.size() > 0) {
								orgAdapter.updateList(orglist);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 订阅
			case BOOK_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					BaseHttpBean baseHttp = GsonParser.getJsonToBean(resoultData, BaseHttpBean.class);
					// The server's message is shown whether or not the request succeeded.
					ToastUtil.showShort(mContext, baseHttp.resultMessage);
					// Only on status 1000 is the subscribe button hidden and the cancel button
					// shown; on any other status both keep their state.
					if (baseHttp.resultStatus == 1000) {
						bt_bookding.setVisibility(View.GONE);
						bt_cancle_bookding.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// 取消订阅
			case CANCLE_BOOK_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					BaseHttpBean baseHttp = GsonParser.getJsonToBean(resoultData, BaseHttpBean.class);
					ToastUtil.showShort(mContext, baseHttp.resultMessage);
					if (baseHttp.resultStatus == 1000) {
						bt_bookding.setVisibility(View.VISIBLE);
						bt_cancle_bookding.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 更新数据
			case UPDATE_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					KongViceChineseDetailsObj chinese = GsonParser.getJsonToBean(resoultData, KongViceChineseDetailsObj.class);
					if (chinese.resultStatus == 1000) {
						// This local variable hides the field, so the field, topicId and every URL
						// keep their first-load values; only the post list is refreshed.
						KongViceChineseDetailsObj.KongViceChinese kongchi = chinese.departInfo;
						if (kongchi != null) {
							// 热帖
							postlist = kongchi.listPost;
							if (postlist != null && postlist.size() > 0) {
								ll_hotpic.setVisibility(View.VISIBLE);
								limitAdapter.updateData(postlist);
							} else {
								ll_hotpic.setVisibility(View.GONE);
							}
							// After posting, the hot-post tab is selected again so the refreshed
							// posts are the visible content.
							bt_hotTop.setBackgroundResource(R.color.title_top);
							bt_hotTop.setTextColor(getResources().getColor(R.color.white_color));
							bt_teacher.setBackgroundResource(R.color.white_color);
							bt_teacher.setTextColor(getResources().getColor(R.color.title_left_text));
							bt_train.setBackgroundResource(R.color.white_color);
							bt_train.setTextColor(getResources().getColor(R.color.title_left_text));
							// This runs after the emptiness check above, so the hot-post section
							// ends up visible even when the refreshed list is empty.
							ll_hotpic.setVisibility(View.VISIBLE);
							lv_org.setVisibility(View.GONE);
							lv_teacher.setVisibility(View.GONE);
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
			// Every tag ends here on a network failure: the dialog closes and a generic toast is
			// shown, with no retry and no change to buttons or lists.
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");

		}
	}

}
