/*
 * Backs a province picker whose rows mix section headers with provinces. Each item builds its own
 * view and reports whether it can be clicked, and the adapter passes that through as the row's
 * enabled state.
 */
package com.quatenex.hanyuqiao.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quatenex.hanyuqiao.model.my.ProvinceListInterface;

import java.util.ArrayList;

/**
 * 省份列表: 分组标题和省市混排, 每一项自己生成视图; 只有省市可以点击
 */
public class ProvinceListAdapter extends BaseAdapter {

	private ArrayList<ProvinceListInterface> mList;
	private Context mContext;

	public ProvinceListAdapter(ArrayList<ProvinceListInterface> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// One item that cannot be clicked is enough to return false, which tells the ListView to
		// ask isEnabled for each row.
		for (ProvinceListInterface item : mList) {
			if (!item.isClickable()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return mList.get(position).isClickable();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view type count is not overridden, so the recycled view passed here may have been
		// built by an item of a different kind. Each item's getView must check it before reusing
		// it.
		return mList.get(position).getView(mContext, convertView,
				LayoutInflater.from(mContext));
	}
}
