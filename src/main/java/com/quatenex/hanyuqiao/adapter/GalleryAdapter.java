/*
 * Binds a list of gallery records to a grid, loading each cell's thumbUrl through ListImageUtil
 * and reusing cells through a ViewHolder.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.GalleryBean;
import com.quatenex.hanyuqiao.utils.ListImageUtil;

import java.util.List;

/**
 * 图库网格: 每格显示一张图片的缩略图, 点击后由界面按 imageUrl 看大图
 */
public class GalleryAdapter extends BaseAdapter {

	private Context context;
	private List<GalleryBean.GalleryBeanInfo> gallerlist;

	public GalleryAdapter(Context context, List<GalleryBean.GalleryBeanInfo> gallerlist) {
		super();
		this.context = context;
		this.gallerlist = gallerlist;
	}

	/**
	 * Replaces the held list reference and redraws the grid.
	 */
	public void update(List<GalleryBean.GalleryBeanInfo> gallerlist) {
		this.gallerlist = gallerlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gallerlist.size();
	}

	@Override
	public Object getItem(int position) {
		return gallerlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates only when no recycled cell is offered; a reused cell still has its image
		// request made again for the new position.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_gallery_item, null);
			viewHolder.iv_gallery = (ImageView) convertView
					.findViewById(R.id.iv_gallery);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the thumbnail URL is loaded here, with R.drawable.ease_default_avatar passed as the
		// drawable argument.
		ListImageUtil.showImage(gallerlist.get(position).thumbUrl, viewHolder.iv_gallery,
				R.drawable.ease_default_avatar);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_gallery;
	}
}
