/*
 * Shows a list of departments, each with a round logo, its name, a popularity line built from
 * browseNumber, and book and cancel buttons. Rows are recycled through a ViewHolder kept in the
 * view tag, and update replaces the list and refreshes. Button taps are forwarded to a
 * ChineseButtonListener together with both button views and the row position, but only once a
 * listener has been set.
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
import com.quatenex.hanyuqiao.model.KongViceChineseObj;
import com.quatenex.hanyuqiao.utils.CircleTransform;

import java.util.List;

public class ChineseAdapter extends BaseAdapter {

	private List<KongViceChineseObj.KongViceChineseInfo> vicelist;
	private Context context;
	private KongViceChineseObj.KongViceChineseInfo viceBean;
	private ViewHolder viewHolder;
	/**
	 * Null until setChineseButtonListener is called. Taps are ignored while it is null.
	 */
	ChineseButtonListener chineseButtonListener;

	public ChineseAdapter(Context context,
			List<KongViceChineseObj.KongViceChineseInfo> vicelist) {
		super();
		this.context = context;
		this.vicelist = vicelist;
	}

	public void update(List<KongViceChineseObj.KongViceChineseInfo> dataList) {
		this.vicelist = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return vicelist.size();
	}

	@Override
	public Object getItem(int position) {
		return vicelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This local shadows the viewHolder field. The click handlers below capture the local, so
		// each row's handlers refer to that row's own buttons.
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_book_item, null);
			viewHolder.iv_picurl=(ImageView) convertView
					.findViewById(R.id.iv_picurl);
			viewHolder.tv_game_title = (TextView) convertView
					.findViewById(R.id.tv_game_title);
			viewHolder.tv_description = (TextView) convertView
					.findViewById(R.id.tv_description);
			viewHolder.tv_book = (TextView) convertView
					.findViewById(R.id.tv_book);
			viewHolder.tv_cancle = (TextView) convertView
					.findViewById(R.id.tv_cancle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_game_title.setText(vicelist.get(position).departName);
		// Puts a fixed label before the count: a browseNumber of 120 gives 人气数:120.
		viewHolder.tv_description.setText("人气数:"+vicelist.get(position).browseNumber);
		String pathurl = vicelist.get(position).logoUrl;
		// Only a non-empty URL is loaded. Otherwise any pending load for the recycled view is
		// cancelled and the old image is cleared so the round background shows.
		if (pathurl != null && !pathurl.equals("")) {
			Picasso.with(context).load(pathurl)
					.placeholder(R.drawable.round_pic)
					.error(R.drawable.round_pic).transform(new CircleTransform())
					.into(viewHolder.iv_picurl);
		} else {
			Picasso.with(context).cancelRequest(viewHolder.iv_picurl);
			viewHolder.iv_picurl.setImageDrawable(null);
			viewHolder.iv_picurl.setBackgroundResource(R.drawable.round_pic);
		}
		// Listeners are replaced on every bind, so the captured position always matches the item
		// now shown.
		viewHolder.tv_book.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (chineseButtonListener != null) {
					chineseButtonListener.onBtnClick(ChineseButtonListener.BTN_BOOK, viewHolder.tv_book, 
							viewHolder.tv_cancle, position);
				}
			}
		});
		viewHolder.tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (chineseButtonListener != null) {
					chineseButtonListener.onBtnClick(ChineseButtonListener.BTN_CANCLE, viewHolder.tv_book, 
							viewHolder.tv_cancle, position);
				}
			}
		});
		
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_picurl;
		TextView tv_game_title;
		TextView tv_description;
		TextView tv_book;
		TextView tv_cancle;
	}
	
	public void setChineseButtonListener(ChineseButtonListener chineseButtonListener) {
		this.chineseButtonListener = chineseButtonListener;
	}
	
	/**
	 * BTN_BOOK marks the book view and BTN_CANCLE the cancel view. Both views are passed so the
	 * receiver can change either one.
	 */
	public interface ChineseButtonListener {
		
		int BTN_BOOK = 1;
		int BTN_CANCLE = 2;
		
		void onBtnClick(int btnType, View bookView, View cancleView, int position);
	}

}
