/*
 * Feeds a grid of post images, inflating gridview_my_posts cells and loading each URL into its
 * ImageView with Universal Image Loader. At most nine cells are reported, so longer lists show
 * only their first nine URLs. Each ImageView is tagged with the URL it should show, and the load
 * callback sets a bitmap only when the tag still matches. This keeps recycled cells from showing
 * an image meant for another position.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.utils.ImageOption;

import java.util.List;

/**
 * Description:九宫格图片适配器
 */
public class PostsGridAdapter extends BaseAdapter {

    private List<String> pi_List;
    private Context context;
    public PostsGridAdapter(Context context, List<String> pi_List){
        this.pi_List = pi_List;
        this.context = context;
    }

    public void update(List<String> pi_List){
        this.pi_List = pi_List;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Caps the count at nine; for a list of 12 URLs, getCount returns 9 and positions 9 to 11
        // are never requested.
        return pi_List.size() <= 9 ? pi_List.size():9;
    }

    @Override
    public Object getItem(int position) {
        return pi_List.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoler_posts av_posts;
        if (convertView == null) {
            av_posts = new ViewHoler_posts();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_my_posts,null);
            av_posts.posts_imgs = (ImageView) convertView.findViewById(R.id.posts_imgs);
            convertView.setTag(av_posts);
        }else
            av_posts = (ViewHoler_posts) convertView.getTag();
        final String url = pi_List.get(position);
        // Tagging before the load starts gives the callback something to compare against if this
        // cell is rebound to another URL before the load finishes.
        av_posts.posts_imgs.setTag(url);
        if (av_posts.posts_imgs != null) {
            // The same default avatar drawable is passed for all three option slots.
            DisplayImageOptions con_options = ImageOption.getListOptions(R.drawable.ease_default_avatar,R.drawable.ease_default_avatar,R.drawable.ease_default_avatar);
            ImageLoader.getInstance().displayImage(url, av_posts.posts_imgs, con_options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (url.equals(av_posts.posts_imgs.getTag())) {
                        av_posts.posts_imgs.setImageBitmap(loadedImage);
                    }
                }
            });
        }
        return convertView;
    }

    class  ViewHoler_posts  {
       ImageView posts_imgs;
    }
    /**
     * 动画效果
     */
	public  void showAnimator(View v){
		// Fades the given view from fully transparent to opaque over 500 ms through the
		// NineOldAndroids ObjectAnimator.
		ObjectAnimator.ofFloat(v, "alpha", 0,1f).setDuration(500).start();
	}
}
