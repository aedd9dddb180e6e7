/*
 * Binds sub-category entries to rows with a name, a popularity line built from browseNumber, and a
 * logo that Picasso fetches. updateList swaps the list and triggers a redraw. getView inflates a
 * new row on every call and does not use convertView, so the ViewHolder only groups this call's
 * views. showAnimator is separate from binding and fades in any view a caller passes to it.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.picasso.Picasso;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.KongViceBean;
import com.quatenex.hanyuqiao.utils.CircleTransform;

import java.util.List;

public class KongViceAdapter extends BaseAdapter
{
    private List<KongViceBean.KongViceBeanInfo> vicelist;
    private ViewHolder viewHolder;
    private Context context;
    /**
     * Set to the entry being bound in each getView call and used only within that call.
     */
    private KongViceBean.KongViceBeanInfo viceBean;

    public KongViceAdapter(Context context, List<KongViceBean.KongViceBeanInfo> vicelist)
    {
        this.vicelist = vicelist;
        this.context = context;
    }

    public void updateList(List<KongViceBean.KongViceBeanInfo> vicelist)
    {
        this.vicelist = vicelist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vicelist.size();
    }

    @Override
    public Object getItem(int position) {
        return vicelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        viewHolder = null;
        viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.kongyuan_vice_list_item, null);
        viewHolder.iv_picurl = (ImageView) convertView.findViewById(R.id.iv_picurl);
        viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        viewHolder.tv_description = (TextView)convertView.findViewById(R.id.tv_description);
        viceBean = vicelist.get(position);
        viewHolder.tv_title.setText(viceBean.categoryName);
        // The count is appended to a fixed label by string concatenation, so it appears exactly as
        // Java prints its value.
        viewHolder.tv_description.setText("人气: " + viceBean.browseNumber);
        final String picUrl = viceBean.logoUrl;
        // Null or empty URLs skip Picasso and show round_pic as the background. Otherwise
        // round_pic is the placeholder and the error image, and the result passes through
        // CircleTransform.
        if(picUrl == null || picUrl.equals(""))
        {
            viewHolder.iv_picurl.setBackgroundResource(R.drawable.round_pic);
        }else
            Picasso.with(context)
                .load(picUrl)
                .placeholder(R.drawable.round_pic)
                .error(R.drawable.round_pic)
                .transform(new CircleTransform())
                .into(viewHolder.iv_picurl);

        return convertView;
    }

    /**
     * Animates alpha from 0 to 1 over 500 ms with the nineoldandroids ObjectAnimator, so the view
     * turns fully transparent as soon as the animation starts.
     */
    public void showAnimator(View view)
    {
        ObjectAnimator.ofFloat(view,"alpha",0,1).setDuration(500).start();
    }

    public class ViewHolder
    {
        ImageView iv_picurl;
        TextView tv_title,tv_description;
    }
}
