/*
 * Contract for list rows: whether a row is clickable, its layout id, and how it builds its View
 * from an inflater, possibly reusing convertView.
 */
package com.quatenex.hanyuqiao.model.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public interface ProvinceListInterface {
    public boolean isClickable();
    public int getLayout();
    public View getView(Context context, View convertView, LayoutInflater inflater);
}
