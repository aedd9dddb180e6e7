/*
 * Binds a list of course records to rows showing the course name and intro, reusing inflated rows
 * through a ViewHolder kept in the view's tag.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.MechainsmDetail;

import java.util.List;

/**
 * 机构课程列表: 课程标题和课程简介
 */
public class CourseAdapter extends BaseAdapter {

	private Context context;
	private List<MechainsmDetail.CurriculumInfo> currlist;

	public CourseAdapter(Context context, List<MechainsmDetail.CurriculumInfo> currlist) {
		super();
		this.context = context;
		this.currlist = currlist;
	}

	/**
	 * Swaps in the new list reference and redraws; the adapter keeps the caller's list object
	 * itself.
	 */
	public void update(List<MechainsmDetail.CurriculumInfo> currlist) {
		this.currlist = currlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return currlist.size();
	}

	@Override
	public Object getItem(int position) {
		return currlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are only positions, so they change meaning when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; otherwise its ViewHolder comes
		// back from the tag, and both text fields are rewritten on every bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_course_item, null);
			viewHolder.tv_course_name = (TextView) convertView
					.findViewById(R.id.tv_course_name);
			viewHolder.tv_course_intro = (TextView) convertView
					.findViewById(R.id.tv_course_intro);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_course_name.setText(currlist.get(position).curriculumName);
		viewHolder.tv_course_intro.setText(currlist.get(position).curriculumIntro);
		return convertView;
	}

	class ViewHolder {
		TextView tv_course_name;
		TextView tv_course_intro;
	}
}
