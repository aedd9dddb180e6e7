/*
 * Fills a grid of enrolled members, each cell showing a round avatar and a nickname. getView
 * reuses cells through a ViewHolder kept in the view tag, and updateList replaces the list and
 * refreshes the grid.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.MechainsmDetail;
import com.quatenex.hanyuqiao.utils.CircleTransform;

import java.util.List;

/**
 * 参加机构列表
 * 
 * 
 */
public class EnrolAdapter extends BaseAdapter {

	private List<MechainsmDetail.EnrollInfo> enrolllist;
	private Context context;
	/**
	 * These scratch fields are overwritten on every getView, so they hold only the last bound
	 * cell.
	 */
	private MechainsmDetail.EnrollInfo enrollBean;
	private ViewHolder viewHolder;

	public EnrolAdapter(Context context,
			List<MechainsmDetail.EnrollInfo> enrolllist) {
		super();
		this.enrolllist = enrolllist;
		this.context = context;
	}

	/**
	 * Swaps in the new list without copying it. The list must be non-null because getCount reads
	 * its size.
	 */
	public void updateList(List<MechainsmDetail.EnrollInfo> dataList) {
		this.enrolllist = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return enrolllist.size();
	}

	@Override
	public Object getItem(int position) {
		return enrolllist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder = null;
		// Child views are looked up only when a cell is inflated. Recycled cells take the holder
		// from their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grideview_mechainsm_item, null);
			viewHolder.iv_round = (ImageView) convertView
					.findViewById(R.id.iv_round);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		enrollBean = enrolllist.get(position);
		viewHolder.tv_name.setText(enrollBean.nickName);
		String pathurl = enrollBean.portraitUrl;
		// A null or empty URL shows the round placeholder. Cancelling first stops an earlier load
		// for a recycled cell from replacing the image later. Clearing the drawable removes the
		// previous member's picture.
		if (pathurl != null && !pathurl.equals("")) {
			Picasso.with(context).load(pathurl)
					.placeholder(R.drawable.round_pic)
					.error(R.drawable.round_pic).transform(new CircleTransform())
					.into(viewHolder.iv_round);
		} else {
			Picasso.with(context).cancelRequest(viewHolder.iv_round);
			viewHolder.iv_round.setImageDrawable(null);
			viewHolder.iv_round.setBackgroundResource(R.drawable.round_pic);
		}

		return convertView;
	}

	public class ViewHolder {
		ImageView iv_round;
		TextView tv_name;
	}
}
