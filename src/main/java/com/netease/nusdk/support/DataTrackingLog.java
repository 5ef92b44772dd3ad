package com.netease.nusdk.support;

import android.util.Log;

/**
 * Adds the "DT_" prefix to every tag and maps levels 1 to 4 to Log.d, Log.i, Log.w and Log.e.
 */
public final class DataTrackingLog
{
    /**
     * Set to true in the static initializer; when it is false every public method does nothing.
     */
    private static boolean enabled;
    
    static {
        DataTrackingLog.enabled = true;
    }
    
    public static void debug(final String tag, final String message) {
        if (DataTrackingLog.enabled) {
            log(tag, message, 1);
        }
    }
    
    public static void info(final String tag, final String message) {
        if (DataTrackingLog.enabled) {
            log(tag, message, 2);
        }
    }
    
    public static void warning(final String tag, final String message) {
        if (DataTrackingLog.enabled) {
            log(tag, message, 3);
        }
    }
    
    public static void error(final String tag, final String message) {
        if (DataTrackingLog.enabled) {
            log(tag, message, 4);
        }
    }
    
    private static void log(final String tag, final String message, final int level) {
        final String prefixedTag = "DT_".concat(String.valueOf(tag));
        // Level 0 maps to Log.v but no public method passes it; any other level logs nothing.
        switch (level) {
            default: {
                return;
            }
            case 0: {
                Log.v(prefixedTag, message);
                return;
            }
            case 1: {
                Log.d(prefixedTag, message);
                return;
            }
            case 2: {
                Log.i(prefixedTag, message);
                return;
            }
            case 3: {
                Log.w(prefixedTag, message);
                return;
            }
            case 4: {
                Log.e(prefixedTag, message);
            }
        }
    }
}
