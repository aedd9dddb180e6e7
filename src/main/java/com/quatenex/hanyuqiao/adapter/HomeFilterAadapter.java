/*
 * Presents a fixed array of filter labels in a grid, one row per array element, and highlights the
 * element whose index matches HanYuQiaoPreference's getCommentPosition. The array is used as given
 * at construction, and getItem returns the label string itself. Rows are recycled through a
 * ViewHolder tag and fully restyled on each bind.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.utils.HanYuQiaoPreference;

public class HomeFilterAadapter extends BaseAdapter
{
    private Context context;
    private String[] attrs;
    private HanYuQiaoPreference preference;

    public HomeFilterAadapter(Context context, String[] attrs) {
        this.context = context;
        this.attrs = attrs;
        preference = new HanYuQiaoPreference(context);
    }

    @Override
    public int getCount() {
        // The array must be non-null; an empty array gives an empty grid.
        return attrs.length;
    }

    @Override
    public Object getItem(int position) {
        return attrs[position];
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

        viewHolder.bt_name.setText(attrs[position]);

        // The preference is read on each bind, so a newly stored position shows only after the
        // grid redraws. For example, a stored 2 highlights the third label.
        if(preference.getCommentPosition() == position)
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
