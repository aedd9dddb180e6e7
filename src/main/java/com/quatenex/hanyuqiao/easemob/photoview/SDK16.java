/*
 * Static helper that calls View.postOnAnimation, an API level 16 method, on the given view.
 */
package com.quatenex.hanyuqiao.easemob.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
class SDK16 {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
