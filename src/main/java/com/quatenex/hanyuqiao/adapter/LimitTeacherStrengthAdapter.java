/*
 * Shows up to five teachers, each as a round portrait and nickname, using the same
 * grideview_mechainsm_item layout and binding steps as the enrolment grid. getView reuses a
 * recycled row's tagged holder and loads the portrait through Picasso with a circular transform.
 * It falls back to round_pic when the URL is null or empty. updateList replaces the list and
 * triggers a rebind.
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

public class LimitTeacherStrengthAdapter extends BaseAdapter{
	private List<MechainsmDetail.TeacherInfo> teacherlist;
	private Context context;
	/**
	 * teacherBean and viewHolder are both reassigned on every getView call and refer only to the
	 * row bound last.
	 */
	private MechainsmDetail.TeacherInfo teacherBean;
	private ViewHolder viewHolder;
	
	public LimitTeacherStrengthAdapter(Context context,List<MechainsmDetail.TeacherInfo> teacherlist){
	   this.teacherlist=teacherlist;
	   this.context=context;
	}

	public void updateList(List<MechainsmDetail.TeacherInfo> teacherlist) {
		this.teacherlist = teacherlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// At most five rows: eight teachers show five.
		return teacherlist.size() <= 5 ? teacherlist.size() : 5;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grideview_mechainsm_item, null);
			viewHolder.iv_round = (ImageView) convertView.findViewById(R.id.iv_round);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		teacherBean=teacherlist.get(position);
		viewHolder.tv_name.setText(teacherBean.nickName);
		if (teacherBean.portraitUrl != null
				&& !teacherBean.portraitUrl.equals(""))
		{
			Picasso.with(context).load(teacherBean.portraitUrl)
					.placeholder(R.drawable.round_pic).error(R.drawable.round_pic)
					.transform(new CircleTransform())
					.into(viewHolder.iv_round);
		} else {
			// Cancels any load still pending for this recycled view, so an earlier teacher's
			// portrait cannot arrive later and replace the fallback. Clearing the drawable lets
			// round_pic show.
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
