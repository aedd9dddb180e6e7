/*
 * Binds a list of any item type into single-line rows for pop-up lists. Each row's text comes from
 * getText, which a subclass implements to choose the field. The list given to the constructor is
 * kept as is and cannot be replaced afterwards.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;

import java.util.List;

/**
 * 弹出列表的共同部分: 每行只有一行文字, 由子类决定显示条目的哪个字段
 */
public abstract class PopTextAdapter<T> extends BaseAdapter {

	private Context context;
	private List<T> list;

	/**
	 * Keeps the passed list itself, and this class offers no method to replace it later.
	 */
	public PopTextAdapter(Context context, List<T> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * 条目显示的文字
	 */
	protected abstract String getText(T item);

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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_pop_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text is set on every bind, so a recycled row always shows the item at its current
		// position.
		holder.tv_name.setText(getText(list.get(position)));
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
