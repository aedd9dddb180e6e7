/*
 * Tab strip driven by a ViewPager. setViewPager builds one centred white text tab for each adapter
 * page, and clicking a tab selects its page. A page listener stores the scroll position and
 * offset, and onDraw uses them to paint a 2 dp white underline that slides between tabs. Page
 * selections are passed to the ViewChangListener when one is set. setDoubleSize must be called
 * before setViewPager, because tab widths are fixed when the tabs are built.
 */
package com.quatenex.hanyuqiao.widgetview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;

/**
 * 首页标题的标签条: 每页一个标签(页面标题), 点击切页, 下划线随ViewPager滑动, 切页时告诉 ViewChangListener
 */
public class FirstSlidingTabStrip extends LinearLayout {

	private ViewPager pager;
	private ViewChangListener viewChang;
	/** 所有标签共占的宽度 */
	private int doubleSize;
	private int currentPosition;
	private float currentOffset;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;

	public FirstSlidingTabStrip(Context context) {
		this(context, null);
	}

	public FirstSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default, and without this line the underline would never be
		// painted.
		setWillNotDraw(false);
		indicatorPaint.setColor(getResources().getColor(R.color.white_color));
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
				.getDisplayMetrics());
	}

	/**
	 * 标签共占的宽度, 各标签平分
	 */
	public void setDoubleSize(int size) {
		doubleSize = size;
	}

	public void setViewChang(ViewChangListener viewChang) {
		this.viewChang = viewChang;
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// Old tabs are removed, so a later call rebuilds the strip from the new adapter.
		removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setTextColor(getResources().getColor(R.color.white_color));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// With a width set, each tab gets width/count pixels and no weight, so 600 over 3
			// pages gives 200 each. Without a width, each tab gets 0 width and weight 1, so the
			// tabs share the strip equally.
			addView(tab, new LayoutParams(doubleSize > 0 ? doubleSize / count : 0, LayoutParams.MATCH_PARENT,
					doubleSize > 0 ? 0 : 1));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the page on the left of the swipe, and positionOffset runs from 0 to
				// 1 towards the next page.
				currentPosition = position;
				currentOffset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				if (viewChang != null) {
					viewChang.changePosition(position);
				}
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = getChildAt(currentPosition);
		// Before setViewPager there are no tabs and nothing to underline.
		if (tab == null) {
			return;
		}
		// For example, a tab at left 200 and width 200 with offset 0.5 gives an underline from 300
		// to 500. This assumes neighbouring tabs are equally wide.
		float left = tab.getLeft() + currentOffset * tab.getWidth();
		canvas.drawRect(left, getHeight() - indicatorHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
	}

	/**
	 * 切换页面的回调
	 */
	public interface ViewChangListener {
		void changePosition(int position);
	}
}
