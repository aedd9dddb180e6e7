/*
 * Checks that a reply from HttpUtil.get still reaches its listener when a garbage collection runs
 * while the reply is queued on the main thread. The request is sent, the test sleeps so the reply
 * can arrive and wait on the queue, a collection is requested, and only then is the main looper
 * drained. The reply must parse to resultStatus 1000.
 */
package com.quatenex.hanyuqiao.net;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.Backend;
import com.quatenex.hanyuqiao.model.BaseHttpBean;
import com.quatenex.hanyuqiao.parser.GsonParser;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Test
    public void deliversTheReplyEvenIfTheCollectorRunsBeforeTheMainThreadTakesIt() throws Exception {
        Backend.server();
        // A one-element array lets the anonymous listener record the reply; a null value means
        // nothing has arrived yet.
        final String[] reply = {null};
        HttpUtil.get(HttpApi.getCircleList(), new RequestParams(), new HttpUtil.AHandler(1, null,
                new HttpUtil.AHandler.CompleteAsyncHttpListener() {
                    @Override
                    public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int tag, Object object) {
                        reply[0] = new String(response);
                    }

                    @Override
                    public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object object) {
                        reply[0] = "failure";
                    }
                }));
        // the reply waits on the main thread's queue while the collector runs
        Thread.sleep(1000);
        // The reply has not been delivered yet, so anything held only weakly would be collected
        // here. The test passes only if the listener survives.
        System.gc();
        Backend.waitFor(() -> reply[0] != null);
        assertEquals(1000, GsonParser.getJsonToBean(reply[0], BaseHttpBean.class).resultStatus);
    }
}
