/*
 * Shows nearby users in listview_nearby_item rows: nickname, area, an identity label, a time
 * string and a circular portrait loaded with Picasso. getView rebuilds each row from the held list
 * and reuses inflated rows through a ViewHolder kept in the view tag. update points the adapter at
 * a new list and redraws.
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
import com.quatenex.hanyuqiao.model.NearByBean;
import com.quatenex.hanyuqiao.utils.CircleTransform;

import java.util.List;

/**
 * 附近的人适配器
 *
 */
public class NearByAdapter extends BaseAdapter{

    private List<NearByBean.NearByBeanInfo> nearlist;
    private Context context;
    public NearByAdapter(Context context , List<NearByBean.NearByBeanInfo> nearlist){
        this.nearlist = nearlist;
        this.context = context;
    }
    /**
     * Keeps the given list by reference; getCount and getView read it directly, so a null list
     * fails on the next redraw.
     */
    public void update(List<NearByBean.NearByBeanInfo> nearlist){
        this.nearlist = nearlist;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return nearlist.size();
    }

    @Override
    public Object getItem(int position) {
        return nearlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only when no recycled row is passed in; the holder in
        // the tag carries them to later binds.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_nearby_item,null);
            holder.iv_nearby = (ImageView)convertView.findViewById(R.id.iv_nearby);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_distance = (TextView)convertView.findViewById(R.id.tv_distance);
            holder.tv_question = (TextView)convertView.findViewById(R.id.tv_question);
            holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_name.setText(nearlist.get(position).nickName);
        holder.tv_distance.setText(nearlist.get(position).custArea);
        // custIdentity must not be null. The checks run in the order "1", "2", "3" using contains,
        // so a value holding both "1" and "3" shows 学生. If none of them match, the label is empty.
        holder.tv_question.setText("");
        // Clearing first matters for recycled rows, which would otherwise keep the previous user's
        // identity label.
        if(nearlist.get(position).custIdentity.contains("1")){
            holder.tv_question.setText("学生");
        }else if(nearlist.get(position).custIdentity.contains("2")){
            holder.tv_question.setText("家长");
        }else if(nearlist.get(position).custIdentity.contains("3")){
            holder.tv_question.setText("老师");
        }
        // createTime is shown exactly as the string received, with no formatting here.
        holder.tv_time.setText(nearlist.get(position).createTime);

        final String url = nearlist.get(position).portraitUrl;
        if(url!= null && !url.equals("")){
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.round_pic)
                    .error(R.drawable.round_pic)
                    .transform(new CircleTransform())
                    .into(holder.iv_nearby);
        }else{
            // On an empty portrait URL, any pending Picasso load into this recycled ImageView is
            // cancelled before the image is cleared, so an earlier user's portrait cannot arrive
            // late. The round placeholder is then set as the background instead.
            Picasso.with(context).cancelRequest(holder.iv_nearby);
            holder.iv_nearby.setImageDrawable(null);
            holder.iv_nearby.setBackgroundResource(R.drawable.round_pic);
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView iv_nearby;
        TextView tv_name;
        TextView tv_distance;
        TextView tv_question;
        TextView tv_time;
    }
}
