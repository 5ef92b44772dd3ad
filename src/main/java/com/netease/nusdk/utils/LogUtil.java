package com.netease.nusdk.utils;

import android.util.Log;

/**
 * The SDK's error log.
 */
public class LogUtil {
    public static void log(String tag, String msg) {
        Log.e(tag, msg);
    }
}
