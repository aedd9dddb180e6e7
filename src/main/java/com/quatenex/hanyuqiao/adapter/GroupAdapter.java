/*
 * Lists groups, with each row showing a round logo, the group name and its introduction. Rows are
 * reused through a ViewHolder kept in the view's tag, and update swaps the list and redraws.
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
import com.quatenex.hanyuqiao.model.GroupBean;
import com.quatenex.hanyuqiao.utils.ListImageUtil;

import java.util.List;

/**
 * 小组列表: 圆形头像, 小组名称, 小组介绍
 */
public class GroupAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; update replaces it rather than copying it.
	 */
	private List<GroupBean.GroupBeanInfo> grouplist;

	public GroupAdapter(Context context, List<GroupBean.GroupBeanInfo> grouplist) {
		super();
		this.context = context;
		this.grouplist = grouplist;
	}

	public void update(List<GroupBean.GroupBeanInfo> grouplist) {
		this.grouplist = grouplist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return grouplist.size();
	}

	@Override
	public Object getItem(int position) {
		return grouplist.get(position);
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
					R.layout.listview_lookgroup_item, null);
			viewHolder.iv_group = (ImageView) convertView.findViewById(R.id.iv_group);
			viewHolder.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
			viewHolder.tv_group_description = (TextView) convertView
					.findViewById(R.id.tv_group_description);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The record is read once and all three parts of the row are rewritten on every bind, so a
		// recycled row never keeps the previous group's content.
		GroupBean.GroupBeanInfo group = grouplist.get(position);
		viewHolder.tv_group.setText(group.groupName);
		viewHolder.tv_group_description.setText(group.groupIntro);
		// The logo goes through ListImageUtil.showRound, which takes the context as well as the
		// URL and the target view.
		ListImageUtil.showRound(context, group.logoUrl, viewHolder.iv_group);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_group;
		TextView tv_group, tv_group_description;
	}
}
