/*
 * Shows a hot-post web page in an in-app WebView, with share, collect and report actions offered
 * through a bottom "more" sheet. initView reads the page address, id, title and thumbnail from the
 * launching Intent, configures the WebView and loads the page. The activity is the one click
 * listener for the toolbar icons, the sheet items and the report dialog's buttons, and onClick
 * routes each click by view id. Collect and report send network requests tagged CLICK_COLLECT_TAG
 * or CLICK_REPORT_TAG, and MyAsyncHttpListener uses that tag to decide how to handle the reply.
 * The fields dialog, dialogmore, reportDialog and et_reason are shared by onClick, the dialog
 * builders and the callbacks.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.BaseHttpBean;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.utils.UmengShareUtil;
import com.quatenex.hanyuqiao.widgetview.ClearEditText;

import org.apache.http.Header;

/******************************************
 * 创建一个web网页
 ******************************************/
@SuppressLint("SetJavaScriptEnabled")
public class WebHotPostActivity extends BaseActivity implements OnClickListener{

	private ImageView iv_back;
	private WebView wv_websit;
	private ProgressBar progressBar;
	
	/**
	 * Page address from the Intent extra "website". It is also the link given to the share helper,
	 * which substitutes a default when this is null or empty.
	 */
	private String website ="";
	/**
	 * Stays empty unless the Intent carries an "infoId" extra, and is sent as the item id with
	 * both collect and report requests.
	 */
	private String infoId ="";
	private WebSettings setting;
	private TextView tv_title;
	private ImageView iv_share;
	private String title;
	private AlertDialog dialogmore;
	/**
	 * Tags handed to HttpUtil.AHandler and returned as TAG in the callbacks, so one listener class
	 * can tell a collect reply (4) from a report reply (5).
	 */
	private static final int CLICK_COLLECT_TAG = 0X04;
	private static final int CLICK_REPORT_TAG = 0X05;
	/**
	 * Progress dialog for the request in flight. Each collect or report creates a new instance,
	 * and the callbacks cancel whichever one is current.
	 */
	private ProgressDialog dialog;
	private Dialog reportDialog;
	/**
	 * Reason field of the report dialog, set only in setReportDialog. The send button that reads
	 * it exists only inside that dialog.
	 */
	private ClearEditText et_reason;
	private String thumbUrl;
	private UmengShareUtil shareUtil;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_website_deteail);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		wv_websit = (WebView) findViewById(R.id.wv_websit);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		
		shareUtil = new UmengShareUtil();
		
		setting =wv_websit.getSettings();
		
		setting.setJavaScriptEnabled(true);
		setting.setAllowFileAccess(true);
		setting.setAllowFileAccessFromFileURLs(false);
		setting.setAllowUniversalAccessFromFileURLs(false);
		setting.setLoadWithOverviewMode(true);//自适应手机屏幕大小
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setUseWideViewPort(true);
		
		if(getIntent().getExtras()!=null){
			website =getIntent().getStringExtra("website");
			thumbUrl =getIntent().getStringExtra("thumbUrl");
			if(getIntent().getStringExtra("infoId")!=null){
				infoId = getIntent().getStringExtra("infoId");
			}
			
			if(getIntent().getStringExtra("title")!=null){
				title = getIntent().getStringExtra("title");
				//如果标题超过9个字就截取前8个字并显示.. ，否则就全显示
				if (title.length() > 9) {
					// A 12-character title shows as its first 8 characters plus "..", so 10
					// characters in all; a title of 9 characters or fewer is shown whole.
					tv_title.setText(title.substring(0, 8) + "..");
				} else {
					tv_title.setText(title);
				}
			}
			wv_websit.loadUrl(website); 
		}
		
		wv_websit.setWebViewClient(new MyWebViewClient());
		wv_websit.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Until progress reaches 100 the WebView is hidden and the progress bar shown, so
				// partial loads are never visible; at 100 the two swap.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
					wv_websit.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					wv_websit.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, progress);
			}
		});
		
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
    }

	@Override
	public void initData() {
		
	}
	   /**
	    * Back first steps through the WebView's own history. Only when no earlier page is left
	    * does the key fall through to the default handling, which leaves the activity.
	    */
	   @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK && wv_websit.canGoBack()) {
	        	wv_websit. goBack();// 返回前一个页面
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link inside this same WebView and returns true, telling WebView that the
			// URL was handled here.
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Handles clicks for the back and share icons, the four items of the more sheet and the two
	 * report dialog buttons, all of which register this activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:// 分享的点
			// Without a login name the user is sent to LoginActivity instead of the more sheet,
			// because collect and report send the stored user id.
			if (preference.getLoginName().equals("")
					|| preference.getLoginName() == null) {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				moreDialog();
			}
			break;
		case R.id.iv_back:// 返回的点
			finish();
			break;
		case R.id.tv_cancle:// 更多弹窗取消的点
			if (dialogmore != null) {
				if (dialogmore.isShowing()) {
					dialogmore.dismiss();
				}
			}
			break;
		case R.id.tv_share:// 更多弹窗分享的点
				    if (dialogmore != null) {
						if (dialogmore.isShowing()) {
							dialogmore.dismiss();
						}
					}
				// A missing or empty page address or title is replaced with a default before
				// sharing. The replacement values stay in the fields for later shares.
				if (website == null || website.equals("")) {
					website = "http://share-page.example";
				}
				if (title == null || title.equals("")) {
					title = "汉语桥";
				}
				if (website != null) {
					shareUtil.initUShare(this, title, "汉语桥", website, thumbUrl);
					shareUtil.setShare();
				}
			break;
		case R.id.tv_collect:// "更多"便在收藏的点
			if (dialogmore != null) {
				if (dialogmore.isShowing()) {
					dialogmore.dismiss();
				}
			}
			if (!CommonUtils.isNetWorkConnected(WebHotPostActivity.this)) {
				ToastUtil.showShort(
						getApplicationContext(), "当前网络不可用");
				return;
			}
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();

			// The collect request sends the user id, the hot-post source constant and infoId as
			// GET parameters. The reply reaches MyAsyncHttpListener under CLICK_COLLECT_TAG.
			RequestParams params_collet = new RequestParams();
			params_collet.put("custId",
					String.valueOf(preference.getUserId()));
			params_collet.put("infoSource", ConstantUtils.SOURCE_HOTPOST);
			params_collet.put("infoId", infoId);

			Log.d("weixun", HttpApi.customCollect()
					+ params_collet);
			HttpUtil.get(HttpApi.customCollect(),
					params_collet, new HttpUtil.AHandler(
							CLICK_COLLECT_TAG, null,
							new MyAsyncHttpListener()));
			break;
		case R.id.tv_report:// "更多"便在举报的点
			if (dialogmore != null) {
				if (dialogmore.isShowing()) {
					dialogmore.dismiss();
				}
			}
			setReportDialog();
			break;
		case R.id.btn_dialog_cancel:// 举报弹窗的取消点
			if (reportDialog != null) {
				reportDialog.dismiss();
			}
			break;
		case R.id.btn_dialog_ok:// 举报弹窗的立即发送的点
			// A reason that is blank after trimming is rejected before any network check, and the
			// report dialog stays open for editing.
			String reason = et_reason.getText().toString().trim();
			if (reason.equals("")) {
				ToastUtil.showShort(mContext,
						"举报理由不能为空");
				return;
			}

			if (!CommonUtils.isNetWorkConnected(WebHotPostActivity.this)) {
				ToastUtil.showShort(
						getApplicationContext(), "当前网络不可用");
				return;
			}
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();

			RequestParams params_post = new RequestParams();
			params_post.put("custId",
					String.valueOf(preference.getUserId()));
			params_post.put("infoSource", ConstantUtils.SOURCE_HOTPOST);
			params_post.put("infoId", infoId);
			// Carries the same three identifiers as collect, plus the trimmed reason. userContact
			// is always sent empty, and this request goes out as POST.
			params_post.put("reportReason", reason);
			params_post.put("userContact", "");

			Log.d("weixun", HttpApi.customReport()
					+ params_post);
			HttpUtil.post(HttpApi.customReport(),
					params_post, new HttpUtil.AHandler(
							CLICK_REPORT_TAG, null,
							new MyAsyncHttpListener()));
			break;
		default:
			break;
		}
	}
	
	//更多弹窗
		private void moreDialog() {
			// show() runs before the window content is replaced, so the dialog's own layout is
			// already in place and this bottom-anchored layout takes its place. The four item
			// views are looked up in the window after that.
			dialogmore = new AlertDialog.Builder(mContext).create();
			dialogmore.show();
			Window window = dialogmore.getWindow();
			window.setContentView(R.layout.more_bottomview_layout);
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.AnimBottom);
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			TextView tv_share = (TextView) window.findViewById(R.id.tv_share);
			TextView tv_report = (TextView) window.findViewById(R.id.tv_report);
			TextView tv_collect = (TextView) window.findViewById(R.id.tv_collect);
			TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
			
			tv_share.setOnClickListener(this);
			tv_report.setOnClickListener(this);
			tv_collect.setOnClickListener(this);
			tv_cancle.setOnClickListener(this);
		}
		
		
		/**
		 * 举报理由的输入框弹窗
		 */
		private void setReportDialog() {
			// A fresh untitled dialog is built each time report is chosen, so et_reason always
			// points at the field of the dialog now shown.
			reportDialog = new Dialog(mContext);
			reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = View.inflate(mContext, R.layout.report_dialog, null);
			et_reason = (ClearEditText) view.findViewById(R.id.et_reason);
			Button btn_dialog_cancel = (Button)view.findViewById(R.id.btn_dialog_cancel);
			Button btn_dialog_ok = (Button)view.findViewById(R.id.btn_dialog_ok);

			btn_dialog_cancel.setOnClickListener(this);
			btn_dialog_ok.setOnClickListener(this);
			reportDialog.setContentView(view);
			reportDialog.show();
		}
		//---------------------------------收藏和举报联网请求回调函数-------------------------------------------------------------
		public class MyAsyncHttpListener implements
				HttpUtil.AHandler.CompleteAsyncHttpListener {

			/**
			 * Handles a successful HTTP reply by TAG. The body is parsed into BaseHttpBean and its
			 * resultMessage is toasted; parse errors are only printed.
			 */
			@Override
			public void onRequestSuccess(int statusCode, Header[] headers,
					byte[] response, int TAG, Object obj) {
				switch (TAG) {
				case CLICK_COLLECT_TAG:
					// The collect reply is parsed and toasted only while a progress dialog exists;
					// if there is none, the reply is ignored.
					if (dialog != null) {
						dialog.cancel();
						try {
							String resoultData = StringTool.getString(response);
							BaseHttpBean baseHttp = GsonParser.getJsonToBean(resoultData,
									BaseHttpBean.class);
							ToastUtil.showShort(mContext, baseHttp.resultMessage);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;

				case CLICK_REPORT_TAG:
					if(dialog!= null){
						dialog.cancel();
					}
					try {
						String resoultData = StringTool.getString(response);
						BaseHttpBean baseHttp = GsonParser.getJsonToBean(resoultData, BaseHttpBean.class);

						ToastUtil.showShort(mContext, baseHttp.resultMessage);
						// Only resultStatus 1000 closes the report dialog. Any other status leaves
						// it open with the typed reason, so the user can send it again.
						if(baseHttp.resultStatus == 1000){
							if(reportDialog != null){
								reportDialog.dismiss();
							}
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
			 * On failure the progress dialog and the report dialog are both closed, whatever the
			 * TAG, so a failed report discards the typed reason.
			 */
			@Override
			public void onRequestFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
				
				if(dialog != null){
					dialog.cancel();
				}
				if(reportDialog != null){
					reportDialog.dismiss();
				}		
				ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
			}

		}

}
