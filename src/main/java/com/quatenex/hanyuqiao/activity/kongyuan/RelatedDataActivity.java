/*
 * Shows a pull-to-refresh list of related items for a category passed in the launching intent, and
 * opens a tapped item's page in WebsiteDetailsActivity. initView has to run before initData,
 * because initData fills tv_info and starts the first request, whose reply goes into the adapter
 * built in initView. Every request goes to the same list endpoint and is answered by
 * MyAsyncHttpListener, which tells the initial load, pull-down refresh and load-more apart by the
 * integer tag handed to HttpUtil.AHandler. Each of the three cases replaces the adapter's items
 * with the server's listData instead of appending, so load-more asks again for page 1 with a
 * larger page size, kept in the shared pagesize field.
 */
package com.quatenex.hanyuqiao.activity.kongyuan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.RelateAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.RelateObj;
import com.quatenex.hanyuqiao.model.RelateObj.RelateInfo;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.pulltorefresh.PullToRefreshLayout;
import com.quatenex.hanyuqiao.pulltorefresh.PullableListView;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class RelatedDataActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_info;
    private PullableListView lv_konglist;
    private RelateAdapter adapter;
    /**
     * Handed to the adapter at creation, then reassigned to each successful response's listData,
     * which is passed to adapter.updateList.
     */
    private List<RelateInfo> konglist;
    private PullToRefreshLayout refresh_view;

    /**
     * Sent with every list request; it keeps its default 0 when the intent had no extras, and pull
     * gestures still send that 0.
     */
    private int categoryId;
    private ProgressDialog dialog;

    /**
     * Tags travel with each request through HttpUtil.AHandler and come back to onRequestSuccess to
     * pick the matching branch.
     */
    private static final int GET_KONGYUAN_LISTDATA_TAG = 1;
    private static final int LOAD_MORE_DATA = 2;
    private static final int UPDATE_DATA_TAG = 3;

    /**
     * Page size used only by load-more: 15 at first, plus 5 after each load-more reply, and back
     * to 15 after a refresh reply, so successive load-mores ask for 15, 20, 25 items. The first
     * load and refresh always send a fixed 10.
     */
    private int pagesize = 15;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kongyuan_relate);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_konglist = (PullableListView) findViewById(R.id.lv_konglist);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        tv_info = (TextView)findViewById(R.id.tv_info);
        iv_back.setOnClickListener(this);

        refresh_view.setOnRefreshListener(new myRefreshListener());
        konglist = new ArrayList<RelateObj.RelateInfo>();
        adapter = new RelateAdapter(mContext, konglist);
        lv_konglist.setAdapter(adapter);

        lv_konglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only an item with a non-null, non-empty url opens the detail page; infoId is
                // sent as a String because WebsiteDetailsActivity reads it with getStringExtra.
                String url = ((RelateInfo)adapter.getItem(position)).infoUrl;
                String title = ((RelateInfo)adapter.getItem(position)).infoTitle;
                String thumbUrl = ((RelateInfo)adapter.getItem(position)).thumbUrl;
                int infoId = ((RelateInfo)adapter.getItem(position)).infoId;
                if(url != null && !url.equals("")){
                    Intent intent = new Intent(mContext, WebsiteDetailsActivity.class);
                    intent.putExtra("website", url);
                    intent.putExtra("thumbUrl", thumbUrl);
                    intent.putExtra("title", title);
                    intent.putExtra("infoId", String.valueOf(infoId));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Without extras nothing is requested and the header text is left unset.
        Bundle bunlde = getIntent().getExtras();
        if (bunlde != null) {
            categoryId = bunlde.getInt("categoryId");
            String dataName = bunlde.getString("dataName");
            tv_info.setText(dataName);
            getRelateData();
        }
    }

    private void getRelateData() {
        // With no network only a toast is shown; no dialog is created and no request is sent.
        if (!CommonUtils.isNetWorkConnected(mContext)) {
            ToastUtil.showShort(mContext, "当前网络不可用");
        } else {
            // A new dialog per call; it is closed in the GET_KONGYUAN_LISTDATA_TAG branch or in
            // onRequestFailure.
            dialog = new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("正在加载...");
            dialog.show();

            // The first screen is page 1 with 10 items.
            RequestParams params = new RequestParams();
            params.put("categoryId", String.valueOf(categoryId));
            params.put("pageSize", "10");
            params.put("pageIndex", "1");
            HttpUtil.post(HttpApi.getKyinfoList(), params, new HttpUtil.AHandler(GET_KONGYUAN_LISTDATA_TAG, null, new MyAsyncHttpListener()));
        }
    }

    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

        @Override
        public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
            // All three branches parse the body the same way; they differ only in which spinner or
            // dialog they close and how they move pagesize.
            switch (TAG) {
                case GET_KONGYUAN_LISTDATA_TAG:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        RelateObj relate = GsonParser.getJsonToBean(resoultData, RelateObj.class);
                        // 1000 is the status treated as success; any other status shows the
                        // server's resultMessage. Exceptions while converting or parsing the body
                        // fall to the catch and give a generic network toast.
                        if (relate.resultStatus == 1000) {
                            konglist = relate.listData;
                            // A null listData leaves the adapter showing its previous items.
                            if (konglist != null) {
                                adapter.updateList(konglist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, relate.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
                    }
                    break;

                case LOAD_MORE_DATA:
                    // The load-more spinner is stopped before parsing, so it ends even if parsing
                    // throws.
                    if (refresh_view != null) {
                        refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    // The increment comes before the try, so pagesize grows even when the reply
                    // has an error status or fails to parse.
                    pagesize = pagesize + 5;
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        RelateObj relate = GsonParser.getJsonToBean(resoultData, RelateObj.class);
                        if (relate.resultStatus == 1000) {
                            konglist = relate.listData;
                            if (konglist != null) {
                                adapter.updateList(konglist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, relate.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
                    }

                    break;
                case UPDATE_DATA_TAG:
                    if (refresh_view != null) {
                        refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                    // After a refresh of 10 items, the next load-more starts again at 15.
                    pagesize = 15;
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        RelateObj relate = GsonParser.getJsonToBean(resoultData, RelateObj.class);
                        if (relate.resultStatus == 1000) {
                            konglist = relate.listData;
                            if (konglist != null) {
                                adapter.updateList(konglist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, relate.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
                    }

                    break;
            }
        }

        @Override
        public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
            // The failure callback does not check the tag, so it ends both the refresh and the
            // load-more states and cancels any load dialog; pagesize is left unchanged.
            if (refresh_view != null) {
                refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }

            if (dialog != null) {
                dialog.cancel();
            }
            ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
        }
    }

    public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Each gesture sends its request after a 1000 ms delay through a Handler on the looper
            // of the thread that calls onRefresh.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RequestParams params = new RequestParams();
                    params.put("categoryId", String.valueOf(categoryId));
                    params.put("pageSize", "10");
                    params.put("pageIndex", "1");
                    HttpUtil.post(HttpApi.getKyinfoList(), params, new HttpUtil.AHandler(UPDATE_DATA_TAG, null, new MyAsyncHttpListener()));
                }
            }.sendEmptyMessageDelayed(0, 1000);

        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RequestParams params = new RequestParams();
                    params.put("categoryId", String.valueOf(categoryId));
                    // Still pageIndex 1 with the current pagesize, so the whole list is fetched
                    // again at a larger size rather than the next page.
                    params.put("pageSize", String.valueOf(pagesize));
                    params.put("pageIndex", "1");
                    HttpUtil.post(HttpApi.getKyinfoList(), params, new HttpUtil.AHandler(LOAD_MORE_DATA, null, new MyAsyncHttpListener()));
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image is wired to this listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
