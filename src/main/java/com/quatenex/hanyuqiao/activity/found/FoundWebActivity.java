/*
 * Shows a web page passed in through the Intent, with a short title, a back button and a progress
 * bar that hides the page until loading reaches 100. The "website" extra is loaded only when the
 * Intent has extras, and the "title" extra, if present, is shortened to fit. Links open inside the
 * same WebView through MyWebViewClient, and the back key walks that WebView's history before
 * leaving the activity.
 */
package com.quatenex.hanyuqiao.activity.found;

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
import com.quatenex.hanyuqiao.base.BaseActivity;

public class FoundWebActivity extends BaseActivity {

	private ImageView iv_back;
	private ProgressBar progressBar;	
	private TextView tv_title;
	private WebView wv_function;
	private WebSettings setting;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_introduction);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		wv_function=(WebView) findViewById(R.id.wv_function);
		progressBar=(ProgressBar) findViewById(R.id.progressBar);
		tv_title=(TextView) findViewById(R.id.tv_title);
		setting = wv_function.getSettings();
        setting.setJavaScriptEnabled(true);//设置能够解析Javascript
        setting.setAllowFileAccess(true);//设置可以访问文件
        setting.setDomStorageEnabled(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(true); //支持缩放
        setting.setBuiltInZoomControls(true);//设置显示缩放按钮
        setting.setUseWideViewPort(true); //支持viewport宽视口
        // With no extras at all, nothing is loaded and the page stays blank.
        if(this.getIntent().getExtras()!=null) {
			String website = this.getIntent().getStringExtra("website");
			if(this.getIntent().getStringExtra("title")!=null){
				String title = this.getIntent().getStringExtra("title");
				// Titles longer than 9 characters show their first 8 plus "..", so a 12-character
				// title becomes 8 characters and two dots; a 9-character title is shown whole.
				if(title.length()>9){
					tv_title.setText(title.substring(0,8)+"..");
				}else{
					tv_title.setText(title);
				}
			}
			wv_function.loadUrl(website);
		}
		wv_function.setWebViewClient(new MyWebViewClient());
		wv_function.setWebChromeClient(new WebChromeClient(){
				
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					
					// Any progress below 100 hides the WebView and shows the bar, so each page
					// load, including followed links, blanks the view until it completes.
					if(newProgress==100){
						progressBar.setVisibility(View.GONE);//加载完网页进度条消失
						wv_function.setVisibility(View.VISIBLE);
					}
					else{
						progressBar.setVisibility(View.VISIBLE);
						wv_function.setVisibility(View.GONE);
						}
					super.onProgressChanged(view, newProgress);
				}
			}
		);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FoundWebActivity.this.finish();
			}
		});		
	}
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The link is loaded in this same WebView, and returning true tells the WebView that
			// the host has handled it.
			view.loadUrl(url);
			return true;
		}
	}
	@Override
	public void initData() {
	}
	//点击后退按钮,让WebView后退
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The WebView goes back only while canGoBack() is true; on the first page the key
			// falls through to the default handling, which closes the activity.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_function.canGoBack()) {
				wv_function.goBack(); // goBack()表示返回WebView的上一页面
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
}
