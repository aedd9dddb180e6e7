/*
 * Shows favourite articles under the "便民文章" label, using infoTitle as the title, createTime as the
 * time and a plain thumbnail image.
 */
package com.quatenex.hanyuqiao.adapter.my;

import android.content.Context;
import android.widget.ImageView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.RelateObj;
import com.quatenex.hanyuqiao.utils.ListImageUtil;

import java.util.List;

/**
 * 收藏的便民文章: 缩略图, 文章标题, 发布时间
 */
public class MyFavoriteArticleAdapter extends MyFavoriteAdapter<RelateObj.RelateInfo> {

	public MyFavoriteArticleAdapter(Context context, List<RelateObj.RelateInfo> relatelist) {
		super(context, relatelist);
	}

	@Override
	protected String getKind() {
		return "便民文章";
	}

	@Override
	protected String getTitle(RelateObj.RelateInfo item) {
		return item.infoTitle;
	}

	@Override
	protected String getTime(RelateObj.RelateInfo item) {
		return item.createTime;
	}

	@Override
	protected void showPicture(RelateObj.RelateInfo item, ImageView iv_favorite) {
		// Loads thumbUrl as a square image, with ease_default_avatar passed in as the fallback
		// drawable.
		ListImageUtil.showImage(item.thumbUrl, iv_favorite, R.drawable.ease_default_avatar);
	}
}
