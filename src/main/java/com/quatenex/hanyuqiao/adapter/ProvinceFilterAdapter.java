/*
 * Supplies grid cells of province names from a string array. It highlights the cell whose index
 * equals the province position stored in HanYuQiaoPreference.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.utils.HanYuQiaoPreference;

/**
 * @Description: 省份筛选
 *
 */
public class ProvinceFilterAdapter extends BaseAdapter {

	private Context context;
	private String[] attrs;
	private HanYuQiaoPreference preference;

	/**
	 * The preference helper is created once here and queried on every getView, so the highlight
	 * follows the stored value whenever cells are redrawn.
	 */
	public ProvinceFilterAdapter(Context context, String[] attrs) {
		this.context = context;
		this.attrs = attrs;
		preference = new HanYuQiaoPreference(context);
	}

	@Override
	public int getCount() {
		return attrs.length;
	}

	@Override
	public Object getItem(int position) {
		return attrs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.grideview_filter_home_item,
					null);
			viewHolder.bt_name = (TextView) convertView
					.findViewById(R.id.bt_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.bt_name.setText(attrs[position]);

		// Both branches set text colour and background, so a recycled cell that was highlighted at
		// another index is reset. For example, with stored position 2, only cell 2 gets white text
		// on title_top.
		if (preference.getProvicePosition() == position) {
			viewHolder.bt_name.setTextColor(context.getResources().getColor(R.color.white_color));
			viewHolder.bt_name.setBackgroundColor(context.getResources().getColor(
					R.color.title_top));
		}else{
			viewHolder.bt_name.setTextColor(context.getResources().getColor(
					R.color.black_font));
			viewHolder.bt_name.setBackgroundResource(R.drawable.filter_home_shape);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView bt_name;
	}

}
