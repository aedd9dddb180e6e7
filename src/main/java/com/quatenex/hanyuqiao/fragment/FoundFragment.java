/*
 * Presents a tab of eight clickable rows, each opening a different screen. initView inflates the
 * layout and registers this fragment as the click listener of every row, and onClick maps the
 * clicked view's id to the activity it starts. The tab fetches no data, so initData stays empty.
 */
package com.quatenex.hanyuqiao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.found.FamousActivity;
import com.quatenex.hanyuqiao.activity.found.FoundSearchActivity;
import com.quatenex.hanyuqiao.activity.found.GalleryActivity;
import com.quatenex.hanyuqiao.activity.found.HotTopicsActivity;
import com.quatenex.hanyuqiao.activity.found.LookForGroupActivity;
import com.quatenex.hanyuqiao.activity.found.NearbyActivity;
import com.quatenex.hanyuqiao.activity.found.PressActivity;
import com.quatenex.hanyuqiao.activity.found.WordGameActivity;
import com.quatenex.hanyuqiao.base.BaseFragment;

public class FoundFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The rows are kept as fields only to attach listeners; onClick tells them apart by view id,
	 * not by these references.
	 */
	private LinearLayout ll_mj, ll_fjdr, ll_rmht, ll_zxqz, ll_wzyx, ll_whtk,
			ll_cbs, ll_second;
	private View view;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tab_found, container, false);
		ll_mj = (LinearLayout) view.findViewById(R.id.ll_mj);
		ll_fjdr = (LinearLayout) view.findViewById(R.id.ll_fjdr);
		ll_rmht = (LinearLayout) view.findViewById(R.id.ll_rmht);
		ll_zxqz = (LinearLayout) view.findViewById(R.id.ll_zxqz);
		ll_wzyx = (LinearLayout) view.findViewById(R.id.ll_wzyx);
		ll_whtk = (LinearLayout) view.findViewById(R.id.ll_whtk);
		ll_cbs = (LinearLayout) view.findViewById(R.id.ll_cbs);
		ll_second = (LinearLayout) view.findViewById(R.id.ll_second);

		// All eight rows share this listener, so adding a row needs both a setOnClickListener call
		// here and a matching case in onClick.
		ll_mj.setOnClickListener(this);
		ll_fjdr.setOnClickListener(this);
		ll_rmht.setOnClickListener(this);
		ll_zxqz.setOnClickListener(this);
		ll_wzyx.setOnClickListener(this);
		ll_whtk.setOnClickListener(this);
		ll_cbs.setOnClickListener(this);
		ll_second.setOnClickListener(this);

		return view;
	}

	/**
	 * Left empty because the tab loads nothing.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		// A fresh Intent is made on every click but gets a target class only inside a matching
		// case; a click on any other id falls to default and starts nothing.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.ll_mj:
			i.setClass(mContext, FamousActivity.class);
			startActivity(i);
			break;
		case R.id.ll_fjdr:
			i.setClass(mContext, NearbyActivity.class);
			startActivity(i);
			break;
		case R.id.ll_rmht:
			i.setClass(mContext, HotTopicsActivity.class);
			startActivity(i);
			break;
		case R.id.ll_zxqz:
			i.setClass(mContext, LookForGroupActivity.class);
			startActivity(i);
			break;
		case R.id.ll_wzyx:
			i.setClass(mContext, WordGameActivity.class);
			startActivity(i);
			break;
		case R.id.ll_whtk:
			i.setClass(mContext, GalleryActivity.class);
			startActivity(i);
			break;
		case R.id.ll_cbs:
			i.setClass(mContext, PressActivity.class);
			startActivity(i);
			break;
		case R.id.ll_second:
			i.setClass(mContext, FoundSearchActivity.class);
			startActivity(i);
			break;

		default:
			break;
		}
	}

}
