package com.quatenex.hanyuqiao.utils;

/**
 * 手势过程中的事件监听
 */
public interface OnGestureListener {
	/**
	 * 移动
	 */
	void onDrag(float moveX, float moveY);
	
	/**
	 * 快速滑动
	 * 
	 * @param velocityX 实时横向滑动速率
	 * @param velocityY 实时纵向滑动速率
	 * @param startX 开始滑动的X坐标
	 * @param startY 开始滑动的Y坐标
	 */
	void onFling(float startX, float startY, float velocityX, float velocityY);
	
	/**
	 * 缩放
	 */
	void onScale(float scaleFactor, float px, float py);
	
}
