/*
 * Supplies tag names to a grid and marks one as selected with white text on the title_top color;
 * the other rows get black text on filter_home_shape. The selected row comes from
 * HanYuQiaoPreference's getSignPosition, read again for each row, so the highlight follows
 * whatever position that preference holds when the grid redraws. Rows are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.TagInfo;
import com.quatenex.hanyuqiao.utils.HanYuQiaoPreference;

import java.util.List;

public class GrideTagAdapter extends BaseAdapter {

    private  List<TagInfo> taglist;
    private Context context;
    private HanYuQiaoPreference preference;
    private int index;

    public GrideTagAdapter(Context context, List<TagInfo> taglist) {
        this.context = context;
        this.taglist = taglist;
        // Created once per adapter from the given context and queried in every getView call.
        preference = new HanYuQiaoPreference(context);
        index = 0;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getCount() {
        return taglist.size();
    }

    @Override
    public Object getItem(int position) {
        return taglist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if(convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.grideview_filter_home_item, null);
            viewHolder.bt_name = (TextView)convertView.findViewById(R.id.bt_name);
            convertView.setTag(viewHolder);
        }else
            viewHolder = (ViewHolder)convertView.getTag();

        viewHolder.bt_name.setText(taglist.get(position).tagName);


        // The stored position is compared with the row position on each bind, so a stored 0
        // highlights the first tag. Both branches restyle the row fully, so a recycled row does
        // not keep an old highlight.
        if(preference.getSignPosition() == position)
        {
            viewHolder.bt_name.setTextColor(context.getResources().getColor(R.color.white_color));
            viewHolder.bt_name.setBackgroundColor(context.getResources().getColor(R.color.title_top));
        }
        else
        {
            viewHolder.bt_name.setTextColor(context.getResources().getColor(R.color.black_font));
            viewHolder.bt_name.setBackgroundResource(R.drawable.filter_home_shape);
        }

        return convertView;
    }


    public class ViewHolder
    {
        TextView bt_name;
    }
}
