/*
 * Sends HTTP requests through one shared asynchronous client whose timeout, JSON content-type
 * header and user agent are set once when the class loads. The static get/post overloads are
 * chosen by the handler's static type and forward straight to that client. Two helpers pull a
 * named array or object out of a reply's "items" object and return null on any mismatch, and
 * isWifiActive reports whether a Wi-Fi network is connected. DownLoadFileHandler and AHandler turn
 * the client's callbacks into calls on listener interfaces that echo an int TAG request code and,
 * for some listener kinds, an extra object back to the caller.
 */
package com.quatenex.hanyuqiao.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpUtil {

    /**
     * One instance serves every static method here and every caller of getClient(), so the
     * settings below apply to all requests and any change made through getClient() affects all of
     * them.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    public final static int GET = 1;
    public final static int POST = 2;
    public AHandler aHandler;

    static {
        // 10000 ms, that is 10 seconds, applied by the client to both connecting and reading.
        client.setTimeout(10000);
        // Added as a default header, so it is sent with every request through this client,
        // whatever body the request carries.
        client.addHeader("Content-type", "application/json");
        // A fixed user agent string sent on every request, replacing the client's default.
        client.setUserAgent("zswlUserAgentAndroid");
    }

    /**
     * Returns its argument unchanged, so every URL passed in must already be absolute, like those
     * built by HttpApi.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return relativeUrl;
    }

    /**
     * Passing null as the params goes to the three-argument AsyncHttpResponseHandler overload,
     * because rHandler's static type matches only that one, and the request is sent with no
     * parameters.
     */
    public static void get(String urlPath, AsyncHttpResponseHandler rHandler) {
        get(urlPath, null, rHandler);
    }

    /**
     * Same forwarding as the two-argument get: null params, resolved to the
     * AsyncHttpResponseHandler overload below.
     */
    public static void post(String urlPath, AsyncHttpResponseHandler rHandler) {
        post(urlPath, null, rHandler);
    }

    /**
     * A JsonHttpResponseHandler argument picks this overload over the AsyncHttpResponseHandler one
     * because it is the more specific type; these typed overloads skip getAbsoluteUrl, which makes
     * no difference while that method returns its input.
     */
    public static void get(String urlPath, JsonHttpResponseHandler res) {
        client.get(urlPath, res);
    }

    public static void post(String urlPath, JsonHttpResponseHandler res) {
        client.post(urlPath, res);
    }

    public static void get(String urlPath, RequestParams params,
                           JsonHttpResponseHandler res) {
        client.get(urlPath, params, res);
    }

    public static void post(String urlPath, RequestParams params,
                            JsonHttpResponseHandler res) {
        client.post(urlPath, params, res);
    }

    // 获取text
    public static void get(String urlPath, TextHttpResponseHandler handler) {
        client.get(urlPath, handler);
    }

    public static void post(String urlPath, TextHttpResponseHandler handler) {
        client.post(urlPath, handler);
    }

    public static void get(String urlPath, RequestParams params,
                           TextHttpResponseHandler handler) {
        client.get(urlPath, params, handler);
    }

    public static void post(String urlPath, RequestParams params,
                            TextHttpResponseHandler handler) {
        client.post(urlPath, params, handler);
    }

    /**
     * Used with BinaryHttpResponseHandler subclasses such as DownLoadFileHandler, whose allowed
     * content types decide whether the reply reaches onSuccess.
     */
    public static void get(String urlPath, BinaryHttpResponseHandler bHandler) {
        client.get(urlPath, bHandler);
    }

    public static void post(String urlPath, BinaryHttpResponseHandler bHandler) {
        client.post(urlPath, bHandler);
    }

    /**
     * Returns the shared instance itself, so headers, cookies or timeouts changed on it carry over
     * to every later request from any caller.
     */
    public static AsyncHttpClient getClient() {
        return client;
    }

    /**
     * The AHandler path: a plain AsyncHttpResponseHandler receives the raw bytes, and the URL
     * passes through getAbsoluteUrl first.
     */
    public static void get(String urlPath, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(urlPath), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * 获取 JSONArray
     */
    public static JSONArray getJsonArrayFromResponse(JSONObject response, String dataFieldStr) {
        // Returns null when response is null, has no "items" object, or the named field is missing
        // or not an array: getJSONObject and getJSONArray throw JSONException, and the empty catch
        // turns it into null. Example: {"items":{"list":[1,2]}} with "list" gives [1,2], and with
        // "x" gives null.
        JSONArray data = null;
        if (response != null) {
            try {
                JSONObject body = response.getJSONObject("items");
                if (body != null) {
                    data = body.getJSONArray(dataFieldStr);
                }
            } catch (Exception e) {
            }
        }
        return data;
    }

    /**
     * Same rules as the array version: {"items":{"user":{"id":3}}} with "user" gives {"id":3},
     * while a missing "items", a missing field or a field that isn't an object gives null.
     */
    public static JSONObject getJsonObjectFromResponse(JSONObject response, String dataFieldStr) {
        JSONObject data = null;
        if (response != null) {
            try {
                JSONObject body = response.getJSONObject("items");
                if (body != null) {
                    data = body.getJSONObject(dataFieldStr);
                }
            } catch (Exception e) {
            }
        }
        return data;
    }


    /**
     * Looks the service up through the application context rather than the one passed in.
     * getAllNetworkInfo needs the ACCESS_NETWORK_STATE permission. A null manager or array yields
     * false.
     */
    public static boolean isWifiActive(Context icontext) {
        Context context = icontext.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // An exact, case-sensitive match on the type name; the first connected Wi-Fi
                    // entry returns true, and if none is found the loop ends and false is
                    // returned.
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Binary download handler that forwards the client's success and failure callbacks to
     * whichever listener its constructor received; each constructor sets only one listener, so
     * only that one is called.
     */
    public static class DownLoadFileHandler extends BinaryHttpResponseHandler {
        /**
         * Static, so every instance shares this list; the client compares the reply's Content-Type
         * against it and sends any other type to onFailure instead of onSuccess.
         */
        static String[] allowedContentTypes = new String[]{"application/octet-stream", "application/octet-stream"};
        private AsyncHttpListener asyncHttpListener;
        private HXAsyncHttpListener hxasyncHttpListener;
        /**
         * The caller's request code, returned to the listener on success so one listener can tell
         * several downloads apart; failures don't carry it.
         */
        private int TAG;
        private Object obj;

        public DownLoadFileHandler(int TAG, AsyncHttpListener asyncHttpListener) {
            super(allowedContentTypes);
            this.TAG = TAG;
            this.asyncHttpListener = asyncHttpListener;
        }

        public DownLoadFileHandler(int TAG, Object obj, HXAsyncHttpListener hxasyncHttpListener) {
            super(allowedContentTypes);
            this.TAG = TAG;
            this.hxasyncHttpListener = hxasyncHttpListener;
            this.obj = obj;
        }

        @Override
        public void onSuccess(int statusCode, byte[] binaryData) {
            // The superclass runs first, then the listener gets the status, body bytes and TAG,
            // plus obj for the HX listener.
            super.onSuccess(statusCode, binaryData);
            if (asyncHttpListener != null) {
                asyncHttpListener.onRequestSuccess(statusCode, binaryData, TAG);
            }

            if (hxasyncHttpListener != null) {
                hxasyncHttpListener.onRequestSuccess(statusCode, binaryData, TAG, obj);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            // Neither failure callback receives TAG or obj, so a listener shared by several
            // downloads can't tell which one failed.
            super.onFailure(statusCode, headers, binaryData, error);
            if (asyncHttpListener != null) {
                asyncHttpListener.onRequestFailure(statusCode, headers, binaryData, error);
            }

            if (hxasyncHttpListener != null) {
                hxasyncHttpListener.onRequestFailure(statusCode, headers, binaryData, error);
            }
        }

        public interface AsyncHttpListener {
            /**
             * @param statusCode
             * @param binaryData
             * @param TAG        requestCode用于表示哪次请求
             */
            void onRequestSuccess(int statusCode, byte[] binaryData, int TAG);

            /**
             * @param statusCode
             * @param headers
             * @param binaryData
             * @param error
             */
            void onRequestFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error);
        }

        public interface HXAsyncHttpListener {
            /**
             * @param statusCode
             * @param binaryData
             * @param tag        requestCode用于表示哪次请求
             * @param object     附加解析对象
             */
            void onRequestSuccess(int statusCode, byte[] binaryData, int tag, Object object);

            /**
             * @param statusCode
             * @param headers
             * @param binaryData
             * @param error
             */
            void onRequestFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error);
        }
    }

    /**
     * General response handler that delivers raw bytes to one of three listener kinds, picked by
     * the constructor used; the CompleteAsyncHttpListener kind is the only one that gets TAG and
     * obj back on failure as well as success.
     */
    public static class AHandler extends AsyncHttpResponseHandler {
        /** loopj 1.4.4 passes the reply to the main thread through a weak reference: each handler is kept here until it has finished */
        private static final Set<AHandler> RUNNING = Collections.synchronizedSet(new HashSet<AHandler>());
        /**
         * Exactly one of these three fields is set, by whichever constructor ran; the other two
         * stay null and are skipped in each callback.
         */
        private AsyncHttpListener asyncHttpListener;
        private HXAsyncHttpListener hxasyncHttpListener;
        private CompleteAsyncHttpListener completeAsyncHttpListener;
        private int TAG;
        private Object obj;

        public AHandler(int TAG, AsyncHttpListener asyncHttpListener) {
            this.TAG = TAG;
            this.asyncHttpListener = asyncHttpListener;
        }

        public AHandler(int TAG, Object obj, HXAsyncHttpListener hxasyncHttpListener) {
            this.TAG = TAG;
            this.hxasyncHttpListener = hxasyncHttpListener;
            this.obj = obj;
        }

        public AHandler(int TAG, Object obj, CompleteAsyncHttpListener completeAsyncHttpListener) {
            this.TAG = TAG;
            this.completeAsyncHttpListener = completeAsyncHttpListener;
            this.obj = obj;
        }

        {
            // The instance initializer runs before every constructor body, so all three
            // constructors register the handler. The set is synchronized because handlers are
            // added on the thread that builds them and removed on the thread that delivers
            // callbacks. AHandler doesn't override equals, so entries are matched by identity. A
            // handler built but never used for a request is never removed.
            RUNNING.add(this);
        }

        @Override
        public void onFinish() {
            // The client calls onFinish after success or failure, so removal here drops the last
            // strong reference held by this class and the handler can then be collected.
            super.onFinish();
            RUNNING.remove(this);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // Calls each non-null listener with the status, headers and body; TAG goes to all
            // three kinds, obj only to the HX and Complete kinds.
            super.onSuccess(statusCode, headers, response);
            if (asyncHttpListener != null) {
                asyncHttpListener.onRequestSuccess(statusCode, headers, response, TAG);
            }

            if (hxasyncHttpListener != null) {
                hxasyncHttpListener.onRequestSuccess(statusCode, headers, response, TAG, obj);
            }

            if (completeAsyncHttpListener != null) {
                completeAsyncHttpListener.onRequestSuccess(statusCode, headers, response, TAG, obj);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
            // AsyncHttpListener and HXAsyncHttpListener receive no TAG or obj on failure; only
            // CompleteAsyncHttpListener gets both.
            super.onFailure(statusCode, headers, errorResponse, throwable);
            if (asyncHttpListener != null) {
                asyncHttpListener.onRequestFailure(statusCode, headers, errorResponse, throwable);
            }

            if (hxasyncHttpListener != null) {
                hxasyncHttpListener.onRequestFailure(statusCode, headers, errorResponse, throwable);
            }
            if (completeAsyncHttpListener != null) {
                completeAsyncHttpListener.onRequestFailure(statusCode, headers, errorResponse, throwable, TAG, obj);
            }
        }

        public interface AsyncHttpListener {
            /**
             * @param statusCode
             * @param headers
             * @param response
             * @param TAG        requestCode用于表示哪次请求
             */
            void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG);

            /**
             * @param statusCode
             * @param headers
             * @param errorResponse
             * @param throwable
             */
            void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable);
        }

        public interface HXAsyncHttpListener {
            /**
             * @param statusCode
             * @param headers
             * @param response
             * @param tag        requestCode用于表示哪次请求
             * @param object     附加解析对象
             */
            void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int tag, Object object);

            /**
             * @param statusCode
             * @param headers
             * @param errorResponse
             * @param throwable
             */
            void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable);
        }

        /**
         * The richest of the three contracts: on failure it also gets the request's tag and
         * object, so one listener can serve several requests in flight and still tell their
         * failures apart.
         */
        public interface CompleteAsyncHttpListener {
            /**
             * @param statusCode
             * @param headers
             * @param response
             * @param tag        requestCode用于表示哪次请求
             * @param object     附加解析对象
             */
            void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int tag, Object object);

            /**
             * @param statusCode
             * @param headers
             * @param errorResponse
             * @param throwable
             */
            void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object object);
        }
    }
}
