package com.netease.nusdk.g;

/**
 * 视图状态监听接口
 */
public interface ViewStateListener {

    /**
     * 状态发生变化
     */
    void onStateChanged(boolean checked);
}
