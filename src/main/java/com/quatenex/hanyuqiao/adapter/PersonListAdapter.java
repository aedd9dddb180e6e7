/*
 * Binds any list of people into rows showing a round avatar, a nickname and an area. Subclasses
 * only say which fields of their item type supply these three values, and getView calls those
 * hooks on every bind. update swaps in a new list and redraws the list.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.utils.ListImageUtil;

import java.util.List;

/**
 * 人员列表的共同部分: 每行圆形头像, 昵称, 所在地区; 由子类从条目中取出这三项
 */
public abstract class PersonListAdapter<T> extends BaseAdapter {

	private Context context;
	private List<T> list;

	public PersonListAdapter(Context context, List<T> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Keeps the passed list itself rather than a copy, then notifies the attached list so that it
	 * rebinds.
	 */
	public void update(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** 头像URL */
	protected abstract String getPortraitUrl(T item);

	/** 昵称 */
	protected abstract String getNickName(T item);

	/** 所在地区 */
	protected abstract String getArea(T item);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_person_item, null);
			viewHolder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All three values are read again on each bind, so a recycled row never keeps the previous
		// person's text or avatar.
		T item = list.get(position);
		viewHolder.tv_name.setText(getNickName(item));
		viewHolder.tv_area.setText(getArea(item));
		// The avatar is drawn with the round style through ListImageUtil, using the context given
		// at construction.
		ListImageUtil.showRound(context, getPortraitUrl(item), viewHolder.iv_portrait);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_portrait;
		TextView tv_name;
		TextView tv_area;
	}
}
