/*
 * Shows favourite hot posts under the "热门帖子" label, using postTitle as the title, createTime as
 * the time and a plain thumbnail image.
 */
package com.quatenex.hanyuqiao.adapter.my;

import android.content.Context;
import android.widget.ImageView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.HomePageList;
import com.quatenex.hanyuqiao.utils.ListImageUtil;

import java.util.List;

/**
 * 收藏的热门帖子: 缩略图, 资讯标题, 创建时间
 */
public class MyFavoriteHotAdapter extends MyFavoriteAdapter<HomePageList.Hotpost> {

	public MyFavoriteHotAdapter(Context context, List<HomePageList.Hotpost> hotelist) {
		super(context, hotelist);
	}

	@Override
	protected String getKind() {
		return "热门帖子";
	}

	@Override
	protected String getTitle(HomePageList.Hotpost item) {
		return item.postTitle;
	}

	@Override
	protected String getTime(HomePageList.Hotpost item) {
		return item.createTime;
	}

	@Override
	protected void showPicture(HomePageList.Hotpost item, ImageView iv_favorite) {
		// Loads thumbUrl as a square image, with ease_default_avatar passed in as the fallback
		// drawable.
		ListImageUtil.showImage(item.thumbUrl, iv_favorite, R.drawable.ease_default_avatar);
	}
}
