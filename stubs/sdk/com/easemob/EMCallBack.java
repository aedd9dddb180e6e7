/*
 * Stand-in for the Easemob chat SDK (com.easemob.*), which no registry serves: the callback that
 * the chat calls report to.
 */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
