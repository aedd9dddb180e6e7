/*
 * Builds up to three comment rows, each with a round avatar, nickname, time and comment text in
 * which emoticon tokens are drawn as images. getView binds one row from the shared list and passes
 * the text through handler. handler turns each token into an animated GIF span when a matching
 * asset exists, and into a static PNG span otherwise. updateData swaps the whole list and asks the
 * attached view to rebind. Rows beyond the third are never requested because getCount caps the
 * count.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.lib.gif.AnimatedGifDrawable;
import com.quatenex.hanyuqiao.lib.gif.AnimatedImageSpan;
import com.quatenex.hanyuqiao.model.PostAllInfo;
import com.quatenex.hanyuqiao.utils.CircleTransform;
import com.quatenex.hanyuqiao.utils.ConstantUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LimitCommentAdapter extends BaseAdapter {
	/**
	 * Replaced wholesale by updateData; getCount, getItem and getView read it directly, so it must
	 * not be null.
	 */
	private List<PostAllInfo.CommentInfo> commentlist;
	private Context context;

	public LimitCommentAdapter(Context context,
			List<PostAllInfo.CommentInfo> commentlist) {
		this.commentlist = commentlist;
		this.context = context;
	}

	public void updateData(List<PostAllInfo.CommentInfo> commentlist) {
		this.commentlist = commentlist;
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// Caps the rows at three: a list of 7 comments shows 3 rows, and a list of 2 shows 2.
		return commentlist.size() <= 3 ? commentlist.size() : 3;
	}

	@Override
	public Object getItem(int position) {
		return commentlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder_com viewHolder;
		// Child views are inflated and looked up only for a new row; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder_com();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_comment_item, null);
			viewHolder.iv_comment = (ImageView) convertView
					.findViewById(R.id.iv_comment);
			viewHolder.tv_comment_name = (TextView) convertView
					.findViewById(R.id.tv_comment_name);
			viewHolder.tv_comment_date = (TextView) convertView
					.findViewById(R.id.tv_comment_date);
			viewHolder.tv_descri = (TextView) convertView
					.findViewById(R.id.tv_descri);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder_com) convertView.getTag();
		}

		PostAllInfo.CommentInfo info = commentlist.get(position);
		if (info.portraitUrl != null && !info.portraitUrl.equals("")) {
			Picasso.with(context).load(info.portraitUrl)
					.placeholder(R.drawable.round_pic)
					.error(R.drawable.round_pic).transform(new CircleTransform())
					.into(viewHolder.iv_comment);
		} else {
			// Cancelling any pending load matters for recycled rows, because an avatar request
			// started for an earlier comment could otherwise finish later and overwrite this row.
			// Clearing the drawable removes the old picture so the round_pic background shows.
			Picasso.with(context).cancelRequest(viewHolder.iv_comment);
			viewHolder.iv_comment.setImageDrawable(null);
			viewHolder.iv_comment.setBackgroundResource(R.drawable.round_pic);
		}
		SpannableStringBuilder sb = handler(viewHolder.tv_descri,
				info.commentContent); // 匹配表情
		viewHolder.tv_comment_name.setText(info.nickName);
		viewHolder.tv_comment_date.setText(info.createTime);
		viewHolder.tv_descri.setText(sb, TextView.BufferType.SPANNABLE);
		
		return convertView;
	}

	/**
	 * Returns a builder over content with a span across each emoticon token; the characters are
	 * unchanged, and the spans decide how the tokens are drawn.
	 */
	SpannableStringBuilder handler(final TextView gifTextView, String content) {

		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		// Matches tokens of the form "#[face/png/f_static_" followed by three digits and ".png]#",
		// for example "#[face/png/f_static_012.png]#".
		String regex = "(\\#\\[face/png/f_static_)\\d{3}(.png\\]\\#)";

		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		while (m.find()) {

			String tempText = m.group();

			try {
				// Cutting the fixed prefix and suffix off the example token yields "012", which
				// gives the GIF path "face/gif/f012.gif".
				String num = tempText.substring("#[face/png/f_static_"
						.length(), tempText.length() - ".png]#".length());
				String gif = "face/gif/" + "f" + num + ".gif";
				/**
				 * 如果open这里不抛异常，说明存在gif，则显示对应的gif 否则说明gif找不到，则显示png
				 */
				InputStream is = context.getAssets().open(gif);

				sb.setSpan(
						new AnimatedImageSpan(new AnimatedGifDrawable(is,
								new AnimatedGifDrawable.UpdateListener() {
									@Override
									public void update() {
										// Each GIF frame update redraws the TextView;
										// postInvalidate may be called from outside the UI thread.
										gifTextView.postInvalidate();
									}
								})), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				is.close();

			} catch (Exception e) {
				try {
					// Any exception on the GIF path lands here. Stripping "#[" and "]#" turns the
					// example token into the asset path "face/png/f_static_012.png".
					String png = tempText.substring("#[".length(), tempText
							.length()
							- "]#".length());
					Bitmap bitmap;
					InputStream pngIs = context.getAssets().open(png);
					try {
						// On screens at least 1080 pixels wide, the top-left 56 by 56 region of
						// the PNG is scaled by 1.5, giving an 84 by 84 bitmap. Narrower screens
						// use the PNG at its decoded size.
						if (ConstantUtils.screenWidth >= 1080) {
							int bmpWidth = 56;
							int bmpHeight = 56;
							float scaleX = 1.5f;
							float scaleY = 1.5f;
							Matrix matrix = new Matrix();
							matrix.postScale(1 * scaleX, 1 * scaleY);
							bitmap = Bitmap.createBitmap(
									BitmapFactory.decodeStream(pngIs), 0, 0,
									bmpWidth, bmpHeight, matrix, true);

						} else {
							bitmap = BitmapFactory.decodeStream(pngIs);
						}
					} finally {
						// Closes the PNG stream even when decoding or scaling throws.
						pngIs.close();
					}
					sb.setSpan(new ImageSpan(context, bitmap), m.start(),
							m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				} catch (IOException e1) {
					// If the PNG asset cannot be opened either, the token is left as plain text.
					e1.printStackTrace();
				}
				e.printStackTrace();
			}

		}
		return sb;
	}



	class ViewHolder_com {
		ImageView iv_comment;
		TextView tv_comment_name;
		TextView tv_comment_date;
		TextView tv_descri;
	}

}
