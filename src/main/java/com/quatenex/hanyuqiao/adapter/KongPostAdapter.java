/*
 * Shows each post's content text in a row holding one TextView. updateData swaps the list and
 * notifies the view to redraw. Rows are recycled, with the TextView cached in a ViewHolder_com
 * tag, so findViewById runs only when a row is first inflated.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.HomePageList;

import java.util.List;

public class KongPostAdapter extends BaseAdapter
{

    private List<HomePageList.Post> list;
    private Context context;

    public KongPostAdapter(Context context,List<HomePageList.Post> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The list must not be null, since getCount calls size on it right after the notify.
     */
    public  void updateData(List<HomePageList.Post> list)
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
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder_com holder;
        if(convertView == null)
        {
            holder = new ViewHolder_com();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_kong_post_item, null);
            holder.tv_descrip = (TextView)convertView.findViewById(R.id.tv_descrip);
            convertView.setTag(holder);
        }else
            holder = (ViewHolder_com) convertView.getTag();


        HomePageList.Post post = list.get(position);
        // Written on every bind, so a recycled row never keeps an earlier post's text.
        holder.tv_descrip.setText(post.postContent);
        return convertView;
    }

    class ViewHolder_com
    {
        TextView tv_descrip;
    }
}
