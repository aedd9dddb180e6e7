/*
 * Lists main categories by name. The row at the selected index gets white text on a title_top
 * background, and the other rows get main_kong_mainlist_text colored text on white. The selection
 * starts at 0 and moves with setIndex; updateList swaps the list and triggers a redraw. Rows are
 * recycled through a ViewHolder kept as the view's tag, and the background goes on the row's
 * RelativeLayout rather than on the text.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.KongMainBean;

import java.util.List;

public class KongMainAdapter extends BaseAdapter
{
    private List<KongMainBean.KongMainBeanInfo> mainlist;
    private ViewHolder viewHolder;
    private Context context;
    /**
     * Holds the item most recently bound by getView; it is overwritten on every call and has no
     * link to the selected index.
     */
    private KongMainBean.KongMainBeanInfo info;
    private int index;

    public KongMainAdapter(Context context, List<KongMainBean.KongMainBeanInfo> mainlist)
    {
        this.mainlist = mainlist;
        this.context = context;
        index = 0;
    }

    /**
     * Stores the position only; the highlight moves on screen after notifyDataSetChanged or
     * updateList is called.
     */
    public void setIndex(int index)
    {
        this.index = index;
    }

    public void updateList(List<KongMainBean.KongMainBeanInfo> mainlist)
    {
        this.mainlist = mainlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mainlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mainlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        if(convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.kongyuan_main_list_item, null);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.rl_background = (RelativeLayout)convertView.findViewById(R.id.rl_background);
            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder) convertView.getTag();

        info = mainlist.get(position);
        viewHolder.tv_title.setText(info.categoryName);

        // Both branches set the text color and the background, so a recycled row drops a highlight
        // it showed for another position.
        if(index == position)
        {
            viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.white_color));
            viewHolder.rl_background.setBackgroundColor(context.getResources().getColor(R.color.title_top));
        }else
        {
            viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.main_kong_mainlist_text));
            viewHolder.rl_background.setBackgroundColor(context.getResources().getColor(R.color.white_color));
        }

        return convertView;
    }

    public class ViewHolder
    {
        RelativeLayout rl_background;
        TextView tv_title;
    }
}
