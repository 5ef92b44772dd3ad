package com.netease.nusdk.support;

import android.util.Log;

/**
 * Adds the "DT_" prefix to every tag and maps levels 1 to 4 to Log.d, Log.i, Log.w and Log.e.
 */
public final class Logger2
{
    /**
     * Set to true in the static initializer; when it is false every public method does nothing.
     */
    private static boolean enabled;
    
    static {
        Logger2.enabled = true;
    }
    
    public static void debug(final String s, final String s2) {
        if (Logger2.enabled) {
            log(s, s2, 1);
        }
    }
    
    public static void info(final String s, final String s2) {
        if (Logger2.enabled) {
            log(s, s2, 2);
        }
    }
    
    public static void warning(final String s, final String s2) {
        if (Logger2.enabled) {
            log(s, s2, 3);
        }
    }
    
    public static void error(final String s, final String s2) {
        if (Logger2.enabled) {
            log(s, s2, 4);
        }
    }
    
    private static void log(final String str, final String s, final int n) {
        final String concat = "DT_".concat(String.valueOf(str));
        // Level 0 maps to Log.v but no public method passes it; any other level logs nothing.
        switch (n) {
            default: {
                return;
            }
            case 0: {
                Log.v(concat, s);
                return;
            }
            case 1: {
                Log.d(concat, s);
                return;
            }
            case 2: {
                Log.i(concat, s);
                return;
            }
            case 3: {
                Log.w(concat, s);
                return;
            }
            case 4: {
                Log.e(concat, s);
            }
        }
    }
}
