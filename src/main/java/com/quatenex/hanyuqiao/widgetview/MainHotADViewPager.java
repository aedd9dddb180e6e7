/*
 * A ViewPager that stops its ancestors from intercepting touches whenever it has pages, and that
 * reports a near-stationary touch as a single tap. ACTION_DOWN records the touch point in
 * downPoint1. Each ACTION_MOVE compares the new position against that point. When the finger has
 * stayed within 5 px on both axes, the registered OnSingleTouchListener is notified and the
 * gesture is claimed.
 */
package com.quatenex.hanyuqiao.widgetview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MainHotADViewPager extends ViewPager{
	OnSingleTouchListener onSingleTouchListener;
	/**
	 * Updated on every ACTION_DOWN; the tap test in ACTION_MOVE measures against these
	 * coordinates.
	 */
	PointF downPoint1 = new PointF();
	PointF downPoint2 = new PointF();
	
	private boolean scrollble = true;
	
	public MainHotADViewPager(Context context) {
		super(context);
	}

	public MainHotADViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downPoint1.x = ev.getX();
				downPoint1.y = ev.getY();
				// Requesting this on the down event as well keeps an ancestor from claiming the
				// gesture before the first move arrives.
				if (getChildCount() > 0)
					getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// 当ViewPager含有子view的时候，不允许父类或祖先类拦截事件
				if (getChildCount() > 0)
					getParent().requestDisallowInterceptTouchEvent(true);

				// A move of less than 5 px from the down point in both directions counts as a
				// single touch. It fires the callback and returns true, so the child pages lose
				// the gesture.
				if (Math.abs(ev.getX() - downPoint1.x) < 5 && Math.abs(ev.getY() - downPoint1.y) < 5) {
					onSingleTouch(this);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every path except the tap case returns false here.
		return false;
	}
	
	/**
	 * 鼠标点击监听回调
	 */
	public void onSingleTouch(View view) {
		// With no listener set, the tap is still consumed but nobody is notified.
		if (onSingleTouchListener != null)
			onSingleTouchListener.onSingleTouch(view);
	}
	
	public void setOnSingleTouchListener(
			OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}
	
	public interface OnSingleTouchListener {
		public void onSingleTouch(View view);
	}
	
	public boolean isScrollble() {
		return scrollble;
	}

	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}
}
