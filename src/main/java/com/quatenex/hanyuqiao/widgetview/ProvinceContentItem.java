/*
 * A clickable province list row that shows the title of the ProvinceEntity it wraps. It sits
 * alongside ProvinceCategoryItem headings under the same ProvinceListInterface.
 */
package com.quatenex.hanyuqiao.widgetview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.entity.my.ProvinceEntity;
import com.quatenex.hanyuqiao.model.my.ProvinceListInterface;

public class ProvinceContentItem  implements ProvinceListInterface{
    private ProvinceEntity contentItem;
    public ProvinceContentItem(ProvinceEntity contentItem){
        this.contentItem=contentItem;
    }
    @Override
    public int getLayout() {
        return R.layout.province_content_layout;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public View getView(Context context, View convertView, LayoutInflater inflater) {
       // A new view is inflated on each call with no parent, and convertView is never reused.
       View view=inflater.inflate(getLayout(),null);
       TextView tv_content=(TextView)view.findViewById(R.id.province_content);
        // The title is read when the row is built, so a null entity fails here rather than in the
        // constructor.
        tv_content.setText(contentItem.getTitle());
       return view;
    }
}
