/*
 * Binds favourites of one item type into rows that show a kind label, a picture, a title and a
 * time. Subclasses supply one fixed kind string and say which fields give the title and the time.
 * They also decide how the picture is drawn, for example as a round avatar or as a plain
 * thumbnail. update swaps in a new list and redraws the list.
 */
package com.quatenex.hanyuqiao.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;

import java.util.List;

/**
 * 我的收藏列表的共同部分: 每行显示收藏的类别、图片、标题和时间。
 * 三种收藏 (帖子、便民文章、热门帖子) 各有一个子类, 决定类别和从条目中取哪些字段
 */
public abstract class MyFavoriteAdapter<T> extends BaseAdapter {

	/**
	 * This is protected so that subclasses can pass the context to image helpers that need it.
	 */
	protected Context context;
	private List<T> list;

	public MyFavoriteAdapter(Context context, List<T> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Keeps the passed list itself rather than a copy, then notifies the attached list so that it
	 * rebinds.
	 */
	public void update(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** 收藏的类别 */
	protected abstract String getKind();

	/** 标题 */
	protected abstract String getTitle(T item);

	/** 时间 */
	protected abstract String getTime(T item);

	/** 显示条目的图片 */
	protected abstract void showPicture(T item, ImageView iv_favorite);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
					R.layout.listview_favorite_item, null);
			viewHolder.iv_favorite = (ImageView) convertView.findViewById(R.id.iv_favorite);
			viewHolder.tv_kind = (TextView) convertView.findViewById(R.id.tv_kind);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		T item = list.get(position);
		// The kind label is the same for every row of one adapter, because getKind takes no item.
		viewHolder.tv_kind.setText(getKind());
		viewHolder.tv_title.setText(getTitle(item));
		viewHolder.tv_time.setText(getTime(item));
		// The picture is set again on every bind, so a recycled row does not keep the previous
		// item's image.
		showPicture(item, viewHolder.iv_favorite);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_favorite;
		TextView tv_kind;
		TextView tv_title;
		TextView tv_time;
	}
}
