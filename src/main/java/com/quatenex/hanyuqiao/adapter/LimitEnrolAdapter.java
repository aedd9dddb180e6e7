/*
 * Shows up to five enrolled people, each as a round portrait and nickname in a
 * grideview_mechainsm_item row. getView reuses recycled rows through a holder kept in each row's
 * tag. It loads the portrait with Picasso and falls back to round_pic. updateList replaces the
 * list and triggers a rebind.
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

public class LimitEnrolAdapter extends BaseAdapter{
	private List<MechainsmDetail.EnrollInfo> enrolllist;
	private Context context;
	/**
	 * viewHolder and enrollBean are reassigned on every getView call and refer only to the row
	 * bound most recently.
	 */
	private MechainsmDetail.EnrollInfo enrollBean;
	private ViewHolder viewHolder;
	
	public LimitEnrolAdapter(Context context,List<MechainsmDetail.EnrollInfo> enrolllist){
	   this.enrolllist=enrolllist;
	   this.context=context;
	}

	public void updateList(List<MechainsmDetail.EnrollInfo> enrolllist) {
		this.enrolllist = enrolllist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// At most five rows: six enrolments show five, and four show four.
		return enrolllist.size() <= 5 ? enrolllist.size() : 5;
	}

	@Override
	public Object getItem(int position) {
		return enrolllist.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grideview_mechainsm_item, null);
			viewHolder.iv_round = (ImageView) convertView.findViewById(R.id.iv_round);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		enrollBean=enrolllist.get(position);
		viewHolder.tv_name.setText(enrollBean.nickName);
		if (enrollBean.portraitUrl != null
				&& !enrollBean.portraitUrl.equals(""))
		{
			Picasso.with(context).load(enrollBean.portraitUrl)
					.placeholder(R.drawable.round_pic).error(R.drawable.round_pic)
					.transform(new CircleTransform())
					.into(viewHolder.iv_round);
		} else {
			// Cancelling a pending request keeps an earlier portrait load from landing on this
			// recycled row after it has been rebound. The cleared drawable lets the round_pic
			// background show through.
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
