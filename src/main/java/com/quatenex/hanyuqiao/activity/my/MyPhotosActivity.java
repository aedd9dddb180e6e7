/*
 * Shows a list of photo groups with back and upload buttons. initView binds the views and this
 * click listener. initData builds four MyPhotoBean entries, each with date "10-26" and num "3",
 * and hands them to MyPhotoAdapter. onClick finishes on back and opens UploadPictureActivity on
 * upload.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.MyPhotoAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.MyPhotoBean;

import java.util.ArrayList;
import java.util.List;

public class MyPhotosActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ListView lv_photolist;
    private TextView tv_upload;//上传
    private List<MyPhotoBean> photolist;
    private MyPhotoAdapter photoAdapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myphotos);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        tv_upload= (TextView) findViewById(R.id.tv_upload);
        lv_photolist= (ListView) findViewById(R.id.lv_photolist);
        iv_back.setOnClickListener(this);
        tv_upload.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The list is built locally with no network call, so all four rows show the same date and
        // count.
        photolist=new ArrayList<>();
        for(int i=0;i<4;i++){
            MyPhotoBean photobean=new MyPhotoBean();
            photobean.date="10-26";
            photobean.num="3";
            photolist.add(photobean);
        }
        photoAdapter=new MyPhotoAdapter(mContext, photolist);
        lv_photolist.setAdapter(photoAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_upload://上传
                // Upload starts UploadPictureActivity on top of this one without asking for a
                // result.
                Intent intent=new Intent(mContext,UploadPictureActivity.class);
                startActivity(intent);
                break;
        }
    }
}
