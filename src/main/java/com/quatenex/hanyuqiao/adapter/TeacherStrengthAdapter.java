/*
 * Renders a grid of teachers from MechainsmDetail.TeacherInfo, each cell holding a nickname and a
 * circular portrait loaded by Picasso. Cells are recycled through a ViewHolder tag, and updateList
 * swaps the list reference and redraws.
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

public class TeacherStrengthAdapter extends BaseAdapter {

	private Context context;
	private List<MechainsmDetail.TeacherInfo> teacherlist;

	/**
	 * Shared across calls: each getView overwrites viewHolder and teacherBean, so they reflect
	 * only the most recently bound cell.
	 */
	private ViewHolder viewHolder;
	private MechainsmDetail.TeacherInfo teacherBean;

	public TeacherStrengthAdapter(Context context,
			List<MechainsmDetail.TeacherInfo> list) {
		super();
		this.teacherlist = list;
		this.context = context;
	}

	public void updateList(List<MechainsmDetail.TeacherInfo> list) {
		this.teacherlist = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return teacherlist.size();
	}

	@Override
	public Object getItem(int position) {
		return teacherlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.grideview_mechainsm_item, null);
			viewHolder.iv_round = (ImageView) convertView
					.findViewById(R.id.iv_round);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		teacherBean = teacherlist.get(position);
		viewHolder.tv_name.setText(teacherBean.nickName);

		// Null and empty portrait URLs are treated alike and take the else branch.
		if (teacherBean.portraitUrl != null
				&& !teacherBean.portraitUrl.equals("")) {
			// Picasso shows round_pic while loading and on error and crops the result with
			// CircleTransform. Starting a new request on iv_round supersedes one left over from
			// the cell's previous position.
			Picasso.with(context).load(teacherBean.portraitUrl)
					.placeholder(R.drawable.round_pic)
					.error(R.drawable.round_pic).transform(new CircleTransform())
					.into(viewHolder.iv_round);
		} else {
			// Cancelling matters for recycled cells: otherwise a download begun for an earlier
			// teacher could still land in this cell after the image is cleared.
			Picasso.with(context).cancelRequest(viewHolder.iv_round);
			viewHolder.iv_round.setImageDrawable(null);
			viewHolder.iv_round
					.setBackgroundResource(R.drawable.round_pic);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_round;
		TextView tv_name;
	}

}
