/*
 * Before each transform, resets the page's translation, scale and pivot, then lets the subclass
 * apply its effect for the page's position.
 */
package com.quatenex.hanyuqiao.lib.slide;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 轮播的翻页效果: 每次先复原页面, 再由子类按位置(-1 左边, 0 当前, 1 右边)变换
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

	protected abstract void onTransform(View view, float position);

	@Override
	public void transformPage(View view, float position) {
		// Resetting first stops values from the previous call on this view from carrying over into
		// the new effect.
		ViewHelper.setTranslationX(view, 0);
		ViewHelper.setScaleX(view, 1);
		ViewHelper.setScaleY(view, 1);
		ViewHelper.setPivotX(view, 0);
		ViewHelper.setPivotY(view, 0);
		onTransform(view, position);
	}
}
