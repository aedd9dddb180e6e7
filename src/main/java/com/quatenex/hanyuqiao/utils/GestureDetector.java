package com.quatenex.hanyuqiao.utils;

import android.view.MotionEvent;

/**
 * 手势事件处理
 */
public interface GestureDetector {
	/**
	 * 是否在缩放中
	 * 
	 * @return 如果在缩放中 则返回 true
	 */
	boolean isScaling();
	
	/**
	 * 将上层的OnTouchEvent传到这里
	 * 
	 * @return 是否对事件进行了处理
	 */
	boolean onTouchEvent(MotionEvent event);
	
	/**
	 * 设置对手势过程的监听回调
	 */
	void setOnGestureListener(OnGestureListener listener);
	
}
