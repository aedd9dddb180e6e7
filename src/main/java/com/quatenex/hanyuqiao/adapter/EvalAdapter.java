/*
 * Feeds a list of evaluation entries to an AdapterView, turning each entry's total score into five
 * red or grey star icons and showing four sub-scores and the entry's text. The caller supplies the
 * list at construction and may swap it later through updateList, which triggers a redraw.
 * getCount, getItem and getView all read that same list, so it must be non-null. Rows are
 * recycled: a row is inflated and its views cached in a ViewHolder tag only when convertView is
 * null, and every bound value is then written on each call.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.MechainsmDetail;

import java.util.List;

public class EvalAdapter extends BaseAdapter
{
    /**
     * Current data source; updateList replaces the reference wholesale rather than editing it in
     * place.
     */
    private List<MechainsmDetail.EvallInfo> list;
    /**
     * Reset at the start of each getView call, so it carries nothing from one bound row to the
     * next.
     */
    private ViewHolder viewHolder;
    private Context context;

    public EvalAdapter(Context context, List<MechainsmDetail.EvallInfo> list)
    {
        this.list = list;
        this.context = context;
    }

    /**
     * Takes the new list by reference, without copying it, and asks the attached view to re-read
     * count and rows.
     */
    public void updateList(List<MechainsmDetail.EvallInfo> list)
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
        viewHolder = null;
        // Child views are looked up only for a freshly inflated row; a recycled row already
        // carries its ViewHolder as its tag, which saves the findViewById calls.
        if(convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_eval_item, null);
            viewHolder.iv_star1 = (ImageView) convertView.findViewById(R.id.iv_star1);
            viewHolder.iv_star2 = (ImageView) convertView.findViewById(R.id.iv_star2);
            viewHolder.iv_star3 = (ImageView) convertView.findViewById(R.id.iv_star3);
            viewHolder.iv_star4 = (ImageView) convertView.findViewById(R.id.iv_star4);
            viewHolder.iv_star5 = (ImageView) convertView.findViewById(R.id.iv_star5);
            viewHolder.tv_introduct = (TextView)convertView.findViewById(R.id.tv_introduct);
            viewHolder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
            viewHolder.tv_result = (TextView)convertView.findViewById(R.id.tv_result);
            viewHolder.tv_teacher = (TextView)convertView.findViewById(R.id.tv_teacher);
            viewHolder.tv_env = (TextView)convertView.findViewById(R.id.tv_env);
            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder) convertView.getTag();

        final MechainsmDetail.EvallInfo info  = list.get(position);
        // Maps totalScore to a number of red stars by rounding up to the next whole number, capped
        // at five: 0 gives none, (0,1] one, (1,2] two, (2,3] three, (3,4] four, and anything above
        // 4 five. For example, 3 falls in (2,3] and lights stars one to three. Every branch sets
        // all five icons, so a recycled row never keeps red stars from an earlier entry; a
        // negative score matches no branch and leaves the icons as they were.
        if(info.totalScore == 0)
        {
            viewHolder.iv_star1.setBackgroundResource(R.drawable.icon_xx_grey);
            viewHolder.iv_star2.setBackgroundResource(R.drawable.icon_xx_grey);
            viewHolder.iv_star3.setBackgroundResource(R.drawable.icon_xx_grey);
            viewHolder.iv_star4.setBackgroundResource(R.drawable.icon_xx_grey);
            viewHolder.iv_star5.setBackgroundResource(R.drawable.icon_xx_grey);
        }
        else if(info.totalScore > 0 && info.totalScore <= 1)
        {
            viewHolder.iv_star1.setBackgroundResource(R.drawable.icon_xx_red);
            viewHolder.iv_star2.setBackgroundResource(R.drawable.icon_xx_grey);
            viewHolder.iv_star3.setBackgroundResource(R.drawable.icon_xx_grey);
            viewHolder.iv_star4.setBackgroundResource(R.drawable.icon_xx_grey);
            viewHolder.iv_star5.setBackgroundResource(R.drawable.icon_xx_grey);
        }
        else if(info.totalScore > 1.0 && info.totalScore <= 2.0)
        {
            viewHolder.iv_star1.setBackgroundResource(R.drawable.icon_xx_red);
            viewHolder.iv_star2.setBackgroundResource(R.drawable.icon_xx_red);
            viewHolder.iv_star3.setBackgroundResource(R.drawable.icon_xx_grey);
            viewHolder.iv_star4.setBackgroundResource(R.drawable.icon_xx_grey);
            viewHolder.iv_star5.setBackgroundResource(R.drawable.icon_xx_grey);
        }
        else if(info.totalScore > 2.0 && info.totalScore <= 3.0)
        {
            viewHolder.iv_star1.setBackgroundResource(R.drawable.icon_xx_red);
            viewHolder.iv_star2.setBackgroundResource(R.drawable.icon_xx_red);
            viewHolder.iv_star3.setBackgroundResource(R.drawable.icon_xx_red);
            viewHolder.iv_star4.setBackgroundResource(R.drawable.icon_xx_grey);
            viewHolder.iv_star5.setBackgroundResource(R.drawable.icon_xx_grey);
        }
        else if(info.totalScore > 3.0 && info.totalScore <= 4.0)
        {
            viewHolder.iv_star1.setBackgroundResource(R.drawable.icon_xx_red);
            viewHolder.iv_star2.setBackgroundResource(R.drawable.icon_xx_red);
            viewHolder.iv_star3.setBackgroundResource(R.drawable.icon_xx_red);
            viewHolder.iv_star4.setBackgroundResource(R.drawable.icon_xx_red);
            viewHolder.iv_star5.setBackgroundResource(R.drawable.icon_xx_grey);
        }
        else if(info.totalScore > 4.0)
        {
            viewHolder.iv_star1.setBackgroundResource(R.drawable.icon_xx_red);
            viewHolder.iv_star2.setBackgroundResource(R.drawable.icon_xx_red);
            viewHolder.iv_star3.setBackgroundResource(R.drawable.icon_xx_red);
            viewHolder.iv_star4.setBackgroundResource(R.drawable.icon_xx_red);
            viewHolder.iv_star5.setBackgroundResource(R.drawable.icon_xx_red);
        }
        // Each sub-score goes inside parentheses after its fixed label, formatted by
        // String.valueOf with no rounding or padding.
        viewHolder.tv_price.setText("价格(" + String.valueOf(info.priceSocre)+")");
        viewHolder.tv_result.setText("成绩(" + String.valueOf(info.resultScore)+")");
        viewHolder.tv_teacher.setText("师资(" + String.valueOf(info.teacherScore)+")");
        viewHolder.tv_env.setText("环境(" + String.valueOf(info.envScore)+")");
        // Set on every bind, so a recycled row never shows another entry's text.
        viewHolder.tv_introduct.setText(info.evalContent);
        return convertView;
    }

    /**
     * Caches the ten child views of one row (five star icons, five text fields) so that getView
     * can rebind them without searching the view tree again.
     */
    public class ViewHolder
    {
        ImageView iv_star1,iv_star2,iv_star3,iv_star4,iv_star5;
        TextView tv_introduct,tv_price,tv_result,tv_teacher,tv_env;
    }
}
