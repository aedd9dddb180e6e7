/*
 * Shows the signed-in user's gallery images in a pull-to-refresh grid loaded from the server.
 * initView binds the views and gives the adapter an empty list. initData posts the first request
 * only when the network is connected, showing a progress dialog while it runs. Pull-down refresh
 * and pull-up load-more each post a request after a one-second delay. MyAsyncHttpListener sorts
 * every response by its TAG, parses it into a GalleryBean and replaces the list through
 * adapter.update. Tapping a cell opens ImagePagerActivity with every current image URL.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.ImagePagerActivity;
import com.quatenex.hanyuqiao.adapter.GalleryAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.GalleryBean;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.pulltorefresh.PullToRefreshLayout;
import com.quatenex.hanyuqiao.pulltorefresh.PullableGridView;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的图库
 */
public class MyGalleryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These TAG values travel with each request through HttpUtil.AHandler and come back in
     * onRequestSuccess, which switches on them to tell the initial load, a load-more and a
     * pull-down refresh apart.
     */
    private final static int GET_ALL_GALLERY = 0x01;//获取图库列表标志位
    private final static int LOAD_MORE_DATA = 0x02;
    private final static int UPDATE_DATA_TAG = 0x03;
    private ImageView iv_back;
    private TextView tv_all;
    private TextView tv_screen;
    private TextView tv_gallery_title;
    private PullableGridView gv_gallery;
    private PullToRefreshLayout refresh_view;//刷新控件
    /**
     * Page size sent by load-more: it starts at 30, grows by 10 after each successful load-more
     * and goes back to 30 after a refresh, so the first load-more asks for 30 items and the next
     * for 40.
     */
    private int pagesize=30;//初始化时
    private GalleryAdapter adapter;
    /**
     * Holds the items currently shown; the response handler reassigns it to each new result list,
     * and the click handler reads it at click time to build the URL array.
     */
    private List<GalleryBean.GalleryBeanInfo> gallerlist;
    private ProgressDialog dialog;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gallery);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        gv_gallery= (PullableGridView) findViewById(R.id.gv_gallery);
        tv_screen= (TextView) findViewById(R.id.tv_screen);
        tv_all= (TextView) findViewById(R.id.tv_all);
        tv_gallery_title= (TextView) findViewById(R.id.tv_gallery_title);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(new myRefreshListener());
        tv_screen.setVisibility(View.GONE);
        tv_gallery_title.setText("我的图库");
        iv_back.setOnClickListener(this);
        // The adapter is created on an empty list so the grid exists before any response arrives;
        // later data reaches it only through adapter.update.
        gallerlist = new ArrayList<>();
        adapter = new GalleryAdapter(mContext, gallerlist);
        gv_gallery.setAdapter(adapter);
        gv_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // URLs are copied in list order, so position (the tapped cell's index) also
                // indexes the same image in the array handed to the pager.
                String[] urls = new String[gallerlist.size()];
                for(int i = 0; i < gallerlist.size(); i++){
                    urls[i] = gallerlist.get(i).imageUrl;
                }
                imageBrower(position,urls);
            }
        });
    }

    @Override
    public void initData() {
        // With no network no request is sent and no dialog is created, so the grid stays empty
        // until a refresh succeeds.
        if(!CommonUtils.isNetWorkConnected(this)) {
            ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
        }else {
            // The dialog is kept in a field so the success and failure callbacks can cancel it;
            // tapping outside it does not dismiss it.
            dialog = new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("正在加载...");
            dialog.show();
            RequestParams requestParams = new RequestParams();
            requestParams.put("custId", String.valueOf(preference.getUserId()));
             requestParams.put("pageSize","20");
            requestParams.put("pageIndex", "1");
            Log.d("weixun",""+requestParams);
            // The first load asks for 20 items at pageIndex 1, and the GET_ALL_GALLERY tag lets
            // the success callback cancel the dialog.
            HttpUtil.post(HttpApi.getCustomGalleryList(), requestParams, new HttpUtil.AHandler(GET_ALL_GALLERY, null,new MyAsyncHttpListener()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {
        @Override
        public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object object) {
            // All three cases parse the same GalleryBean and replace the whole list instead of
            // appending to it, because every request asks for page 1.
            switch (TAG) {
                case GET_ALL_GALLERY:
                    if (dialog != null)
                        dialog.cancel();
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        GalleryBean gallery = GsonParser.getJsonToBean(resoultData, GalleryBean.class);
                        // Only resultStatus 1000 updates the list, and any other status shows the
                        // server's resultMessage. A parse failure or a null bean throws into the
                        // catch below, which prints the trace and leaves the grid unchanged.
                        if (gallery.resultStatus == 1000) {
                            // An empty or missing list leaves the list and the adapter showing
                            // their previous items.
                            if (gallery.listData != null && gallery.listData.size() > 0) {
                                gallerlist = gallery.listData;
                                adapter.update(gallerlist);
                            }
                        }else {//非正常情况提示
                            ToastUtil.showShort(mContext, gallery.resultMessage);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case LOAD_MORE_DATA:
                    // The load-more indicator is finished before parsing, so it stops even when
                    // the body can't be parsed.
                    if(refresh_view != null)
                        refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    // Because the page size grows after each successful load-more, the next
                    // request fetches page 1 with 10 more items (30, then 40). The larger result
                    // then replaces the whole list.
                    pagesize += 10;
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        GalleryBean gallery = GsonParser.getJsonToBean(resoultData, GalleryBean.class);
                        if (gallery.resultStatus == 1000) {
                            if (gallery.listData != null && gallery.listData.size() > 0) {
                                gallerlist = gallery.listData;
                                adapter.update(gallerlist);
                            }
                        }else {//非正常情况提示
                            ToastUtil.showShort(mContext, gallery.resultMessage);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case UPDATE_DATA_TAG:
                    if (refresh_view != null)
                        refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                    // A refresh resets the load-more size to its starting 30, although the refresh
                    // request itself asks for 20.
                    pagesize = 30;
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        GalleryBean gallery = GsonParser.getJsonToBean(resoultData, GalleryBean.class);
                        if (gallery.resultStatus == 1000) {
                            if (gallery.listData != null && gallery.listData.size() > 0) {
                                gallerlist = gallery.listData;
                                adapter.update(gallerlist);
                            }
                        }else {//非正常情况提示
                            ToastUtil.showShort(mContext, gallery.resultMessage);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object object){
            // This callback gets no hint of which request failed, so it finishes both the refresh
            // and the load-more indicators, and it cancels the dialog if one was created.
            if (refresh_view != null) {
                refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
            if (dialog != null)
                dialog.cancel();
            ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
        }
    }

    /**
     * 刷新
     */
    public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        /**
         * Both callbacks wait one second through a Handler created on the calling thread before
         * posting. The pull indicator is later finished by MyAsyncHttpListener through the
         * refresh_view field, not through the pullToRefreshLayout argument.
         */
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("custId", String.valueOf(preference.getUserId()));
                    requestParams.put("pageSize", "20");
                    requestParams.put("pageIndex", "1");
                    Log.d("weixun", "" + requestParams);
                    HttpUtil.post(HttpApi.getCustomGalleryList(), requestParams, new HttpUtil.AHandler(UPDATE_DATA_TAG, null, new MyAsyncHttpListener()));
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("custId", String.valueOf(preference.getUserId()));
                    // Unlike refresh, load-more sends the current pagesize with pageIndex 1, so
                    // each load asks again from the start for a larger page.
                    requestParams.put("pageSize", String.valueOf(pagesize));
                    requestParams.put("pageIndex", "1");
                    Log.d("weixun", "" + requestParams);
                    HttpUtil.post(HttpApi.getCustomGalleryList(), requestParams, new HttpUtil.AHandler(LOAD_MORE_DATA, null, new MyAsyncHttpListener()));
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * 图片显示
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        // The pager receives the full URL array and the starting index under the keys image_urls
        // and image_index.
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
