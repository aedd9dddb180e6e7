/*
 * Runs once when the process starts. It records the screen size in ConstantUtils and saves device
 * details through HanYuQiaoPreference: system version, app version name, model and Android ID. It
 * starts a chat login if a user is already logged in, then initialises the global ImageLoader.
 * getInstance returns the last instance set in onCreate.
 */
package com.quatenex.hanyuqiao.application;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.HanYuQiaoPreference;

public class HanYuQiaoApplication extends Application {

	private static HanYuQiaoApplication instance;
	/** 是否检测新版本(用户忽略升级后置为false) */
	public boolean isUpdate = true;

	public static HanYuQiaoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This is assigned first, so getInstance returns this object from here on.
		instance = this;
		// 屏幕宽高
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// These are pixel sizes read once at start-up, so they are not recomputed later.
		ConstantUtils.screenWidth = dm.widthPixels;
		ConstantUtils.screenHeight = dm.heightPixels;
		// 请求里带的设备信息
		HanYuQiaoPreference preference = new HanYuQiaoPreference(this);
		preference.saveSysVersion(Build.VERSION.RELEASE);
		try {
			// If the package lookup fails, the exception is only printed and no version name is
			// saved.
			preference.saveVersionNumber(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		preference.saveTerminalType(Build.MODEL);
		preference.saveIdent(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		// 已登录的用户继续使用聊天
		if (!"".equals(preference.getLoginName())) {
			HanYuQiaoHXHelper.getInstance().setCurrentUserName(String.valueOf(preference.getUserId()));
		}
		// ImageLoader is configured with the library's default settings for this application
		// context.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
