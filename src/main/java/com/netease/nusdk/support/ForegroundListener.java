/*
 * Callback pair that ActivityCounter fires when its count of started activities leaves zero or
 * returns to it.
 */
package com.netease.nusdk.support;

public interface ForegroundListener
{
    void onForeground();
    
    void onBackground();
}
