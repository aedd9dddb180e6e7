/*
 * A non-clickable heading row for a province list, shown through the ProvinceListInterface
 * contract. getView fills province_category_layout with the category text given to the
 * constructor.
 */
package com.quatenex.hanyuqiao.widgetview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.my.ProvinceListInterface;

/**
 * 省市目录
 */
public class ProvinceCategoryItem implements ProvinceListInterface {

    private String mCategory;
    public ProvinceCategoryItem(String category) {
        this.mCategory=category;

    }

    @Override
    public int getLayout() {
        return R.layout.province_category_layout;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public View getView(Context context, View convertView, LayoutInflater inflater) {
        // The context and convertView are ignored, so a new row is inflated on each call, with no
        // parent.
        View view=inflater.inflate(getLayout(),null);
        TextView tv_category= (TextView) view.findViewById(R.id.province_category);
        tv_category.setText(mCategory);
        return view;
    }
}
