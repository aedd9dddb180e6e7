/*
 * Lets the user open the introduction or feedback screens, and check for, download and install a
 * newer APK. A tap on the upgrade row sends a version request. MyHXAsyncHttpListener compares the
 * server's version number with the installed versionCode and, if the server's is higher, shows a
 * dialog whose three buttons are routed back to this activity's onClick. Choosing to update starts
 * a background download, whose result goes to the handler, which installs the file. The
 * application-wide isUpdate flag and the stored "not update" time decide whether a tap on the
 * upgrade row checks at all.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.application.HanYuQiaoApplication;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.Version;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.DownLoadApkUtil;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.io.File;

import org.apache.http.Header;

/**
 * 关于产品
 *
 */
public class AboutProductActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back;
	private RelativeLayout rl_upgrade,rl_funtion,rl_feedback;
	/**
	 * Set by the version response and read later by the download thread for versionUrl, so
	 * downloadApk depends on a check having succeeded first.
	 */
	private Version apkInfo;
	// ===========================版本升级码=======================
	private static final int CHECK_VERSION = 2;
	private static final int DOWNLOAD_APK_SUCCESS = 3;
	private Dialog apkUpdateDialog;
	private DownLoadApkUtil downloadUtil;
	/**
	 * Written by the download thread and read by the handler and installApk.
	 */
	private File apkFile;
	/**
	 * Created with the activity, so its messages run on the thread that constructed the activity.
	 * A null apkFile skips the install.
	 */
	public  Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWNLOAD_APK_SUCCESS:
					if (apkFile != null) {
						// 安装新版本
						installApk();
					}
				break;
			}
		}
	};

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_aboutproduct);
		
		rl_funtion = (RelativeLayout) findViewById(R.id.rl_funtion);
		rl_upgrade = (RelativeLayout) findViewById(R.id.rl_upgrade);
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		// 事件
		iv_back.setOnClickListener(this);
		rl_funtion.setOnClickListener(this);
		rl_upgrade.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View view) {
		Intent intent =new Intent();
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
				
			case R.id.rl_funtion:
				intent.setClass(mContext, IntroductionActivity.class);
				startActivity(intent);
				break;
				
			case R.id.rl_upgrade:
				// 如果用户点击忽略 就每天检测
				if (HanYuQiaoApplication.getInstance().isUpdate) {
						long notUpdateTime = preference.getNotUpdateTime();
						long currentTimeMillis = System.currentTimeMillis();
						if (notUpdateTime == 0) {
							// 第一次检测版本
							checkApkInfo();
							Log.d("weixun", "1111");
						}else{
							// 当用户拒绝升级 需要每天检测一次版本信息 并且提示升级
							if (currentTimeMillis - notUpdateTime > ConstantUtils.DAY_LONG_TIME) {
								checkApkInfo();
								Log.d("weixun", "222222");
							}
						}
					}
				break;
				
			case R.id.rl_feedback:
				intent.setClass(mContext, FeedBackActivity.class);
				startActivity(intent);
				break;
				
				//--------版本升级--------//
			case R.id.tv_cancle:
					apkUpdateDialog.cancel();
					// Declining stores the current time, which starts the wait before the next
					// check. "Later" only clears isUpdate and leaves the stored time as it was.
					preference.setNotUpdateTime(System.currentTimeMillis());
					HanYuQiaoApplication.getInstance().isUpdate = false;
				break;
			case R.id.tv_later_on:
				apkUpdateDialog.cancel();
				HanYuQiaoApplication.getInstance().isUpdate = false;
				break;
				// 立即更新
			case R.id.tv_at_once:
					apkUpdateDialog.cancel();
					downloadApk();
				break;
		//--------版本升级--------//
			default:
				break;
			}
	}
	
	/**
	 * 检测的服务器apk是否有更新
	 */
	private void checkApkInfo() {
		if ( ! CommonUtils.isNetWorkConnected(mContext)) {
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		} else {
			RequestParams params = new RequestParams();
			params.put("systemType", "android");
			// versionType is sent as an empty string.
			params.put("versionType","");
			HttpUtil.post(HttpApi.updateVersion(), params,  new HttpUtil.AHandler(CHECK_VERSION, null, new MyHXAsyncHttpListener()));
		}
	}
	
	
	/**
	 * 网络请求结果接收器
	 *
	 */
	public class MyHXAsyncHttpListener implements HttpUtil.AHandler.HXAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
			switch (TAG) {
				case CHECK_VERSION:
					try {
						String resultData = StringTool.getString(response);
						// The installed package's versionCode is the value compared with the
						// server's version number.
						PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
						int currentVersion = packageInfo.versionCode;
						Log.d("weixun", resultData);
						apkInfo = GsonParser.getJsonToBean(resultData, Version.class);
						// A null or empty versionNumber leads to no dialog and no message.
						if (apkInfo.versionData.versionNumber != null && ! apkInfo.versionData.versionNumber.equals("")) {
							// Example: versionNumber "12" parses to 12.0, which is greater than an
							// installed versionCode of 11, so the update dialog appears. "11"
							// gives the already-latest message instead. A non-numeric value throws
							// and lands in the catch.
							double bversion = Double.valueOf(apkInfo.versionData.versionNumber);
								if (bversion > currentVersion) {
									updateApkInfo(apkInfo);
								} else {
									ToastUtil.showShort(mContext, "当前已经是最新版本");
								}
						}
					} catch (Exception e) {
						Log.d("weixun", "版本信息解析错误!");
						ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
					}
					break;
				default:
					break;
			}		
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {				
		}
	}
	
	// =========================版本升级===========================
		public void updateApkInfo(Version apkInfo) {
		try {
			apkUpdateDialog = new Dialog(mContext);
			apkUpdateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = View.inflate(mContext, R.layout.apk_update_layout, null);
			apkUpdateDialog.setContentView(view);
	
			TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
			TextView tv_later_on = (TextView) view.findViewById(R.id.tv_later_on);
			TextView tv_at_once = (TextView) view.findViewById(R.id.tv_at_once);
			TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
	
			// The dialog text is fixed and is not taken from apkInfo.
			tv_message.setText("完善一些功能");
	
			tv_cancle.setOnClickListener(AboutProductActivity.this);
			tv_later_on.setOnClickListener(AboutProductActivity.this);
			tv_at_once.setOnClickListener(AboutProductActivity.this);
	
			apkUpdateDialog.show();
		} catch (Exception e) {
		}
	}
	/**
	 * 下载最新Apk
	 */
	protected void downloadApk() {
		// Not cancelable by back or outside taps, so only its two buttons close it. It is also
		// handed to DownLoadApkUtil together with the URL.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消下载",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears the download flag on downloadUtil, which the download thread creates.
				downloadUtil.setDownload(false);
			}
		});
		
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "后台下载",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// "Background download" only hides the dialog. The thread keeps running and still
				// triggers the install when it finishes.
				dialog.cancel();
			}
		});
		dialog.show();
	
		
		new Thread(new Runnable() {
			public void run() {
				// Runs off the main thread, so success is reported through handler and errors
				// through runOnUiThread.
				downloadUtil = new DownLoadApkUtil(AboutProductActivity.this, apkInfo.versionData.versionUrl, dialog);
				try {
					apkFile = downloadUtil.getServerApk();
					// 安装apk
					handler.sendEmptyMessage(DOWNLOAD_APK_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							downloadUtil.setDownload(false);
							ToastUtil.showShort(mContext, "下载apk网络异常!");
						}
					});
				}
			}
		}) {
		}.start();
	}	
	/**
	 * 安装最新Apk
	 */
	protected void installApk() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
		startActivity(intent);
		// Resets the stored decline time to 0, so the next tap on the upgrade row checks
		// immediately, as long as isUpdate is still true.
		preference.setNotUpdateTime(0);
	}	
}
