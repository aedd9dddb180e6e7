/*
 * Supplies the home screen pager with fragments from a list and titles from a fixed two-entry
 * array.
 */
package com.quatenex.hanyuqiao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页的页面管理: 每页一个 Fragment, 按列表顺序排列: 最新帖子, 视频
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "最新", "视频" };

	private List<Fragment> fragments;

	public HomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are looked up by position in TITLES, so the fragment list must follow the same
		// order and hold no more than two entries.
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
