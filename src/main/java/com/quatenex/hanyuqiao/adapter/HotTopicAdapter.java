/*
 * Binds topic entries to rows with a title, a description and a logo that Picasso loads from a
 * URL. The list is replaced through update, which notifies the view. getView builds a new row on
 * every call without using convertView, so each row starts from the layout's defaults.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.TopicBean;
import com.quatenex.hanyuqiao.utils.CircleTransform;

import java.util.List;

public class HotTopicAdapter extends BaseAdapter
{

    private List<TopicBean.TopicBeanInfo> list;
    private Context context;

    public HotTopicAdapter(Context context,List<TopicBean.TopicBeanInfo> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Takes the new list by reference and triggers a redraw.
     */
    public void update(List<TopicBean.TopicBeanInfo> list)
    {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.listview_lookgroup_item, null);
        viewHolder.iv_group = (ImageView) convertView.findViewById(R.id.iv_group);
        viewHolder.tv_group = (TextView)convertView.findViewById(R.id.tv_group);
        viewHolder.tv_group_description = (TextView)convertView.findViewById(R.id.tv_group_description);
        viewHolder.tv_group.setText(list.get(position).topicTitle);
        viewHolder.tv_group_description.setText(list.get(position).topicDesc);
        // Set before the URL check. Picasso's into() sets the image drawable, not the background,
        // so this drawable stays behind any loaded logo.
        viewHolder.iv_group.setBackgroundResource(R.drawable.round_pic);

        final String picUrl = list.get(position).logoUrl;
        // Null or empty URLs never reach Picasso, which rejects an empty path. Otherwise round_pic
        // is shown while loading and again if the load fails, and CircleTransform is applied to
        // the loaded image.
        if(picUrl == null || picUrl.equals(""))
        {
            viewHolder.iv_group.setBackgroundResource(R.drawable.round_pic);
        }else
            Picasso.with(context)
                    .load(picUrl)
                    .placeholder(R.drawable.round_pic)
                    .error(R.drawable.round_pic)
                    .transform(new CircleTransform())
                    .into(viewHolder.iv_group);

        return convertView;
    }

    public class ViewHolder
    {
        ImageView iv_group ;
        TextView tv_group,tv_group_description;
    }
}
