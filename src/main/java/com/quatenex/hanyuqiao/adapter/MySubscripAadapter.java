/*
 * Binds a list of KongViceChineseInfo entries into rows of listview_book_item, showing each
 * entry's departName, a popularity count and a circular logo loaded with Picasso. Rows are
 * recycled through a ViewHolder stored in the view's tag, so every bind must reset visibility,
 * text and image rather than assume a fresh layout. Taps on the two row buttons are forwarded to a
 * SubButtonListener registered through setsubButtonListener, together with both button views and
 * the row position. update swaps in a new list and refreshes the view.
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
import com.quatenex.hanyuqiao.model.KongViceChineseObj;
import com.quatenex.hanyuqiao.utils.CircleTransform;

import java.util.List;

/**
 * 订阅适配器
 */
public class MySubscripAadapter extends BaseAdapter{

    private Context context;

    private List<KongViceChineseObj.KongViceChineseInfo> vicelist;

    private ViewHolder viewHolder;

    private KongViceChineseObj.KongViceChineseInfo viceBean;
    public MySubscripAadapter(Context context , List<KongViceChineseObj.KongViceChineseInfo> vicelist){
        this.context = context;
        this.vicelist = vicelist;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes the caller
     * makes to that list show up on the next redraw.
     */
    public void update(List<KongViceChineseObj.KongViceChineseInfo> list){
        this.vicelist = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is available for reuse; the views are looked up once
        // here and cached in the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_book_item,null);
            holder.iv_picurl = (ImageView)convertView.findViewById(R.id.iv_picurl);
            holder.tv_game_title = (TextView)convertView.findViewById(R.id.tv_game_title);
            holder.tv_description = (TextView)convertView.findViewById(R.id.tv_description);
            holder.tv_book = (TextView)convertView.findViewById(R.id.tv_book);
            holder.tv_cancle = (TextView)convertView.findViewById(R.id.tv_cancle);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bind forces the subscribed state, hiding the book button and showing the cancel
        // button. This also undoes any toggling the listener did on a recycled row.
        holder.tv_book.setVisibility(View.GONE);
        holder.tv_cancle.setVisibility(View.VISIBLE);
        holder.tv_game_title.setText(vicelist.get(position).departName);

        // A null or empty browseNumber is shown as 人气数:0; any other string, e.g. "25", is shown as
        // given, giving 人气数:25.
        if(vicelist.get(position).browseNumber != null&&!vicelist.get(position).browseNumber.equals("")){
            holder.tv_description.setText("人气数:" + vicelist.get(position).browseNumber);
        }else{
            holder.tv_description.setText("人气数:0");
        }

        final String url = vicelist.get(position).logoUrl;
        if(url!= null && !url.equals("")){
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.round_pic)
                    .error(R.drawable.round_pic)
                    .transform(new CircleTransform())
                    .into(holder.iv_picurl);
        }else{
            // Cancelling first stops a load started while this recycled view showed another row
            // from landing after the image is cleared.
            Picasso.with(context).cancelRequest(holder.iv_picurl);
            holder.iv_picurl.setImageDrawable(null);
            holder.iv_picurl.setBackgroundResource(R.drawable.round_pic);
        }
        holder.tv_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chineseButtonListener != null){
                    // Both button views go to the listener so it can swap their visibility itself;
                    // position is the row index captured when the row was bound.
                    chineseButtonListener.onBtnClick(SubButtonListener.BTN_BOOK,holder.tv_book,holder.tv_cancle,position);
                }
            }
        });
        holder.tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chineseButtonListener != null){
                    chineseButtonListener.onBtnClick(SubButtonListener.BTN_CANCLE,holder.tv_book,holder.tv_cancle,position);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView iv_picurl;
        TextView tv_game_title;
        TextView tv_description;
        TextView tv_book;
        TextView tv_cancle;
    }
    /**
     * 接口回调button监听,
     */
    public interface SubButtonListener {
        /**
         * Type codes passed as the first argument of onBtnClick, telling which of the row's two
         * buttons was tapped.
         */
        public final static int BTN_BOOK = 1;
        public final static int BTN_CANCLE = 2;

        public void onBtnClick(int type, View view1, View view2, int position);
    }

    /**
     * Stays null until setsubButtonListener is called; while null, button taps are ignored.
     */
    SubButtonListener chineseButtonListener;


    public void setsubButtonListener(SubButtonListener chineseButtonListener) {
        this.chineseButtonListener = chineseButtonListener;
    }

}
