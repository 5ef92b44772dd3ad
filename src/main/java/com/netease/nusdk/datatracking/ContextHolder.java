/*
 * Process-wide holder whose inherited value is read as the Context by event writing and reporting;
 * it is created lazily, once, through double-checked locking.
 */
package com.netease.nusdk.datatracking;

import com.netease.nusdk.support.ValueHolder;

public class ContextHolder extends ValueHolder {
    private static volatile ContextHolder instance = null;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        if (instance == null) {
            synchronized (ContextHolder.class) {
                if (instance == null) {
                    instance = new ContextHolder();
                }
            }
        }
        return instance;
    }
}
