/*
 * Limits the gallery grid preview to at most four cells by capping GalleryAdapter's count, while
 * the superclass still supplies every row, view and data item.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;

import com.quatenex.hanyuqiao.model.GalleryBean;

import java.util.List;

/**
 * 个人主页上的图库预览: 与图库网格相同, 最多显示四张
 */
public class LimitGalleryAdapter extends GalleryAdapter {

	public LimitGalleryAdapter(Context context, List<GalleryBean.GalleryBeanInfo> gallerlist) {
		super(context, gallerlist);
	}

	@Override
	public int getCount() {
		return Math.min(super.getCount(), 4);
	}
}
