/*
 * Shows a web page named in the launching intent inside a WebView and offers a logged-in user a
 * bottom sheet with share, report and collect actions. initView reads the extras website,
 * thumbUrl, title and infoId, sets up the WebView and loads the page. onClick is the one
 * dispatcher for the toolbar icons, the sheet's items and the report dialog's buttons, because
 * each of those views registers this activity as its listener. Report and collect send infoId with
 * the stored user id, and MyAsyncHttpListener matches each reply by its tag. The sheet and the
 * report dialog are rebuilt on every opening and kept in fields so that later clicks can dismiss
 * them.
 */
package com.quatenex.hanyuqiao.activity.kongyuan;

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

public class WebsiteDetailsActivity extends BaseActivity implements
		OnClickListener {
	private ImageView iv_back;
	private ImageView iv_share;
	private WebView wv_websit;
	private ProgressBar progressBar;
	private TextView tv_title;
	private UmengShareUtil shareUtil;
	/**
	 * Starts empty; the tv_share branch swaps an empty value for a default address before sharing.
	 */
	private String website = "";
	private String thumbUrl;
	private WebSettings setting;

	private ProgressDialog dialog;

	private AlertDialog dialogmore;
	/**
	 * Stays empty unless the intent carries infoId; it is sent as-is with report and collect
	 * requests.
	 */
	private String title, infoId = "";
	/**
	 * Tags passed through HttpUtil.AHandler so onRequestSuccess knows which action answered.
	 */
	private static final int CLICK_COLLECT_TAG = 4;
	private static final int CLICK_REPORT_TAG = 5;

	private Dialog reportDialog;

	/**
	 * Assigned only in setReportDialog, and read by the btn_dialog_ok branch, which can be clicked
	 * only after that dialog exists.
	 */
	private ClearEditText et_reason;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_website_deteail);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		wv_websit = (WebView) findViewById(R.id.wv_websit);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		shareUtil = new UmengShareUtil();

		setting = wv_websit.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setAllowFileAccess(true);
		setting.setLoadWithOverviewMode(true);// 自适应屏幕
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setUseWideViewPort(true);// 自适应分辨率

		if (getIntent().getExtras() != null) {
			website = getIntent().getStringExtra("website");
			thumbUrl = getIntent().getStringExtra("thumbUrl");
			if (getIntent().getStringExtra("infoId") != null) {
				infoId = getIntent().getStringExtra("infoId");
			}

			if (getIntent().getStringExtra("title") != null) {
				title = getIntent().getStringExtra("title");
				// Titles longer than 9 characters show their first 8 plus "..", so a 12-character
				// title shows 8 of them; a title of exactly 9 is shown whole.
				if (title.length() > 9) {
					tv_title.setText(title.substring(0, 8) + "..");
				} else {
					tv_title.setText(title);
				}
			}

			wv_websit.loadUrl(website);
		}
		// Links tapped in the page are loaded in this WebView instead of being passed on to
		// another app.
		wv_websit.setWebViewClient(new MyWebViewClient());

		wv_websit.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The page stays hidden behind the progress bar until loading reports 100.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
					wv_websit.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					wv_websit.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	/**
	 * A new sheet is built on every call; it is shown before its window gets the custom layout,
	 * and the four items are looked up in that window so their clicks reach onClick.
	 */
	private void moreDialog() {
		dialogmore = new AlertDialog.Builder(mContext).create();
		dialogmore.show();
		Window window = dialogmore.getWindow();

		window.setContentView(R.layout.more_bottomview_layout);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView tv_share = (TextView) window.findViewById(R.id.tv_share);
		TextView tv_report = (TextView) window.findViewById(R.id.tv_report);
		TextView tv_collect = (TextView) window.findViewById(R.id.tv_collect);
		TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);

		tv_share.setOnClickListener(this);
		tv_report.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history, and only when there is none left does the
		// activity handle it and close.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_websit.canGoBack()) {
			wv_websit.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every URL is loaded here and true is returned, so the WebView never hands a link to
			// the system.
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_share:
			// With no stored login name (null or empty) the login screen opens instead of the
			// sheet.
			if (preference.getLoginName() == null || preference.getLoginName().equals("")) {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				moreDialog();
			}
			break;

		case R.id.tv_share:
			if (dialogmore != null && dialogmore.isShowing()) {
				dialogmore.dismiss();
			}
			// Fallbacks so sharing still has an address and a title when the intent supplied
			// neither.
			if (website.equals("")) {
				website = "http://hanyuqiao.app-h5.com";
			}
			if (title == null || title.equals("")) {
				title = "汉语桥";
			}

			if (website != null) {
				shareUtil.initUShare(this, title, "汉语桥", website, thumbUrl);
				shareUtil.setShare();
			}

			break;
		case R.id.tv_cancle:
			if (dialogmore != null && dialogmore.isShowing()) {
				dialogmore.dismiss();
			}
			break;
		case R.id.btn_dialog_cancel:
			if (reportDialog != null) {
				reportDialog.dismiss();
			}
			break;
		case R.id.btn_dialog_ok:
			// The reason is trimmed, so input of only spaces counts as empty and is rejected.
			String reason = et_reason.getText().toString().trim();
			if (reason.equals("")) {
				ToastUtil.showShort(mContext, "举报理由不能为空");
			} else {
				if (!CommonUtils.isNetWorkConnected(this)) {
					ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
				} else {
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("请等候...");
					dialog.show();
					RequestParams params_post = new RequestParams();
					// Report is sent by POST; collect below uses GET with the same custId,
					// infoSource and infoId fields.
					params_post.put("custId", String.valueOf(preference.getUserId()));
					params_post.put("infoSource", ConstantUtils.ARTICLE_HANYUQIAO);
					params_post.put("infoId", infoId);
					params_post.put("reportReason", reason);
					params_post.put("userContact", "");
					Log.d("weixun", HttpApi.customReport() + params_post);
					HttpUtil.post(HttpApi.customReport(),
							params_post,
							new HttpUtil.AHandler(CLICK_REPORT_TAG, null,
									new MyAsyncHttpListener()));
				}

			}
			break;
		case R.id.tv_report:
			if (dialogmore != null && dialogmore.isShowing()) {
				dialogmore.dismiss();
			}
			// The sheet is closed before the report dialog opens, so only one of them is on
			// screen.
			setReportDialog();
			break;
		case R.id.tv_collect:
			if (dialogmore != null && dialogmore.isShowing()) {
				dialogmore.dismiss();
			}
			if (!CommonUtils.isNetWorkConnected(this)) {
				ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
			} else {
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请等候...");
				dialog.show();
				RequestParams params_collet = new RequestParams();
				params_collet.put("custId", String.valueOf(preference.getUserId()));
				params_collet.put("infoSource", ConstantUtils.ARTICLE_HANYUQIAO);
				params_collet.put("infoId", infoId);
				Log.d("weixun", HttpApi.customCollect() + params_collet);
				HttpUtil.get(HttpApi.customCollect(),
						params_collet,
						new HttpUtil.AHandler(CLICK_COLLECT_TAG, null,
								new MyAsyncHttpListener()));
			}

			break;

		default:
			break;
		}
	}

	public class MyAsyncHttpListener implements
			HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case CLICK_COLLECT_TAG:
				// The collect reply is parsed only when dialog is non-null; the tv_collect branch
				// always assigns it before sending.
				if (dialog != null) {
					dialog.cancel();

					try {
						String resoultData = StringTool.getString(response);
						BaseHttpBean baseHttp = GsonParser.getJsonToBean(
								resoultData, BaseHttpBean.class);
						ToastUtil.showShort(mContext, baseHttp.resultMessage);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case CLICK_REPORT_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					BaseHttpBean baseHttp = GsonParser.getJsonToBean(
							resoultData, BaseHttpBean.class);
					ToastUtil.showShort(mContext, baseHttp.resultMessage);
					// On any status other than 1000 the report dialog stays open, keeping the
					// typed reason for another try.
					if (baseHttp.resultStatus == 1000&&reportDialog!=null) {
						reportDialog.dismiss();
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
			// A failure of either action closes the wait dialog and the report dialog, so a typed
			// reason is lost.
			if (dialog != null) {
				dialog.cancel();
			}
			if (reportDialog != null) {
				reportDialog.dismiss();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}

	//设置举报对话框
	private void setReportDialog() {
		// A new Dialog and a new et_reason on each call; both buttons route to onClick, which
		// reads et_reason for this dialog.
		reportDialog = new Dialog(mContext);
		reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(mContext, R.layout.report_dialog, null);
		et_reason = (ClearEditText) view.findViewById(R.id.et_reason);
		Button btn_dialog_cancel = (Button) view
				.findViewById(R.id.btn_dialog_cancel);
		Button btn_dialog_ok = (Button) view.findViewById(R.id.btn_dialog_ok);
		btn_dialog_cancel.setOnClickListener(this);
		btn_dialog_ok.setOnClickListener(this);
		reportDialog.setContentView(view);
		reportDialog.show();
	}

}
