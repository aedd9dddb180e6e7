/*
 * Renders home-feed posts as list rows. Each row shows the author's avatar, nickname, area and
 * role label, plus the post's tag, time, text, praise, comment and forward counts, and an image
 * grid when there are pictures. Taps on the avatar or content area open PersonDetailsActivity or
 * PostDetailsActivity with the post's custId or postId. A tap on a grid image opens
 * ImagePagerActivity at that index, and the comment, praise and share areas are handed to a
 * ButtonListener with the row position. The fields post, info and imglist are shared by every row
 * and overwritten on each bind or tap, so the handlers reread the list by position.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.ImagePagerActivity;
import com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivity;
import com.quatenex.hanyuqiao.activity.firstpager.PostDetailsActivity;
import com.quatenex.hanyuqiao.model.HomePageList;
import com.quatenex.hanyuqiao.utils.CircleTransform;
import com.quatenex.hanyuqiao.widgetview.AvatarCircular;
import com.quatenex.hanyuqiao.widgetview.MyGridView;

import java.util.List;

public class BottomAdapter extends BaseAdapter {
	/**
	 * Scratch slot for the post being bound or tapped. It holds whichever row touched it last, not
	 * a per-row value.
	 */
	private HomePageList.Post post;
	private List<HomePageList.Post> listpost;
	/**
	 * Holder for the row being built. It is replaced on each getView and never stored in a view
	 * tag.
	 */
	private ViewHolder_info info;
	private Context context;
	/**
	 * Set from the tapped post's image list just before the viewer opens.
	 */
	private List<String> imglist;
	/**
	 * Public and null until set. Comment, praise and share taps do nothing while it is null.
	 */
	public ButtonListener buttonListener;

	public BottomAdapter(Context context,List<HomePageList.Post> listpost) {
		this.context = context;
		this.listpost =listpost;
	}

	public void updateData(List<HomePageList.Post> listpostadapter) {
		this.listpost = listpostadapter;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return listpost.size();
	}

	@Override
	public Object getItem(int position) {

		return listpost.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int bigposition, View convertView, ViewGroup parent) {
		// A new row is inflated and every child is looked up on each call. Because convertView is
		// never reused, no state from an earlier row carries over and nothing needs resetting.
		info= null;
		info = new ViewHolder_info();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_home, null);
		
			info.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			info.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			info.mAvatar = (AvatarCircular) convertView.findViewById(R.id.img_avatar);
			info.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			info.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			info.tv_praize = (TextView) convertView.findViewById(R.id.tv_praize);
			info.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			info.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
			info.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			info.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
			info.ll_tiaozhuan=(LinearLayout) convertView.findViewById(R.id.ll_tiaozhuan);
			info.ll_praize=(LinearLayout) convertView.findViewById(R.id.ll_praize);
			info.ll_comment=(LinearLayout) convertView.findViewById(R.id.ll_comment);
			info.ll_share=(LinearLayout) convertView.findViewById(R.id.ll_share);
			info.post_gridview = (MyGridView) convertView.findViewById(R.id.post_gridview);
		
		post = listpost.get(bigposition);
		info.tv_tag.setText(post.postTag);
		info.tv_time.setText(post.createTime);
		info.tv_content.setText(post.postContent);	
		// String.valueOf turns each count into text before it goes to setText.
		info.tv_praize.setText(String.valueOf(post.praiseNumber));
		info.tv_comment.setText(String.valueOf(post.commentNumber));
		info.tv_share.setText(String.valueOf(post.forwardNumber));
		info.tv_name.setText(post.nickName);
		info.tv_area.setText(post.custArea);

		// custIdentity must be non-null. The first digit found, checked in the order 1, 2, 3,
		// picks the label. If none is present, the label keeps the layout's own text.
		if (post.custIdentity.contains("1")) {
			info.tv_grade.setText("学生");
		} else if (post.custIdentity.contains("2")) {
			info.tv_grade.setText("家长");
		} else if (post.custIdentity.contains("3")) {
			info.tv_grade.setText("老师");
		}

		String pathurl = post.portraitUrl;
		// No cancel or clearing is needed in the empty case, because the avatar view was just
		// inflated and has no earlier image.
		if (pathurl != null && !pathurl.equals("")) {
			Picasso.with(context).load(pathurl)
					.placeholder(R.drawable.round_pic)
					.error(R.drawable.round_pic)
					.transform(new CircleTransform())
					.into(info.mAvatar);
		} else {
			info.mAvatar.setBackgroundResource(R.drawable.round_pic);
		}

		// The grid shows only when the post has at least one image. Otherwise it is set to GONE so
		// it takes no space.
		if (post.postImage != null && post.postImage.size() > 0) {
			info.post_gridview.setVisibility(View.VISIBLE);
			info.post_gridview.setAdapter(new PostsGridAdapter(context, post.postImage));
			info.post_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Rereads the list by bigposition instead of using post, which may hold
					// another row by the time of the tap. For example, three URLs become a
					// three-slot array, and a tap on the second cell opens the viewer at index 1.
					imglist = listpost.get(bigposition).postImage;
					System.out.println("attachlist:" + imglist.size());
					String[] urls = new String[imglist.size()];
					for (int i = 0; i < imglist.size(); i++) {
						urls[i] = imglist.get(i);
					}
					imageBrower(position,urls);
				}
			});
		} else {
			info.post_gridview.setVisibility(View.GONE);
		}
		
		info.mAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloaded for the same reason: post is shared and may have been overwritten by
				// later binds.
				post = listpost.get(bigposition);
				Intent intent = new Intent(context, PersonDetailsActivity.class);
				intent.putExtra("custId", post.custId);
				context.startActivity(intent);
			}
		});
		
		info.ll_tiaozhuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				post = listpost.get(bigposition);
				Intent intent=new Intent(context,PostDetailsActivity.class);
				// postId is sent as a String extra, so the receiver must read it as a string.
				intent.putExtra("postId", String.valueOf(post.postId));
				context.startActivity(intent);
			}
		});
		
		info.ll_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					// Only the row position is passed, so the listener must look up the post in
					// its own copy of the list.
					buttonListener.onBtnClick(ButtonListener.BTN_COMMENT, bigposition);
				}
			}
		});
		
		info.ll_praize.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onBtnClick(ButtonListener.BTN_PRAISE, bigposition);
				}
			}
		});
		info.ll_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onBtnClick(ButtonListener.BTN_SHARE, bigposition);
				}
			}
		});

		return convertView;
	}

	class ViewHolder_info {

		TextView tv_name;
		TextView tv_tag;
		AvatarCircular mAvatar;
		TextView tv_time;
		TextView tv_content;
		TextView tv_area;
		TextView tv_grade;
		TextView tv_praize;
		TextView tv_comment;
		TextView tv_share;
		LinearLayout ll_more;
		private MyGridView post_gridview;
		LinearLayout ll_tiaozhuan,ll_comment,ll_share,ll_praize;
	}
	
	/**
	 * Opens the full-screen image viewer at the tapped index. FLAG_ACTIVITY_NEW_TASK lets
	 * startActivity succeed even when context is not an Activity.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// 图片的完整地址数组
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}
	
	public void setButtonListener(ButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}
	
	/**
	 * btnType tells the three action areas apart. position indexes the list that was current when
	 * the row was bound.
	 */
	public interface ButtonListener {
		
		int BTN_PRAISE = 1;
		int BTN_COMMENT = 2;
		int BTN_SHARE = 3;
		
		void onBtnClick(int btnType, int position);
	}
}
