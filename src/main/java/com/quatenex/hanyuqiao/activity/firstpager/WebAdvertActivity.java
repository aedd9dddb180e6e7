/*
 * Shows a web page whose URL, title and thumbnail URL come from the launching intent, and offers a
 * back button, in-page back navigation and sharing. initView sets up the WebView and loads the
 * URL. MyWebViewClient keeps followed links inside this WebView, and MyWebChromeClient hides the
 * page behind the progress bar until loading reaches 100. Sharing first needs a non-empty login
 * name, otherwise the login screen opens.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.utils.UmengShareUtil;

/**
 * 描述：网站
 *
 */

public class WebAdvertActivity extends BaseActivity implements View.OnClickListener {
	private WebView wv_websit;
	private ImageView iv_back,iv_share;
	private TextView tv_title;

	@SuppressWarnings("deprecation")
	private WebSettings setting;
	private ProgressBar progressBar;
	/**
	 * Starts empty and is overwritten by the "website" extra when the intent has extras.
	 */
	private String website = "";
	private String title;
	private String thumbUrl;
	private UmengShareUtil shareUtil;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web_advert);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		wv_websit = (WebView) findViewById(R.id.wv_websit);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		shareUtil = new UmengShareUtil();
		setting = wv_websit.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setAllowFileAccess(true);
		setting.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		setting.setSupportZoom(true);// 支持缩放，默认为true
		setting.setBuiltInZoomControls(true);// 设置内置的缩放控件,若为false,手势不起作用
		setting.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
		if (this.getIntent().getExtras() != null) {
			website = this.getIntent().getStringExtra("website");
			thumbUrl = this.getIntent().getStringExtra("thumbUrl");
			if (this.getIntent().getStringExtra("title") != null) {
				title = this.getIntent().getStringExtra("title");
				// Titles longer than 9 characters show their first 8 plus "..". For example, a
				// 12-character title becomes 8 characters and "..", while a 9-character title is
				// shown whole.
				if (title.length() > 9) {
					tv_title.setText(title.substring(0, 8) + "..");
				} else {
					tv_title.setText(title);
				}
			}
			// The page loads only when the intent has extras. The clients are set after this call.
			wv_websit.loadUrl(website);
		}
		// 对页面监听,如果加载完后，有点击网页，让其在当前网页操作而不出现要其他应用的选择
		wv_websit.setWebViewClient(new MyWebViewClient());
		wv_websit.setWebChromeClient(new MyWebChromeClient());
		// 后退
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first steps back through the WebView's history, and leaves the screen only
		// when there is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_websit.canGoBack()) {
			wv_websit.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_share:
			// A null or empty login name sends the user to LoginActivity and skips sharing.
			if(preference.getLoginName()==null||preference.getLoginName().equals("")){
				Intent intent = new Intent();
				intent.setClass(mContext,LoginActivity.class);
				startActivity(intent);
				return;
			}
			// Empty values fall back to fixed defaults, so the share call always gets a URL and a
			// title.
			if (website == null || website.equals("")) {
				website = "http://share-page.example";
			}
			if (title == null || title.equals("")) {
				title = "汉语桥";
			}
			if (website != null) {
				shareUtil.initUShare(this,title, "汉语桥", website, thumbUrl);
				shareUtil.setShare();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 
	 * 描述：内部类 初始化网页
	 * 
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The link is loaded in this same WebView, and returning true stops the system from
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}
	private class MyWebChromeClient extends WebChromeClient{
		@Override  
		public void onProgressChanged(WebView view, int newProgress) { 
			// The WebView stays hidden while progress is below 100 and becomes visible only at
			// 100.
			if(newProgress==100){  
				progressBar.setVisibility(View.GONE); 
				wv_websit.setVisibility(View.VISIBLE);
			}else{
				progressBar.setVisibility(View.VISIBLE); 
				wv_websit.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);	
		}
	} 
}
