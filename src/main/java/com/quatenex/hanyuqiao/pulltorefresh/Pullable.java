package com.quatenex.hanyuqiao.pulltorefresh;

/**
 * 下拉刷新View的需要实现此接口
 */
public interface Pullable {

	/**
	 * 判断是否可以下拉,如果不需要下拉功能可以直接return false
	 * 
	 * @return true如果可以下拉否则返回false
	 */
	boolean canPullDown();

	boolean canPullUp();

}
