package com.quatenex.hanyuqiao.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 列表图片的显示选项
 */
public class ImageOption {

	/**
	 * @param loading 加载中显示的图片
	 * @param empty   地址为空时显示的图片
	 * @param fail    加载失败显示的图片
	 */
	public static DisplayImageOptions getListOptions(int loading, int empty, int fail) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loading)
				.showImageForEmptyUri(empty)
				.showImageOnFail(fail)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
