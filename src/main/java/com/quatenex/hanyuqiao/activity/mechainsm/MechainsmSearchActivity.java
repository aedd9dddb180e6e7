/*
 * Searches organisations by text and shows the results in a pull-to-refresh list. Tapping a row
 * opens MechainsmDetailActivity with that row's orgId as the "orgid" extra. A tap on tv_found
 * sends the first search, and myRefreshListener sends it again as a refresh or a larger load-more.
 * All three requests share MyAsyncHttpListener, which switches on the request tag, parses the body
 * into MechainsmVoiceObj and passes its list to the adapter. The search text is never stored: it
 * is read from et_search each time a request is built.
 */
package com.quatenex.hanyuqiao.activity.mechainsm;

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
import com.umeng.socialize.utils.Log;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.MechainsmViceAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.MechainsmVoiceObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.pulltorefresh.PullToRefreshLayout;
import com.quatenex.hanyuqiao.pulltorefresh.PullableListView;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.widgetview.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MechainsmSearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_found;
    private ClearEditText et_search;
    private PullableListView lv_search;
    private MechainsmViceAdapter viceAdapter;


    /**
     * Tags that AHandler hands back to the listener. Here LOAD_MORE_DATA is 2 and UPDATE_DATA_TAG
     * is 3. The three values only need to be distinct within this class.
     */
    private final static int GET_SEARCH_DATA_TAG = 1;

    private ProgressDialog dialog;
    /**
     * Starts as the adapter's empty list. Each successful response replaces this reference with
     * the parsed listData, so it can become null when a response has no list.
     */
    private List<MechainsmVoiceObj.MechainsmVoiceInfo> vicelist;


    private PullToRefreshLayout refresh_view;

    private final static int LOAD_MORE_DATA = 2;
    private final static int UPDATE_DATA_TAG = 3;

    /**
     * Row count for the next load-more. It starts at 15, grows by 5 after each successful
     * load-more and resets to 15 after a successful refresh. The first search and refresh ask for
     * 10 instead.
     */
    private int pagesize = 15;


    @Override
    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_found_search);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_found = (TextView) findViewById(R.id.tv_found);
        et_search = (ClearEditText) findViewById(R.id.et_search);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        lv_search = (PullableListView) findViewById(R.id.lv_search);


        iv_back.setOnClickListener(this);
        refresh_view.setOnRefreshListener(new myRefreshListener());
        tv_found.setOnClickListener(this);
        // Rows exist only after initData has set viceAdapter on the list, so viceAdapter is
        // already set whenever this listener fires.
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The cast expects each adapter item to be a MechainsmVoiceInfo. Its orgId is sent
                // as the int extra "orgid".
                int orgid = ((MechainsmVoiceObj.MechainsmVoiceInfo) viceAdapter.getItem(position)).orgId;
                Intent intent = new Intent();
                intent.putExtra("orgid", orgid);
                intent.setClass(mContext, MechainsmDetailActivity.class);
                startActivity(intent);

            }
        });
    }


    @Override
    public void initData() {
        // The list and adapter start empty. Nothing is requested until the user taps tv_found.
        vicelist = new ArrayList<MechainsmVoiceObj.MechainsmVoiceInfo>();
        viceAdapter = new MechainsmViceAdapter(mContext, vicelist);

        lv_search.setAdapter(viceAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();

                break;
            case R.id.tv_found:
                // An empty query is not blocked: the trimmed text is sent as searchContent even
                // when it is empty.
                String content = et_search.getText().toString().trim();

                if (!CommonUtils.isNetWorkConnected(this)) {
                    ToastUtil.showShort(getApplicationContext(), "当前网络不可用");

                } else {

                    // Each search makes a new dialog and stores it in the field, so the callback
                    // cancels the latest one. Tapping outside does not dismiss it.
                    dialog = new ProgressDialog(mContext);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage("正在加载...");
                    dialog.show();
                    RequestParams params = new RequestParams();
                    params.put("searchContent", content);
                    // First page of 10 rows. pageIndex is 1 in every request here, so results
                    // always start from the top.
                    params.put("pageSize", "10");
                    params.put("pageIndex", "1");

                    Log.d("weixun", HttpApi.searchOrgList() + params);

                    HttpUtil.post(HttpApi.searchOrgList(), params, new HttpUtil.AHandler(GET_SEARCH_DATA_TAG, null, new MyAsyncHttpListener()));
                }
                break;
            default:
                break;

        }
    }


    /**
     * Handles completion for the search, refresh and load-more requests. The branches parse the
     * body the same way and differ in which indicator they close and how they change pagesize.
     */
    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {
        @Override
        public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
            switch (TAG) {
                case GET_SEARCH_DATA_TAG: {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);

                        MechainsmVoiceObj vice = GsonParser.getJsonToBean(resoultData, MechainsmVoiceObj.class);
                        // Only resultStatus 1000 counts as success. Any other value shows
                        // resultMessage and keeps the current rows, and a null listData also
                        // leaves the adapter as it was.
                        if (vice.resultStatus == 1000) {

                            vicelist = vice.listData;

                            if (vicelist != null) {
                                viceAdapter.updateList(vicelist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, vice.resultMessage);

                        }
                    } catch (Exception e) {
                        // Along with printing the exception, a decoding or parsing error shows the
                        // same unstable-network toast that a failed request shows.
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
                    }
                    break;
                }
                case UPDATE_DATA_TAG:

                    if (refresh_view != null) {
                        refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                    // A successful refresh resets the load-more size to 15, so the next load-more
                    // starts small again.
                    pagesize = 15;
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);

                        MechainsmVoiceObj vice = GsonParser.getJsonToBean(resoultData, MechainsmVoiceObj.class);
                        if (vice.resultStatus == 1000) {
                            vicelist = vice.listData;

                            if (vicelist != null) {
                                viceAdapter.updateList(vicelist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, vice.resultMessage);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
                    }

                    break;


                case LOAD_MORE_DATA:

                    if (refresh_view != null) {
                        refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    // The size grows after the response. The first load-more sends 15 and this
                    // line makes the next send 20, then 25, and so on.
                    pagesize = pagesize + 5;
                    try {

                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);

                        MechainsmVoiceObj vice = GsonParser.getJsonToBean(resoultData, MechainsmVoiceObj.class);
                        if (vice.resultStatus == 1000) {


                            vicelist = vice.listData;

                            if (vicelist != null) {
                                viceAdapter.updateList(vicelist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, vice.resultMessage);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
                    }
                    break;


                default:
                    break;

            }

        }

        @Override
        public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
            // The tag is not checked, so every failure closes both pull indicators and cancels any
            // dialog. pagesize stays unchanged.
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
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // The Handler binds to the looper of the thread calling onRefresh and fires after 1000
            // ms. Unlike the search button, this path does no network check and shows no dialog.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The text is read when the delayed message fires. If the user edits the box
                    // after the last search, refresh sends the new text.
                    String content = et_search.getText().toString().trim();
                    RequestParams params = new RequestParams();
                    params.put("searchContent", content);
                    params.put("pageSize", "10");
                    params.put("pageIndex", "1");

                    Log.d("weixun", HttpApi.searchOrgList() + params);

                    HttpUtil.post(HttpApi.searchOrgList(), params, new HttpUtil.AHandler(UPDATE_DATA_TAG, null, new MyAsyncHttpListener()));
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 加载更多：以更大的pageSize重新请求第一页
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    String content = et_search.getText().toString().trim();
                    RequestParams params = new RequestParams();
                    params.put("searchContent", content);
                    // Sends the current pagesize, for example 15 on the first load-more, with the
                    // text currently in the box as searchContent.
                    params.put("pageSize", String.valueOf(pagesize));
                    params.put("pageIndex", "1");

                    Log.d("weixun", HttpApi.searchOrgList() + params);
                    HttpUtil.post(HttpApi.searchOrgList(), params, new HttpUtil.AHandler(LOAD_MORE_DATA, null, new MyAsyncHttpListener()));
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

}
