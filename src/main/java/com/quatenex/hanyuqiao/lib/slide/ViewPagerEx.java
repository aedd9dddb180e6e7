/*
 * Plain ViewPager subclass used by SliderLayout. It also declares a listener type that is
 * ViewPager's page-change listener under this name.
 */
package com.quatenex.hanyuqiao.lib.slide;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * 轮播用的ViewPager
 */
public class ViewPagerEx extends ViewPager {

	public ViewPagerEx(Context context) {
		super(context);
	}

	/**
	 * 轮播翻页的监听
	 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}
}
