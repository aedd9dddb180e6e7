/*
 * Forms the base of every screen. In onCreate it sets mContext and preference, then calls initView
 * and after it initData, so data loading can rely on views that are already set up.
 */
package com.quatenex.hanyuqiao.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quatenex.hanyuqiao.utils.HanYuQiaoPreference;

/**
 * 所有页面的基类: 先 initView 再 initData
 */
public abstract class BaseActivity extends FragmentActivity {

	public HanYuQiaoPreference preference;
	public Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		preference = new HanYuQiaoPreference(this);
		// initView runs before initData, so initData may use views and listeners that initView has
		// prepared.
		initView(savedInstanceState);
		initData();
	}

	// 设置布局, 查找控件, 设置监听
	public abstract void initView(Bundle savedInstanceState);

	// 加载数据
	public abstract void initData();
}
