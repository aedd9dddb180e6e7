/*
 * Opens a share board in two steps. initUShare must run first, because setShare opens the board it
 * built and toasts the platform name through the stored activity.
 */
package com.quatenex.hanyuqiao.utils;

import android.app.Activity;

import com.umeng.socialize.ShareBoard;

/**
 * 友盟分享: 先 initUShare 设置分享内容, 再 setShare 打开分享面板
 */
public class UmengShareUtil {

	private Activity activity;
	private ShareBoard board;

	public void initUShare(Activity activity, String title, String text, String url, String imageUrl) {
		this.activity = activity;
		board = new ShareBoard(activity, title, text, url, imageUrl);
	}

	public void setShare() {
		board.open(new ShareBoard.ShareListener() {
			@Override
			public void onSent(String platform) {
				ToastUtil.showShort(activity, "已分享到" + platform);
			}
		});
	}
}
