/*
 * Shows a feature introduction web page inside the screen. initView configures the WebView and
 * loads the page. It keeps link navigation inside the view and switches between a progress bar and
 * the page until loading reaches 100. onKeyDown makes the back key step back through the WebView's
 * history before it leaves the screen.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.base.BaseActivity;

/**
 * 功能介绍
 */
public class IntroductionActivity extends BaseActivity {
	private ImageView iv_back;
	private WebView wv_function;
	private WebSettings setting;
	private ProgressBar progressBar;

	/**
	 * 初始化布局
	 */
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_introduction);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		wv_function = (WebView) findViewById(R.id.wv_function);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Script, file access, DOM storage and zoom are turned on, and the page is fitted to a
		// wide viewport.
		setting= wv_function.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setAllowFileAccess(true);
		setting.setDomStorageEnabled(true);
		setting.setLoadWithOverviewMode(true);
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setUseWideViewPort(true);
		wv_function.loadUrl("http://introduction.example");
		wv_function.setWebViewClient(new MyWebViewClient());
		wv_function.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// For any progress below 100 the bar is shown and the page hidden, so the page
				// appears only once fully loaded; each new link load hides it again.
				if(newProgress==100){
					progressBar.setVisibility(View.GONE);
					wv_function.setVisibility(View.VISIBLE);
				}else{
					progressBar.setVisibility(View.VISIBLE);
					wv_function.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void initData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// While the WebView has history, back goes to the previous page and the key is consumed;
		// otherwise it goes to the superclass handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_function.canGoBack()) {
			wv_function.goBack();
			ret = true;
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Loading the url in the same view and returning true keeps every followed link inside
			// this WebView.
			view.loadUrl(url);
			return true;
		}
	}

}
