/*
 * Counts activities that have started but not yet stopped, using the lifecycle callbacks. It tells
 * the listener once when the count rises from zero and once when it falls back to zero.
 */
package com.netease.nusdk.support;

import android.app.Activity;

public final class ActivityCounter extends ActivityCallbacks
{
    private final ForegroundListener listener;
    private int activeCount;
    
    public ActivityCounter(final ForegroundListener listener) {
        this.activeCount = 0;
        this.listener = listener;
    }
    
    @Override
    public final void onActivityStarted(final Activity activity) {
        // Post-increment compares the old value, so 0→1 fires onForeground but 1→2 does not.
        if (this.activeCount++ == 0) {
            this.listener.onForeground();
        }
    }
    
    @Override
    public final void onActivityStopped(final Activity activity) {
        if (--this.activeCount == 0) {
            this.listener.onBackground();
        }
    }
}
