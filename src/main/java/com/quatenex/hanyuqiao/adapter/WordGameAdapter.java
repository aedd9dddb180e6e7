/*
 * Fills a list with word-game rows: each row shows a game's title, description and logo, and its
 * open button starts FoundWebActivity on the game's URL. getView reuses rows through ViewHolder
 * tags. The button handler and the image loading both read the shared beanlist, which udpate swaps
 * out before the list redraws.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.found.FoundWebActivity;
import com.quatenex.hanyuqiao.model.WordGameObj;

import java.util.List;

/**
 * 字词句游戏列表适配器
 */
public class WordGameAdapter extends BaseAdapter {
	private Context 				context;
	private List<WordGameObj.WordGameInfo> 		beanlist;
	

	/**
	 * Caches the four child views of one row. It is stored as the row's tag, so a recycled row
	 * skips findViewById.
	 */
	public class ViewHolder{
		ImageView 					iv_gameimg;
		TextView					tv_game_title;
		TextView					tv_description;
		TextView 					tv_open;
	}	
	
	public WordGameAdapter(Context context, List<WordGameObj.WordGameInfo> beanlist) {
		this.context = context;
		this.beanlist = beanlist;
	}
	
	/**
	 * Replaces the list reference, not its contents, then asks the list view to redraw every
	 * visible row.
	 */
	public void udpate(List<WordGameObj.WordGameInfo> beanlist) {
		this.beanlist = beanlist;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return beanlist.size();
	}

	@Override
	public Object getItem(int position) {
		return beanlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder=new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_game_item, null);
			viewHolder.iv_gameimg = (ImageView)convertView.findViewById(R.id.iv_gameimg);
			viewHolder.tv_game_title = (TextView) convertView.findViewById(R.id.tv_game_title);
			viewHolder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			viewHolder.tv_open = (TextView)convertView.findViewById(R.id.tv_open);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_game_title.setText(beanlist.get(position).gameTitle);
		viewHolder.tv_description.setText(beanlist.get(position).gameDesc);
		// The listener is rebuilt on every bind because the row may be recycled. It reads beanlist
		// at click time, so after udpate it opens whatever game now sits at this position.
		viewHolder.tv_open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String webUrl = beanlist.get(position).gameUrl;
				String title = beanlist.get(position).gameTitle;
				// A null or empty URL makes the open button do nothing.
				if(webUrl != null && !webUrl.equals("")){
					Intent intent = new Intent(context, FoundWebActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("website", webUrl);					
					context.startActivity(intent);
				}
			}
		});
		String picUrl = beanlist.get(position).logoUrl;
		if(picUrl != null && !picUrl.equals("")){
			Picasso.with(context)
			.load(picUrl)
			.placeholder(R.drawable.ease_default_avatar)
			.error(R.drawable.ease_default_avatar)
			.into(viewHolder.iv_gameimg);			
		}
		else{
			// A recycled row may still have a Picasso load pending from its former game;
			// cancelling it stops that image from landing here later.
			Picasso.with(context).cancelRequest(viewHolder.iv_gameimg);
			// Clears the old bitmap so the default background shows through.
			viewHolder.iv_gameimg.setImageDrawable(null);
			viewHolder.iv_gameimg.setBackgroundResource(R.drawable.ease_default_avatar);
		}
		
		return convertView;
	}

}
