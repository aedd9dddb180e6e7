/*
 * Lists the comments on a post, each with a round avatar, nickname, time and text whose face codes
 * are turned into images. getView recycles rows through a holder in the view tag and passes the
 * comment text to handler. handler returns a SpannableStringBuilder with an image span over each
 * code. It first tries an animated GIF from assets and falls back to the static PNG that the code
 * names.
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

/**
 * 
 * 帖子详情页的评论列表
 * 
 * 
 */
public class CommentAdapter extends BaseAdapter {
	/**
	 * Replaced, not copied, by updateData. It must be non-null because getCount reads its size.
	 */
	private List<PostAllInfo.CommentInfo> commentlist;
	private Context context;

	public CommentAdapter(Context context,
			List<PostAllInfo.CommentInfo> commentlist) {
		super();
		this.commentlist = commentlist;
		this.context = context;
	}

	public void updateData(List<PostAllInfo.CommentInfo> commentList) {
		this.commentlist = commentList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return commentlist.size();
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
		ViewHolder_com holder = null;
		if (convertView == null) {
			holder = new ViewHolder_com();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_comment_item, null);
			holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
			holder.tv_comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
			holder.tv_comment_date = (TextView) convertView.findViewById(R.id.tv_comment_date);
			holder.tv_descri = (TextView) convertView.findViewById(R.id.tv_descri);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder_com) convertView.getTag();
		}

		PostAllInfo.CommentInfo commentInfo = commentlist.get(position);
		String pathurl = commentInfo.portraitUrl;
		if (pathurl != null && !pathurl.equals("")) {
			Picasso.with(context).load(pathurl)
					.placeholder(R.drawable.round_pic)
					.error(R.drawable.round_pic).transform(new CircleTransform())
					.into(holder.iv_comment);
		} else {
			Picasso.with(context).cancelRequest(holder.iv_comment);
			holder.iv_comment.setImageDrawable(null);
			holder.iv_comment.setBackgroundResource(R.drawable.round_pic);
		}
		// Spans are built against this row's TextView so the GIFs can redraw it as they animate.
		SpannableStringBuilder sb = handler(holder.tv_descri,
				commentInfo.commentContent); // 表情的转换
		holder.tv_comment_name.setText(commentInfo.nickName);
		holder.tv_comment_date.setText(commentInfo.createTime);
		// BufferType.SPANNABLE keeps the image spans in the displayed text.
		holder.tv_descri.setText(sb, TextView.BufferType.SPANNABLE);

		return convertView;
	}

	/**
	 * 替换表情
	 */
	SpannableStringBuilder handler(final TextView gifTextView, String content) {
		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		// Matches face codes such as #[face/png/f_static_012.png]#, with exactly three digits in
		// the middle.
		String regex = "(\\#\\[face/png/f_static_)\\d{3}(.png\\]\\#)";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		while (m.find()) {
			String tempText = m.group();
			try {
				// Strips the fixed prefix and suffix to keep only the digits. For example,
				// #[face/png/f_static_012.png]# yields 012, which gives the GIF path
				// face/gif/f012.gif.
				String num = tempText.substring(
						"#[face/png/f_static_".length(),
						tempText.length() - ".png]#".length());

				String gif = "face/gif/f" + num + ".gif"; 

				InputStream is = context.getAssets().open(gif);
				sb.setSpan(new AnimatedImageSpan(new AnimatedGifDrawable(is,
						new AnimatedGifDrawable.UpdateListener() {
							@Override
							public void update() {
								// postInvalidate may be called from any thread, so each frame
								// update can redraw the TextView wherever it originates.
								gifTextView.postInvalidate();
							}
						})), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				is.close();
			} catch (Exception e) {
				try {
					String png = tempText.substring("#[".length(),
							tempText.length() - "]#".length());

					Bitmap bm;
					InputStream pngIs = context.getAssets().open(png);
					try {
						// On screens at least 1080 pixels wide, the top-left 56 by 56 pixels of
						// the PNG are taken and scaled by 1.5, giving an 84 by 84 bitmap. Narrower
						// screens use the PNG as decoded.
						if (ConstantUtils.screenWidth >= 1080) {
							int bmpWidth = 56;
							int bmpHeight = 56;
							float scaleWidht = 1.5f, scaleHeight = 1.5f;
							Matrix matrix = new Matrix();
							matrix.postScale(scaleWidht, scaleHeight);

							Bitmap b = BitmapFactory.decodeStream(pngIs);
							bm = Bitmap.createBitmap(b, 0, 0, bmpWidth, bmpHeight,
									matrix, true);
						} else {
							bm = BitmapFactory.decodeStream(pngIs);
						}
					} finally {
						// The stream is closed even if decoding fails.
						pngIs.close();
					}
					// The span covers the whole code, so the code text is replaced on screen by
					// the image.
					sb.setSpan(new ImageSpan(context, bm), m.start(), m.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IOException e1) {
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
