/*
 * Grid that tells PullToRefreshLayout whether it may be pulled. It may be pulled down when empty,
 * or when the first item is visible with its top not above the grid's top. It may be pulled up
 * when empty, or when the last item is visible with its bottom within the grid's height.
 */
package com.quatenex.hanyuqiao.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可下拉刷新, 上拉加载的表格: 到顶时能下拉, 到底时能上拉, 空表格两样都能
 */
public class PullableGridView extends GridView implements Pullable {

	public PullableGridView(Context context) {
		super(context);
	}

	public PullableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		// Before any child is laid out, getChildAt(0) is null, so an unempty grid answers false.
		return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean canPullUp() {
		// E.g. with 20 items, the last visible position must be 19 and that row's bottom must be
		// at most the grid's measured height.
		return getCount() == 0 || (getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1) != null
				&& getChildAt(getChildCount() - 1).getBottom() <= getMeasuredHeight());
	}
}
