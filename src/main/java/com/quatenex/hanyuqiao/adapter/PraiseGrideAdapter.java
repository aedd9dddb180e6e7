/*
 * Shows the avatars of users who praised a post in a grid of grideview_praise_item cells, capped
 * at six. Each non-empty portraitUrl is loaded with Universal Image Loader and cut to a round
 * bitmap by RoundBitmapUtil. The bitmap is set only if the ImageView's tag still holds that URL,
 * so recycled cells ignore loads started for an earlier position. Entries without a URL cancel any
 * pending load and show the round placeholder instead.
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
import com.quatenex.hanyuqiao.model.PostAllInfo;
import com.quatenex.hanyuqiao.utils.ImageOption;
import com.quatenex.hanyuqiao.utils.RoundBitmapUtil;

import java.util.List;

/**
 * Description:赞的Item适配器
 */
public class PraiseGrideAdapter extends BaseAdapter {
    private List<PostAllInfo.PraiseInfo> list;
    private Context context;
    public PraiseGrideAdapter(Context context, List<PostAllInfo.PraiseInfo> list){
        this.list = list;
        this.context = context;
    }

    public void update(List<PostAllInfo.PraiseInfo> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 10 praise entries the grid gets 6 cells, the first six in list order.
        return list.size() <= 6 ? list.size():6;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoler av_posts;
        if (convertView == null) {
            av_posts = new ViewHoler();
            convertView = LayoutInflater.from(context).inflate(R.layout.grideview_praise_item,null);
            av_posts.iv_praize = (ImageView) convertView.findViewById(R.id.iv_praize);
            convertView.setTag(av_posts);
        }else
            av_posts = (ViewHoler) convertView.getTag();
        final String url = list.get(position).portraitUrl;

        if(url != null &&!url.equals("")){
            // The tag is set only for a real URL; the callback below compares against it before
            // showing anything.
            av_posts.iv_praize.setTag(url);

            DisplayImageOptions con_options = ImageOption.getListOptions(R.drawable.round_pic,R.drawable.round_pic,R.drawable.round_pic);
            ImageLoader.getInstance().displayImage(url, av_posts.iv_praize, con_options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (url.equals(av_posts.iv_praize.getTag())) {
                        // The loaded bitmap is passed through toRoundBitmap, and the rounded
                        // result replaces what the loader showed on the view.
                        RoundBitmapUtil bitmapUtil = new RoundBitmapUtil();
                        Bitmap bitmap = bitmapUtil.toRoundBitmap(loadedImage);
                        av_posts.iv_praize.setImageBitmap(bitmap);
                    }
                }
            });
        }else{
            // Cancelling the display task and clearing the tag means a load begun for a previous
            // URL in this recycled cell can no longer pass the url.equals check, since the tag is
            // now null.
            ImageLoader.getInstance().cancelDisplayTask(av_posts.iv_praize);
            av_posts.iv_praize.setTag(null);
            av_posts.iv_praize.setImageDrawable(null);
            av_posts.iv_praize.setBackgroundResource(R.drawable.round_pic);
        }
        return convertView;
    }

    class  ViewHoler  {
        ImageView iv_praize;
    }
    /**
     * 动画效果
     */
	public  void showAnimator(View v){
		// Same 500 ms alpha fade-in as in PostsGridAdapter.
		ObjectAnimator.ofFloat(v, "alpha", 0,1f).setDuration(500).start();
	}
}
