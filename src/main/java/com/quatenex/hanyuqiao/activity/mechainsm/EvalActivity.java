/*
 * Shows a pull-to-refresh list of evaluations for one organisation, whose id arrives as the
 * "orgid" intent extra. initData sends the first request, and myRefreshListener sends refresh and
 * load-more requests. Each request goes through HttpUtil.post with its own tag. The one
 * MyAsyncHttpListener switches on that tag to close the matching progress indicator, parse the
 * JSON into EvalObj and pass its list to the adapter. The request builders and the callbacks share
 * the fields orgid, pagesize, dialog and refresh_view.
 */
package com.quatenex.hanyuqiao.activity.mechainsm;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.EvalAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.EvalObj;
import com.quatenex.hanyuqiao.model.MechainsmDetail;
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

public class EvalActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    /**
     * Sent as orgId on every request. It stays 0 when the intent has no extras, and Bundle.getInt
     * also gives 0 when the key is missing.
     */
    private int orgid;

    /**
     * Request tags that AHandler hands back to the listener. The values 1, 2 and 3 must stay
     * distinct within this class, or one response would run another branch.
     */
    private final static int GET_EVAL_DATA_TAG = 1;

    private ProgressDialog dialog;

    private PullableListView lv_evallist;

    private EvalAdapter evalAdapter;

    /**
     * Starts as the adapter's empty list. Each successful response then replaces this reference
     * with the parsed listData, so it can become null if a response has no list.
     */
    private List<MechainsmDetail.EvallInfo> evallist;


    private PullToRefreshLayout refresh_view;
    private final static int LOAD_MORE_DATA = 3;
    private final static int UPDATE_EVAL_DATA_TAG = 2;
    /**
     * Row count for the next load-more. It starts at 15, grows by 5 after each successful
     * load-more and goes back to 15 after a successful refresh. Failures leave it unchanged. The
     * first load and refresh ask for 10 instead.
     */
    private int pagesize = 15;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evall);

        iv_back = (ImageView) findViewById(R.id.iv_back);

        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        lv_evallist= (PullableListView) findViewById(R.id.lv_evallist);

        refresh_view.setOnRefreshListener(new myRefreshListener());

        iv_back.setOnClickListener(this);

        // The adapter starts with an empty list, so the view can draw before any response arrives.
        evallist = new ArrayList<MechainsmDetail.EvallInfo>();
        evalAdapter=new EvalAdapter(mContext,evallist);
        lv_evallist.setAdapter(evalAdapter);
    }

    @Override
    public void initData() {

        // Without extras, orgid keeps its default of 0 and the request below still goes out with
        // orgId 0.
        if (getIntent().getExtras() != null) {
            orgid = getIntent().getExtras().getInt("orgid");

        }
        // When offline, no request is sent and no dialog is made, so the list stays empty until
        // the user pulls to refresh.
        if (!CommonUtils.isNetWorkConnected(this)) {
            ToastUtil.showShort(getApplicationContext(), "当前网络不可用");

        } else {
            // Kept in a field so the success or failure callback can cancel it. Tapping outside
            // does not dismiss it.
            dialog = new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("正在加载...");
            dialog.show();
            RequestParams params = new RequestParams();
            // First page of 10 rows. pageIndex is 1 in every request in this class.
            params.put("pageSize", "10");
            params.put("pageIndex", "1");
            params.put("orgId",String.valueOf(orgid));


            Log.d("weixun", HttpApi.getEvalList() + params);
            // The tag given to AHandler comes back in onRequestSuccess or onRequestFailure and
            // picks the branch there. The null is returned as obj and is not read.
            HttpUtil.post(HttpApi.getEvalList(), params, new HttpUtil.AHandler(GET_EVAL_DATA_TAG, null, new MyAsyncHttpListener()));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;

        }
    }


    /**
     * Handles completion for all three request kinds. The success branches parse the body the same
     * way and differ only in which indicator they close and how they change pagesize.
     */
    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

        @Override
        public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
            switch (TAG) {
                case GET_EVAL_DATA_TAG: {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);

                        EvalObj eval = GsonParser.getJsonToBean(resoultData, EvalObj.class);
                        // Only resultStatus 1000 counts as success. Any other value shows the
                        // server's resultMessage and leaves the rows as they were, and a null
                        // listData also leaves the adapter untouched.
                        if (eval.resultStatus == 1000) {
                            evallist = eval.listData;

                            if (evallist != null) {
                                evalAdapter.updateList(evallist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, eval.resultMessage);

                        }
                    } catch (Exception e) {
                        // Any exception while decoding or parsing is only printed. No toast is
                        // shown, and the list keeps its old rows.
                        e.printStackTrace();
                    }
                    break;
                }
                case UPDATE_EVAL_DATA_TAG:

                    refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);

                    // A successful refresh resets the load-more size, so the next load-more asks
                    // for 15 rows again.
                    pagesize = 15;
                    try {

                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);

                        EvalObj eval = GsonParser.getJsonToBean(resoultData, EvalObj.class);
                        if (eval.resultStatus == 1000) {
                            evallist = eval.listData;

                            if (evallist != null) {
                                evalAdapter.updateList(evallist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, eval.resultMessage);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                case LOAD_MORE_DATA:

                    if (refresh_view != null) {
                        refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    // The size grows after the response arrives. The first load-more sends 15 and
                    // this line makes the next one send 20, then 25, and so on.
                    pagesize = pagesize + 5;
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);

                        EvalObj eval = GsonParser.getJsonToBean(resoultData, EvalObj.class);
                        if (eval.resultStatus == 1000) {
                            evallist = eval.listData;

                            if (evallist!= null) {
                                evalAdapter.updateList(evallist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, eval.resultMessage);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                default:
                    break;

            }
        }

        @Override
        public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
            // The tag is not checked here. Whichever request failed, both pull indicators are
            // closed and the dialog is cancelled, while pagesize stays as it was.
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
            // The Handler binds to the looper of the thread that calls onRefresh. It runs
            // handleMessage after a 1000 ms delay, so the request goes out one second after the
            // pull.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    RequestParams params = new RequestParams();
                    params.put("pageSize", "10");
                    params.put("pageIndex", "1");
                    params.put("orgId",String.valueOf(orgid));

                    HttpUtil.post(HttpApi.getEvalList(), params, new HttpUtil.AHandler(UPDATE_EVAL_DATA_TAG, null, new MyAsyncHttpListener()));
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 加载更多：以更大的pageSize重新请求第一页
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RequestParams params = new RequestParams();
                    // Sends the current pagesize, for example 15 on the first load-more. Because
                    // pageIndex stays 1, updateList gets the whole list from row one instead of a
                    // next page.
                    params.put("pageSize", String.valueOf(pagesize));
                    params.put("pageIndex", "1");
                    params.put("orgId",String.valueOf(orgid));

                    HttpUtil.post(HttpApi.getEvalList(), params, new HttpUtil.AHandler(LOAD_MORE_DATA, null, new MyAsyncHttpListener()));
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
