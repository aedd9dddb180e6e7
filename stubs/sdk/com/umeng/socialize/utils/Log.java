/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.*), which no registry serves: its debug
 * log, handed on to Android's log.
 */
package com.umeng.socialize.utils;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
