/*
 * Feeds a small grid with round member avatars and shows at most the first five members of a
 * group. updateList swaps in a new member list and redraws the grid.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.GroupDetailsObj;
import com.quatenex.hanyuqiao.utils.ListImageUtil;

import java.util.List;

/**
 * 小组详情里的成员头像, 最多显示五个
 */
public class LimitGroupImgAdapter extends BaseAdapter {

	private Context context;
	private List<GroupDetailsObj.GroupMember> memberlist;

	public LimitGroupImgAdapter(Context context, List<GroupDetailsObj.GroupMember> memberlist) {
		super();
		this.context = context;
		this.memberlist = memberlist;
	}

	/**
	 * Keeps the passed list itself rather than a copy, then asks the attached grid to rebind.
	 */
	public void updateList(List<GroupDetailsObj.GroupMember> memberlist) {
		this.memberlist = memberlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// For example, eight members give five cells and three give three, so getView never
		// receives a position past index four; an empty list gives no cells.
		return memberlist.size() <= 5 ? memberlist.size() : 5;
	}

	@Override
	public Object getItem(int position) {
		return memberlist.get(position);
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
					R.layout.grideview_group_img_item, null);
			viewHolder.iv_member = (ImageView) convertView.findViewById(R.id.iv_member);
			convertView.setTag(viewHolder);
		} else {
			// A recycled cell carries the holder stored in its tag when it was inflated, so each
			// cell runs findViewById only once.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The avatar is set on every bind because a recycled cell would otherwise keep the
		// previous member's picture.
		ListImageUtil.showRound(context, memberlist.get(position).portraitUrl, viewHolder.iv_member);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_member;
	}
}
