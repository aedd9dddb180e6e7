/*
 * Shows tag names in a grid and highlights at most one of them: the cell whose position equals
 * index.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.TagInfo;

import java.util.List;

/**
 * 发帖选择标签的网格, index 位置的标签显示为选中
 */
public class GrideTagistAdapter extends BaseAdapter {

	private Context context;
	private List<TagInfo> taglist;
	/**
	 * Position of the highlighted tag; -1, or any value outside the list, highlights nothing.
	 */
	private int index;

	public GrideTagistAdapter(Context context, List<TagInfo> taglist) {
		super();
		this.context = context;
		this.taglist = taglist;
		// 还没有选择标签, 所以一个都不选中
		index = -1;
	}

	/**
	 * 选中第 index 个标签; 由调用者刷新
	 */
	public void setIndex(int index) {
		// Example: setIndex(2) followed by a refresh paints cell 2 as white text on title_top and
		// every other cell as black text on filter_home_shape.
		this.index = index;
	}

	@Override
	public int getCount() {
		return taglist.size();
	}

	@Override
	public Object getItem(int position) {
		return taglist.get(position);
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
			// Inflated with a null parent, then reused through the ViewHolder kept in the tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grideview_filter_home_item, null);
			viewHolder.bt_name = (TextView) convertView.findViewById(R.id.bt_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.bt_name.setText(taglist.get(position).tagName);
		// 复用的格子可能是上次选中的, 两种状态都要重新设置
		if (index == position) {
			viewHolder.bt_name.setTextColor(context.getResources().getColor(R.color.white_color));
			viewHolder.bt_name.setBackgroundColor(context.getResources().getColor(R.color.title_top));
		} else {
			viewHolder.bt_name.setTextColor(context.getResources().getColor(R.color.black_font));
			viewHolder.bt_name.setBackgroundResource(R.drawable.filter_home_shape);
		}
		return convertView;
	}

	class ViewHolder {
		TextView bt_name;
	}
}
