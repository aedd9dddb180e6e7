/*
 * Shows favourite posts under the "帖子" label, and uses the post's author avatar as the picture
 * instead of a thumbnail.
 */
package com.quatenex.hanyuqiao.adapter.my;

import android.content.Context;
import android.widget.ImageView;

import com.quatenex.hanyuqiao.model.HomePageList;
import com.quatenex.hanyuqiao.utils.ListImageUtil;

import java.util.List;

/**
 * 收藏的帖子: 发帖人头像, 帖子内容, 发帖时间
 */
public class MyFavoritePostAdapter extends MyFavoriteAdapter<HomePageList.Post> {

	public MyFavoritePostAdapter(Context context, List<HomePageList.Post> collectlist) {
		super(context, collectlist);
	}

	@Override
	protected String getKind() {
		return "帖子";
	}

	@Override
	protected String getTitle(HomePageList.Post item) {
		// A post has no title field here, so the post content fills the title slot.
		return item.postContent;
	}

	@Override
	protected String getTime(HomePageList.Post item) {
		return item.createTime;
	}

	@Override
	protected void showPicture(HomePageList.Post item, ImageView iv_favorite) {
		// The poster's avatar is drawn round using the context inherited from MyFavoriteAdapter.
		ListImageUtil.showRound(context, item.portraitUrl, iv_favorite);
	}
}
