/*
 * Shows one organization's detail page: it reads an orgid extra, posts it to the org-detail
 * endpoint, and fills the name, intro, logo, map, badges, score bars, courses, products,
 * enrollments, videos, reviews and teachers from the parsed response. One inner listener class
 * handles every response and branches on the request tag: tag 1 fills the page, and tag 2 reports
 * a submitted review and, on success, requests the detail again. Taps open child list pages
 * carrying orgid, send signed-out users to login, submit the four ratings with text, open the
 * dialer, or fold and unfold the intro. The dialog field holds the most recent progress dialog,
 * and whichever callback runs next cancels it.
 */
package com.quatenex.hanyuqiao.activity.mechainsm;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.adapter.LimitEnrolAdapter;
import com.quatenex.hanyuqiao.adapter.LimitEvalAdapter;
import com.quatenex.hanyuqiao.adapter.LimitProductAdapter;
import com.quatenex.hanyuqiao.adapter.LimitTeacherStrengthAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.BaseHttpBean;
import com.quatenex.hanyuqiao.model.MechainsmDetail;
import com.quatenex.hanyuqiao.model.VideoListObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CircleTransform;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.utils.UmengShareUtil;
import com.quatenex.hanyuqiao.widgetview.MyGridView;
import com.quatenex.hanyuqiao.widgetview.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 机构详情
 * orgDetail
 */
public class MechainsmDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;// 返回
	private ImageView iv_share;// 分享
	/**
	 * Replaced by initData, onActivityResult and the review submit each time they start a request;
	 * the success and failure callbacks cancel whichever instance is current.
	 */
	private ProgressDialog dialog;

	private TextView tv_mechanismName;// 机构名称
	private TextView tv_mechainsm_introduct;// 机构简介
	private ImageView iv_picdetail, iv_rz, iv_chengxin, iv_address;
	private TextView tv_class1, tv_class2, tv_cla_intro1, tv_cla_intro2,
			tv_address;// 一号课程，二号课程, 机构地址

	private RelativeLayout rl_class1, rl_class2, rl_student, rl_moreVideo,
			rl_toMore_topic, rl_toMore_teacher, rl_moreProduct, rl_eval,
			show_more;
	private LinearLayout ll_course, ll_product, ll_student, ll_address,
			ll_teacher, ll_video, ll_eval;
	private MyListView lv_eval;
	private LimitEvalAdapter evalAdapter;
	private MyGridView gv_product, gv_student;
	private LimitProductAdapter productAdapter;
	private LimitEnrolAdapter enrolAdapter;
	private LimitTeacherStrengthAdapter teacherAdapter;

	private MyGridView gv_teacher;// 师资力量

	private View class_view;// 课程与课程之间分割线

	private Button btn_dialog_application, btn_dialog_call;
	private TextView tv_commit;
	private EditText et_feedback;

	private ScrollView sv_view;
	private UmengShareUtil shareUtil;
	private RatingBar ratingbar_price, ratingbar_cj, ratingbar_sz, ratingbar_hj;// 价格、教学成果、师资力量、环境评分条
	private TextView tv_total_eval,tv_price_score, tv_cj_score, tv_sz_score, tv_hj_score,
			tv_score_price, tv_score_result, tv_score_teacher, tv_score_env;
	private ProgressBar pb_total,pb_price, pb_result, pb_teacher, pb_env;// 总分、价格、教学成果、师资力量、环境评分比列

	// 视频
	private ImageView iv_teach_video1, iv_teach_video2;

	/**
	 * Stays 0 when the launching intent has no extras; it is sent as orgId in every request and
	 * passed under the "orgid" key to each child page.
	 */
	private int orgid = 0;// 机构id
	/**
	 * Holds only SPREAD_STATE or SHRINK_UP_STATE; the show_more tap reads it to decide which way
	 * to toggle, then flips it.
	 */
	private int mState = SHRINK_UP_STATE;// 伸展，收缩状态(默认为收缩状态)
	private TextView tv_more;

	// 机构详情数据
	private List<MechainsmDetail.ProductInfo> Produclist;
	private List<MechainsmDetail.EnrollInfo> Enrolllist;
	private List<MechainsmDetail.CurriculumInfo> Curriculumlist;
	private List<MechainsmDetail.EvallInfo> listEval;
	private List<MechainsmDetail.TeacherInfo> teacherlist;// 师资力量
	private List<VideoListObj.VideoInfo> videolist;
	/**
	 * Copied from orgTele on each successful load; while it is null or empty the call button does
	 * nothing.
	 */
	private String mobilPhone;
	/**
	 * Null until a detail response with status 1000 carries orgInfo; the share tap does nothing
	 * while it is null.
	 */
	private MechainsmDetail.MechainsmDetailInfo info;
	// 该页面分享准备的数据
	private String orgName = "";
	/**
	 * These share fields are overwritten from orgInfo on every load, even with null values; the
	 * share tap then substitutes its fixed text for any that are null or empty.
	 */
	private String intro = "";
	private String orgWebsite = "";
	private String logo = "";

	// POST
	private static final int GET_MECHAINSM_DETAILS_TAG = 1;// 获取机构详情
	/**
	 * Each tag is handed to HttpUtil.AHandler and comes back as TAG in onRequestSuccess, where it
	 * selects the branch that parses the response.
	 */
	private static final int COMMIT_MECHAINSM_TAG = 2;// 评分反馈
	private static final int GET_MECHAINSM_ERG = 3;
	private static final int SHARE_POST_TAG = 5;
	
	/**
	 * Only the two state values need to differ; they are compared in the show_more branch and
	 * never displayed.
	 */
	private static final int SPREAD_STATE = 7;// 内容伸展状态
	private static final int SHRINK_UP_STATE = 6;// 内容收缩状态
	/**
	 * Serves as both the collapsed line limit and the threshold for showing show_more: an intro
	 * that lays out in fewer lines than this hides the toggle.
	 */
	private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;// 简介收缩时最大行数

	/**
	 * Inflates the layout and binds every view the response handler later writes to, so this must
	 * run before any request can return. Each list section gets an adapter over an empty list,
	 * which later loads refresh through update or updateList. This activity is the click listener
	 * for all tappable views, and each rating bar echoes its current value into a label.
	 */
	@Override
	public void initView(Bundle savedInstanceState) {

		setContentView(R.layout.activity_mechainsm_detail);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_share = (ImageView) findViewById(R.id.iv_share);

		iv_chengxin = (ImageView) findViewById(R.id.iv_chengxin);

		tv_mechanismName = (TextView) findViewById(R.id.tv_mechanismName);
		tv_mechainsm_introduct = (TextView) findViewById(R.id.tv_mechainsm_introduct);

		iv_picdetail = (ImageView) findViewById(R.id.iv_picdetail);
		iv_rz = (ImageView) findViewById(R.id.iv_rz);

		tv_class1 = (TextView) findViewById(R.id.tv_class1);
		tv_class2 = (TextView) findViewById(R.id.tv_class2);
		tv_cla_intro1 = (TextView) findViewById(R.id.tv_cla_intro1);
		tv_cla_intro2 = (TextView) findViewById(R.id.tv_cla_intro2);
		
		rl_toMore_topic = (RelativeLayout) findViewById(R.id.rl_toMore_topic);
		ll_course = (LinearLayout) findViewById(R.id.ll_course);

		rl_class1 = (RelativeLayout) findViewById(R.id.rl_class1);
		rl_class2 = (RelativeLayout) findViewById(R.id.rl_class2);

		class_view = findViewById(R.id.class_view);

		sv_view = (ScrollView) findViewById(R.id.sv_view);

		// 师资力量
		gv_teacher = (MyGridView) findViewById(R.id.gv_teacher);
		rl_toMore_teacher = (RelativeLayout) findViewById(R.id.rl_toMore_teacher);
		ll_teacher = (LinearLayout) findViewById(R.id.ll_teacher);
		// 在读产品
		gv_product = (MyGridView) findViewById(R.id.gv_product);
		rl_moreProduct = (RelativeLayout) findViewById(R.id.rl_moreProduct);
		ll_product = (LinearLayout) findViewById(R.id.ll_product);
		// 报名人数
		gv_student = (MyGridView) findViewById(R.id.gv_student);
		rl_student = (RelativeLayout) findViewById(R.id.rl_student);
		ll_student = (LinearLayout) findViewById(R.id.ll_student);
		// 地址显示
		tv_address = (TextView) findViewById(R.id.tv_address);
		iv_address = (ImageView) findViewById(R.id.iv_address);

		// 各评分详情
		tv_total_eval=(TextView) findViewById(R.id.tv_total_eval);
		pb_total=(ProgressBar) findViewById(R.id.pb_total);
		// 各评分进度条
		pb_price = (ProgressBar) findViewById(R.id.pb_price);
		pb_result = (ProgressBar) findViewById(R.id.pb_result);
		pb_teacher = (ProgressBar) findViewById(R.id.pb_teacher);
		pb_env = (ProgressBar) findViewById(R.id.pb_env);

		// 评分
		tv_score_price = (TextView) findViewById(R.id.tv_score_price);
		tv_score_result = (TextView) findViewById(R.id.tv_score_result);
		tv_score_teacher = (TextView) findViewById(R.id.tv_score_teacher);
		tv_score_env = (TextView) findViewById(R.id.tv_score_env);

		// 家长评论
		lv_eval = (MyListView) findViewById(R.id.lv_eval);
		rl_eval = (RelativeLayout) findViewById(R.id.rl_eval);
		ll_eval = (LinearLayout) findViewById(R.id.ll_eval);

		// 教学视频
		ll_video = (LinearLayout) findViewById(R.id.ll_video);
		iv_teach_video1 = (ImageView) findViewById(R.id.iv_teach_video1);
		iv_teach_video2 = (ImageView) findViewById(R.id.iv_teach_video2);
		rl_moreVideo = (RelativeLayout) findViewById(R.id.rl_moreVideo);

		// 评分细节
		ratingbar_price = (RatingBar) findViewById(R.id.ratingbar_price);
		ratingbar_cj = (RatingBar) findViewById(R.id.ratingbar_cj);
		ratingbar_sz = (RatingBar) findViewById(R.id.ratingbar_sz);
		ratingbar_hj = (RatingBar) findViewById(R.id.ratingbar_hj);
		tv_price_score = (TextView) findViewById(R.id.tv_price_score);
		tv_cj_score = (TextView) findViewById(R.id.tv_cj_score);
		tv_sz_score = (TextView) findViewById(R.id.tv_sz_score);
		tv_hj_score = (TextView) findViewById(R.id.tv_hj_score);

		et_feedback = (EditText) findViewById(R.id.et_feedback);
		btn_dialog_application = (Button) findViewById(R.id.btn_dialog_application);
		btn_dialog_call = (Button) findViewById(R.id.btn_dialog_call);

		tv_commit = (TextView) findViewById(R.id.tv_commit);

		show_more = (RelativeLayout) findViewById(R.id.show_more);
		tv_more = (TextView) findViewById(R.id.tv_more);

		// 在读产品适配器
		Produclist = new ArrayList<MechainsmDetail.ProductInfo>();
		productAdapter = new LimitProductAdapter(mContext, Produclist);
		gv_product.setAdapter(productAdapter);

		// 报名人数适配器
		Enrolllist = new ArrayList<MechainsmDetail.EnrollInfo>();
		enrolAdapter = new LimitEnrolAdapter(mContext, Enrolllist);
		gv_student.setAdapter(enrolAdapter);

		// 家长评论适配器
		listEval = new ArrayList<MechainsmDetail.EvallInfo>();
		evalAdapter = new LimitEvalAdapter(mContext, listEval);
		lv_eval.setAdapter(evalAdapter);

		// 师资力量适配器
		teacherlist = new ArrayList<MechainsmDetail.TeacherInfo>();
		teacherAdapter = new LimitTeacherStrengthAdapter(mContext, teacherlist);
		gv_teacher.setAdapter(teacherAdapter);


		// Each registered view is dispatched by id in onClick. A view bound above but not listed
		// here does not react to taps.
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		btn_dialog_application.setOnClickListener(this);
		btn_dialog_call.setOnClickListener(this);
		rl_toMore_topic.setOnClickListener(this);
		rl_toMore_teacher.setOnClickListener(this);
		rl_moreProduct.setOnClickListener(this);
		rl_student.setOnClickListener(this);
		rl_eval.setOnClickListener(this);
		rl_moreVideo.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
		show_more.setOnClickListener(this);


		// Created once, then reconfigured with the current org fields on every share tap.
		shareUtil = new UmengShareUtil();

		// 价格
		ratingbar_price.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						tv_price_score.setText(rating + "分");
					}
				});
		// 教学成果
		ratingbar_cj.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						tv_cj_score.setText(rating + "分");
					}
				});
		// 师资
		ratingbar_sz.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						tv_sz_score.setText(rating + "分");
					}
				});
		// 环境
		ratingbar_hj.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						tv_hj_score.setText(rating + "分");
					}
				});
	}

	/**
	 * Reads orgid from the extras, then requests the org detail only if the network is up. The
	 * dialog cannot be dismissed by an outside touch and stays until a callback cancels it.
	 */
	@Override
	public void initData() {
		if (getIntent().getExtras() != null) {
			orgid = getIntent().getExtras().getInt("orgid");
		}
		// When offline, only a toast is shown and no request is sent. The page keeps its layout
		// defaults and nothing retries later.
		if (!CommonUtils.isNetWorkConnected(this)) {
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		} else {
			dialog = new ProgressDialog(mContext);
      		dialog.setCanceledOnTouchOutside(false); 
         	dialog.setMessage("正在加载...");
            dialog.show();
	    	RequestParams params = new RequestParams();
			params.put("orgId", String.valueOf(orgid));
			// The response arrives in a fresh MyAsyncHttpListener with tag
			// GET_MECHAINSM_DETAILS_TAG, which fills the page.
			HttpUtil.post(HttpApi.getOrgDetail(), params,
			new HttpUtil.AHandler(GET_MECHAINSM_DETAILS_TAG, null, new MyAsyncHttpListener()));
		}
	}

	/**
	 * Branches on the result code only. When a child returns ConstantUtils.EIDT_BACK_DETAIL, the
	 * enroll button is greyed out, relabeled as enrolled and made unclickable. The whole detail is
	 * then requested again, with the same network check and dialog as initData.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case ConstantUtils.EIDT_BACK_DETAIL:
			btn_dialog_application.setBackgroundResource(R.color.gray_color);
			btn_dialog_application.setText("已报名");
			btn_dialog_application.setFocusable(false);
			btn_dialog_application.setClickable(false);
			if (!CommonUtils.isNetWorkConnected(this)) {
				ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
			} else {
				dialog = new ProgressDialog(mContext);
	      		dialog.setCanceledOnTouchOutside(false); 
	         	dialog.setMessage("正在加载...");
	            dialog.show();
		    	RequestParams params = new RequestParams();
				params.put("orgId", String.valueOf(orgid));
				HttpUtil.post(HttpApi.getOrgDetail(), params,
				new HttpUtil.AHandler(GET_MECHAINSM_DETAILS_TAG, null, new MyAsyncHttpListener()));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:// 返回
			MechainsmDetailActivity.this.finish();
			break;
		case R.id.tv_commit:// 评分反馈
			// A null or empty stored login name counts as signed out. LoginActivity is started
			// without expecting a result, so the user has to tap again after logging in.
			if (preference.getLoginName() == null
					|| preference.getLoginName().equals("")) {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);// 跳转到登录页面
				startActivity(intent);
			} else {

				// All four ratings are read as floats from the bars. Only an exactly empty text is
				// rejected, so text made only of spaces is still sent.
				String content = et_feedback.getText().toString();
				float price = ratingbar_price.getRating();
				float result = ratingbar_cj.getRating();
				float teacher = ratingbar_sz.getRating();
				float env = ratingbar_hj.getRating();
				if (content.equals("")) {
					ToastUtil.showShort(mContext, "内容不能空");
				} else {
					if (!CommonUtils.isNetWorkConnected(this)) {
						ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
					} else {
						dialog = new ProgressDialog(mContext);
			    		dialog.setCanceledOnTouchOutside(false); 
			       		dialog.setMessage("正在加载...");
			            dialog.show();
						// Every value is sent as a string. For example, a price rating of 4.5 goes
						// out as "4.5", and custId comes from the stored user id.
						RequestParams params = new RequestParams();
						params.put("orgId", String.valueOf(orgid));
						params.put("custId", String.valueOf(preference.getUserId()));
						params.put("priceSocre", String.valueOf(price));
						params.put("resultScore", String.valueOf(result));
						params.put("teacherScore", String.valueOf(teacher));
						params.put("envScore", String.valueOf(env));
						params.put("evalContent", content);
						System.out.println(""+params);
						// A successful reply is handled under COMMIT_MECHAINSM_TAG, which reloads
						// the detail when the server accepts the review.
						HttpUtil.post(HttpApi.evalOrg(), params,
						new HttpUtil.AHandler(COMMIT_MECHAINSM_TAG, null, new MyAsyncHttpListener()));
					}
				}
			}
			break;
		case R.id.iv_share:// 分享
			if (preference.getLoginName() == null
					|| preference.getLoginName().equals("")) {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);// 跳转到登录页面
				startActivity(intent);
			} else {
				// Missing or empty fields fall back to fixed share text. The defaults are written into
				// the fields, so they persist until the next successful load overwrites them.
				if (orgName == null || orgName.equals("")) {
					orgName = "汉语桥";
				}
				if (intro == null || intro.equals("")) {
					intro = "汉语桥";
				}
				if (orgWebsite == null || orgWebsite.equals("")) {
					orgWebsite = "http://app.example";
				}
				// Before any successful load, info is null, so a tap here only writes the fallback
				// values into the fields and opens no share panel.
				if (info != null) {
					shareUtil.initUShare(this, orgName, intro,
							orgWebsite, logo);
					shareUtil.setShare();
				}
			}
			break;
		case R.id.show_more:// 展开与收缩
			// Collapsing limits the intro to VIDEO_CONTENT_DESC_MAX_LINE lines, and expanding
			// lifts the limit to Integer.MAX_VALUE. The label always names the action the next tap
			// will perform: "伸展" while collapsed, "收缩" while expanded.
			if (mState == SPREAD_STATE) {
				// 收缩Desc
				tv_mechainsm_introduct.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
				tv_mechainsm_introduct.requestLayout();
				tv_more.setText("伸展");
				mState = SHRINK_UP_STATE;
			} else if (mState == SHRINK_UP_STATE) {
				// 展开Desc
				tv_mechainsm_introduct.setMaxLines(Integer.MAX_VALUE);
				tv_more.setText("收缩");
				tv_mechainsm_introduct.requestLayout();
				mState = SPREAD_STATE;
			}

			break;

		case R.id.rl_toMore_topic:// 课程页面

			// These list pages receive only orgid under the "orgid" key and load their own data.
			// This page passes them none of its fetched lists.
			Intent intent = new Intent(mContext, CourseActivity.class);
			intent.putExtra("orgid", orgid);
			startActivity(intent);
			break;

		case R.id.rl_toMore_teacher:// 师资力量页面
			Intent intent_t = new Intent(mContext,
					TeacherStrengthActivity.class);
			intent_t.putExtra("orgid", orgid);
			startActivity(intent_t);
			break;
		case R.id.rl_moreProduct:// 在读产品

			Intent intent_p = new Intent(mContext, ProductActivity.class);
			intent_p.putExtra("orgid", orgid);
			startActivity(intent_p);

			break;
		case R.id.rl_moreVideo:// 视频列表
			Intent intent_v = new Intent(mContext, MoreVideoActivity.class);
			intent_v.putExtra("orgid", orgid);
			startActivity(intent_v);
			break;
		case R.id.rl_student:// 报名人数
			Intent intent_s = new Intent(mContext, EnrolActivity.class);
			intent_s.putExtra("orgid", orgid);
			startActivity(intent_s);
			break;
		case R.id.rl_eval:// 家长评论

			Intent intent_e = new Intent(mContext, EvalActivity.class);
			intent_e.putExtra("orgid", orgid);
			startActivity(intent_e);
			break;

		case R.id.btn_dialog_application:// 立即报名
			// Enrolling needs a stored login name. Without one, the user goes to login instead of
			// the enrollment form.
			if (preference.getLoginName() == null
					|| preference.getLoginName().equals("")) {
				Intent intent_appl = new Intent();
				intent_appl.setClass(mContext, LoginActivity.class);// 跳转到登录页面
				startActivity(intent_appl);
			} else {
				Intent intent_edit = new Intent(mContext,
						EditTrationActivity.class);
				intent_edit.putExtra("orgid", orgid);
				// onActivityResult ignores this request code 10 and reacts only to the result code
				// EIDT_BACK_DETAIL.
				startActivityForResult(intent_edit, 10);
			}
			break;

		case R.id.btn_dialog_call:// 直接拨打电话
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call
			// itself. With no known phone number, the tap is ignored.
			if (mobilPhone != null && !mobilPhone.equals("")) {
				Uri uri = Uri.parse("tel:" + mobilPhone);
				Intent intent_phone = new Intent(Intent.ACTION_DIAL, uri);
				intent_phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent_phone);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * A new instance is created for each request. The TAG passed back selects which response is
	 * being handled, and obj is always null because every caller passes null.
	 */
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_MECHAINSM_DETAILS_TAG:// 获取机构详情
				// The dialog is cancelled before parsing, so it closes even when parsing throws
				// and the exception is caught below.
				if (dialog!=null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					// 转成bean
					System.out.println(resoultData);
					// Any exception in parsing or filling, including a null parse result, is
					// caught and printed. The page is left as far as it got.
					MechainsmDetail detail = GsonParser
							.getJsonToBean(resoultData, MechainsmDetail.class);
					// Only a resultStatus of 1000 fills the page; any other status shows the
					// server's resultMessage as a toast.
					if (detail.resultStatus == 1000) {
						info = detail.orgInfo;
						if (info != null) {
							// The share fields take whatever the server sent, including null; the
							// share tap falls back to fixed text for those.
							orgName = info.orgName;
							intro = info.orgIntro;
							orgWebsite = info.orgWebsite;
							logo = info.logoUrl;
							tv_mechanismName.setText(orgName);
							tv_mechainsm_introduct.setText(intro);
							
							// 简介排版完成后再判断是否显示“伸展”按钮
							tv_mechainsm_introduct.post(new Runnable() {
	                            @Override
	                            public void run() {
	                            	Log.d("orgdetail", tv_mechainsm_introduct.getLineCount() + "");
	                                int lineCount = tv_mechainsm_introduct.getLineCount();
	                                if (lineCount < VIDEO_CONTENT_DESC_MAX_LINE) {
	                                	show_more.setVisibility(View.GONE);
	                                } else {
	                                	show_more.setVisibility(View.VISIBLE);
	                                }
	                            }
	                        });
							
							mobilPhone = info.orgTele;

							// The logo is cropped to a circle, and the same drawable is used as
							// placeholder and on error. With no URL, only the background is set
							// and the image content is left unchanged.
							if (logo != null && !logo.equals("")) {
								
								Picasso.with(mContext).load(logo)

										.placeholder(R.drawable.round_pic)
										.error(R.drawable.round_pic)
										.transform(new CircleTransform())
										.into(iv_picdetail);
							} else {
								iv_picdetail
										.setBackgroundResource(R.drawable.round_pic);
							}

							// The map image uses the same pattern as the logo but is not cropped
							// to a circle.
							if (info.mapUrl != null
									&& !info.mapUrl.equals("")) {
								Picasso.with(mContext).load(info.mapUrl)
										.placeholder(R.drawable.appmain_subject_1)
										.error(R.drawable.appmain_subject_1)
										.into(iv_address);
							} else {
								iv_address
										.setBackgroundResource(R.drawable.appmain_subject_1);
							}

							// 认证，诚信
							if (info.authFlag == 1) {
								iv_rz.setVisibility(View.VISIBLE);
							} else {
								iv_rz.setVisibility(View.GONE);
							}

							if (info.integrityFlag == 1) {
								iv_chengxin.setVisibility(View.VISIBLE);
							} else {
								iv_chengxin.setVisibility(View.GONE);
							}

							tv_address.setText(info.orgAddr);
							// 各个评分详情
							tv_total_eval.setText(String.valueOf(info.totalScore) + "分");
							tv_score_price.setText(String
									.valueOf(info.priceSocre) + "分");
							tv_score_result.setText(String
									.valueOf(info.resultScore) + "分");
							tv_score_teacher.setText(String
									.valueOf(info.teacherScore) + "分");
							tv_score_env.setText(String.valueOf(info.envScore)
									+ "分");

							// 各个评分进度比列
							if (info.priceSocre == 0.0) {
								pb_price.setProgress(0);
							} else if (info.priceSocre > 0.0
									&& info.priceSocre <= 1.0) {
								pb_price.setProgress(20);
							} else if (info.priceSocre > 1.0
									&& info.priceSocre <= 2.0) {
								pb_price.setProgress(40);
							} else if (info.priceSocre > 2.0
									&& info.priceSocre <= 3.0) {
								pb_price.setProgress(60);
							} else if (info.priceSocre > 3.0
									&& info.priceSocre <= 4.0) {
								pb_price.setProgress(80);
							} else if (info.priceSocre > 4.0) {
								pb_price.setProgress(100);
							}
							// The teaching-result bar uses the same 20-per-point steps as the
							// price bar.
							if (info.resultScore == 0.0) {
								pb_result.setProgress(0);
							} else if (info.resultScore > 0.0
									&& info.resultScore <= 1.0) {
								pb_result.setProgress(20);
							} else if (info.resultScore > 1.0
									&& info.resultScore <= 2.0) {
								pb_result.setProgress(40);
							} else if (info.resultScore > 2.0
									&& info.resultScore <= 3.0) {
								pb_result.setProgress(60);
							} else if (info.resultScore > 3.0
									&& info.resultScore <= 4.0) {
								pb_result.setProgress(80);
							} else if (info.resultScore > 4.0) {
								pb_result.setProgress(100);
							}

							// The teacher bar uses the same steps, so a teacherScore of 4.0 shows
							// 80 and 4.1 shows 100.
							if (info.teacherScore == 0.0) {
								pb_teacher.setProgress(0);
							} else if (info.teacherScore > 0.0
									&& info.teacherScore <= 1.0) {
								pb_teacher.setProgress(20);
							} else if (info.teacherScore > 1.0
									&& info.teacherScore <= 2.0) {
								pb_teacher.setProgress(40);
							} else if (info.teacherScore > 2.0
									&& info.teacherScore <= 3.0) {
								pb_teacher.setProgress(60);
							} else if (info.teacherScore > 3.0
									&& info.teacherScore <= 4.0) {
								pb_teacher.setProgress(80);
							} else if (info.teacherScore > 4.0) {
								pb_teacher.setProgress(100);
							}

							// The environment bar uses the same mapping as the other bars.
							if (info.envScore == 0.0) {
								pb_env.setProgress(0);
							} else if (info.envScore > 0.0
									&& info.envScore <= 1.0) {
								pb_env.setProgress(20);
							} else if (info.envScore > 1.0
									&& info.envScore <= 2.0) {
								pb_env.setProgress(40);
							} else if (info.envScore > 2.0
									&& info.envScore <= 3.0) {
								pb_env.setProgress(60);
							} else if (info.envScore > 3.0
									&& info.envScore <= 4.0) {
								pb_env.setProgress(80);
							} else if (info.envScore > 4.0) {
								pb_env.setProgress(100);
							}

							// The total bar uses the same mapping, applied to totalScore.
							if (info.totalScore == 0.0) {
								pb_total.setProgress(0);
							} else if (info.totalScore > 0.0
									&& info.totalScore <= 1.0) {
								pb_total.setProgress(20);
							} else if (info.totalScore > 1.0
									&& info.totalScore <= 2.0) {
								pb_total.setProgress(40);
							} else if (info.totalScore > 2.0
									&& info.totalScore <= 3.0) {
								pb_total.setProgress(60);
							} else if (info.totalScore > 3.0
									&& info.totalScore <= 4.0) {
								pb_total.setProgress(80);
							} else if (info.totalScore > 4.0) {
								pb_total.setProgress(100);
							}

							// 课程
							Curriculumlist = info.listCurriculum;
							// With two or more courses, only the first two fill the rows. With
							// exactly one, the second row and its divider are hidden. A null or
							// empty list hides the whole course section.
							if (Curriculumlist != null
									&& Curriculumlist.size() > 0) {
								
								if (Curriculumlist.size() > 1) {
									ll_course.setVisibility(View.VISIBLE);
									tv_class1
									.setText(Curriculumlist.get(0).curriculumName);
									tv_cla_intro1
									.setText(Curriculumlist.get(0).curriculumIntro);
									tv_class2
									.setText(Curriculumlist.get(1).curriculumName);
									tv_cla_intro2
									.setText(Curriculumlist
											.get(1).curriculumIntro);
								}else {
									ll_course.setVisibility(View.VISIBLE);
									rl_class2.setVisibility(View.GONE);
									rl_class1.setVisibility(View.VISIBLE);
									class_view.setVisibility(View.GONE);
									tv_class1
									.setText(Curriculumlist.get(0).curriculumName);
									tv_cla_intro1
									.setText(Curriculumlist.get(0).curriculumIntro);
								}
							
							} else {
								ll_course.setVisibility(View.GONE);
							}

							// 在读产品适配器更新
							Produclist = info.listProduct;
							if (Produclist != null && Produclist.size() > 0) {
								ll_product.setVisibility(View.VISIBLE);
								productAdapter.update(Produclist);
							} else {
								ll_product.setVisibility(View.GONE);
							}
							// 报名人数更新
							Enrolllist = info.listEnroll;
							if (Enrolllist != null && Enrolllist.size() > 0) {
								ll_student.setVisibility(View.VISIBLE);
								enrolAdapter.updateList(Enrolllist);
							} else {
								ll_student.setVisibility(View.GONE);
							}

							// 视频列表更新
							videolist = info.listVedio;
							if (videolist != null && videolist.size() > 0) {
								ll_video.setVisibility(View.VISIBLE);
								String url1, url2;
								if (videolist.size() > 0
										&& videolist.size() <= 1) {

									url1 = videolist.get(0).thumbUrl;
									if (url1 != null && !url1.equals("")) {
										Picasso.with(mContext)
												.load(url1)
												.placeholder(
														R.drawable.ease_default_avatar)
												.error(R.drawable.ease_default_avatar)
												.transform(
														new CircleTransform())
												.into(iv_teach_video1);
									} else {
										iv_teach_video1
												.setBackgroundResource(R.drawable.ease_default_avatar);
									}

								} else if (videolist.size() > 1
										&& videolist.size() <= 2) {
									url1 = videolist.get(0).thumbUrl;
									if (url1 != null && !url1.equals("")) {
										Picasso.with(mContext)
												.load(url1)
												.placeholder(
														R.drawable.ease_default_avatar)
												.error(R.drawable.ease_default_avatar)
												.transform(
														new CircleTransform())
												.into(iv_teach_video1);
									} else {
										iv_teach_video1
												.setBackgroundResource(R.drawable.ease_default_avatar);
									}
									url2 = videolist.get(1).thumbUrl;
									if (url2 != null && !url2.equals("")) {
										Picasso.with(mContext)
												.load(url2)
												.placeholder(
														R.drawable.ease_default_avatar)
												.error(R.drawable.ease_default_avatar)
												.transform(
														new CircleTransform())
												.into(iv_teach_video2);
									} else {
										iv_teach_video2
												.setBackgroundResource(R.drawable.ease_default_avatar);
									}
								}
							} else {
								ll_video.setVisibility(View.GONE);
							}
							// 家长评论更新
							listEval = info.listEval;
							// Reviews follow the same pattern: the section is shown and its
							// adapter refreshed only for a non-empty list.
							if (listEval != null && listEval.size() > 0) {
								ll_eval.setVisibility(View.VISIBLE);
								evalAdapter.updateList(listEval);
							} else {
								ll_eval.setVisibility(View.GONE);
							}
							// 师资力量更新
							teacherlist = info.listTeacher;
							// Teachers follow the same show-and-refresh or hide rule as the other
							// list sections.
							if (teacherlist != null && teacherlist.size() > 0) {
								ll_teacher.setVisibility(View.VISIBLE);
								teacherAdapter.updateList(teacherlist);
							} else {
								ll_teacher.setVisibility(View.GONE);
							}
						}
						// Runs for every status-1000 response, even when orgInfo is null, so a
						// reload after a review also returns to the top.
						sv_view.smoothScrollTo(0, 0); // 回到顶部
					} else {
						ToastUtil.showShort(mContext, detail.resultMessage);
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
				break;
			// The server's message is always shown. On 1000, the feedback text is cleared but the
			// rating bars keep their values, and the detail is requested again under tag 1 without
			// a new progress dialog.
			case COMMIT_MECHAINSM_TAG:
				if (dialog!=null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					// 转成bean
					BaseHttpBean http = GsonParser.getJsonToBean(resoultData, BaseHttpBean.class);
					ToastUtil.showShort(mContext, http.resultMessage);
					if (http.resultStatus == 1000) {
						et_feedback.setText("");
						// 更新页面最新数据
				    	RequestParams params = new RequestParams();
						params.put("orgId", String.valueOf(orgid));
						HttpUtil.post(HttpApi.getOrgDetail(), params,
						new HttpUtil.AHandler(GET_MECHAINSM_DETAILS_TAG, null, new MyAsyncHttpListener()));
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
		 * A failure in either request closes the current dialog and shows the same generic toast.
		 * Nothing is retried, and the page keeps its current contents.
		 */
		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			if (dialog!=null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}

	}


}
