/*
 * Binds a list of people entries to rows showing a nickname, an area and a portrait that Picasso
 * fetches from a URL. The list is set in the constructor and swapped by updateList, which triggers
 * a redraw. getView inflates a new row and looks up its views on every call, ignoring convertView,
 * so no state from an earlier row can carry over.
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
import com.quatenex.hanyuqiao.model.FamousObj;
import com.quatenex.hanyuqiao.utils.CircleTransform;

import java.util.List;

public class FamousViceAdapter extends BaseAdapter
{
    private List<FamousObj.FamousInfo> vicelist;
    private ViewHolder viewHolder;
    private Context context;

    public FamousViceAdapter(Context context, List<FamousObj.FamousInfo> vicelist)
    {
        this.vicelist = vicelist;
        this.context = context;
    }

    /**
     * Swaps the list reference and notifies observers, so the view re-reads count and rows.
     */
    public void updateList(List<FamousObj.FamousInfo> vicelist)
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
        // A fresh row is inflated each time; the ViewHolder only groups this call's looked-up
        // views and is never stored as a tag.
        viewHolder = null;
        viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.kongyuan_vice_list_item, null);
        viewHolder.iv_picurl = (ImageView) convertView.findViewById(R.id.iv_picurl);
        viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        viewHolder.tv_description = (TextView)convertView.findViewById(R.id.tv_description);
        viewHolder.tv_title.setText(vicelist.get(position).nickName);
        viewHolder.tv_description.setText(vicelist.get(position).custArea);

        final String picUrl = vicelist.get(position).portraitUrl;
        // Picasso rejects an empty path, so both null and "" skip the load and get the round_pic
        // fallback as the background. Otherwise round_pic is the placeholder and the error image,
        // and CircleTransform is applied to the result.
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

    public class ViewHolder
    {
        ImageView iv_picurl;
        TextView tv_title,tv_description;
    }
}
