package com.netease.nusdk.utils;

import com.netease.nusdk.base.NeExecutor;
import com.netease.nusdk.download.DownloadTask;

/**
 * Starts downloads on the SDK's network executor.
 */
public class DownloadTaskManager {

    /** Returns the task once it is queued; its result comes through its listener. */
    public DownloadTask startTask(DownloadTask task, boolean highPriority) {
        NeExecutor.instance().getNetworkIO().execute(task);
        return task;
    }
}
