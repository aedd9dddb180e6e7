/*
 * Pages through views built beforehand: each page is added to the pager as it is and removed when
 * the pager lets it go.
 */
package com.quatenex.hanyuqiao.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情的分页: 每页是一个已经建好的表情网格
 */
public class FaceVPAdapter extends PagerAdapter {

	private List<View> views;

	public FaceVPAdapter(List<View> views) {
		super();
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View object comes back for a position every time, so destroyItem must detach it
		// before it can be added again; the view also serves as the page key.
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
