/*
 * Binds a list of followed-user entries to ListView rows, each showing a round avatar, nickname,
 * area and role label, and forwards taps on the row's two action buttons to a registered
 * AttationListener. Rows are recycled through a ViewHolder stored in each view's tag, and update
 * swaps the backing list and redraws. Callbacks carry both buttons and the row position so the
 * listener can change either view. No callback fires until setButtonListener has been called.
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
import com.quatenex.hanyuqiao.model.AttationObj;
import com.quatenex.hanyuqiao.utils.CircleTransform;

import java.util.List;

public class AttationAdapter extends BaseAdapter {

	/**
	 * Backing list, which update replaces rather than copies. It must be non-null because getCount
	 * reads its size.
	 */
	private List<AttationObj.AttationInfo> attalist;
	private Context context;
	/**
	 * Package-visible and null until setButtonListener is called. Click handlers check it on each
	 * tap, so taps made before then are dropped.
	 */
	AttationListener attationListener;

	public AttationAdapter(Context context, List<AttationObj.AttationInfo> attalist) {
		super();
		this.attalist = attalist;
		this.context = context;
	}

	public void update(List<AttationObj.AttationInfo> dataList) {
		this.attalist = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return attalist.size();
	}

	@Override
	public Object getItem(int position) {
		return attalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the item id, so ids shift whenever update changes the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a row is freshly inflated. A recycled row reuses the
		// holder saved in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_attation_item, null);
			holder.iv_attation = (ImageView) convertView
					.findViewById(R.id.iv_attation);
			holder.tv_add_attation = (TextView) convertView
					.findViewById(R.id.tv_add_attation);
			holder.tv_cancle_attation = (TextView) convertView
					.findViewById(R.id.tv_cancle_attation);
			holder.tv_attation_name = (TextView) convertView
					.findViewById(R.id.tv_attation_name);
			holder.tv_ident = (TextView) convertView
					.findViewById(R.id.tv_ident);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String pathurl = attalist.get(position).portraitUrl;
		// A null or empty URL skips Picasso and shows the round background instead.
		if (pathurl != null && !pathurl.equals("")) {
			Picasso.with(context).load(pathurl)
					.placeholder(R.drawable.round_pic)
					.error(R.drawable.round_pic).transform(new CircleTransform())
					.into(holder.iv_attation);
		} else {
			// Cancelling first stops a load started for the item this recycled row showed earlier
			// from landing here later. Clearing the drawable then keeps the old avatar from
			// lingering over the round background.
			Picasso.with(context).cancelRequest(holder.iv_attation);
			holder.iv_attation.setImageDrawable(null);
			holder.iv_attation.setBackgroundResource(R.drawable.round_pic);
		}
		// custIdentity must be non-null. The digits are checked in order, so a value containing
		// several of them takes the first match: "13" shows 学生.
		String index = attalist.get(position).custIdentity;

		// Cleared first because a recycled row would otherwise keep the previous item's label when
		// none of the digits match.
		holder.tv_ident.setText("");
		if (index.contains("1")) {
			holder.tv_ident.setText("学生");
		} else if (index.contains("2")) {
			holder.tv_ident.setText("家长");
		} else if (index.contains("3")) {
			holder.tv_ident.setText("老师");
		}
		
		holder.tv_attation_name.setText(attalist.get(position).nickName);
		holder.tv_area.setText(attalist.get(position).custArea);
		// Final copy so the anonymous listeners can reach this row's views. The listeners are
		// reset on every bind, so the captured position always matches the item currently shown.
		final ViewHolder holder1 = holder;
		holder.tv_add_attation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (attationListener != null) {
					attationListener.onBtnClick(AttationListener.BTN_ATTATION, holder1.tv_add_attation,
							holder1.tv_cancle_attation, position);
				}
			}
		});
		holder.tv_cancle_attation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (attationListener != null) {
					attationListener.onBtnClick(AttationListener.BTN_CANCLE, holder1.tv_add_attation,
							holder1.tv_cancle_attation, position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_attation;
		TextView tv_add_attation;
		TextView tv_cancle_attation;
		TextView tv_attation_name;
		TextView tv_ident;
		TextView tv_area;
	}
	
	public void setButtonListener(AttationListener attationListener) {
		this.attationListener = attationListener;
	}
	
	/**
	 * btnType is BTN_ATTATION for a tap on the add view and BTN_CANCLE for a tap on the cancel
	 * view.
	 */
	public interface AttationListener {
		
		int BTN_ATTATION = 1;
		int BTN_CANCLE = 2;
		
		void onBtnClick(int btnType, View addView, View cancleView, int position);
	}
}
