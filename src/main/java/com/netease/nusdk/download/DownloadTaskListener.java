package com.netease.nusdk.download;

/**
 * Hears the status of a download, on the task's handler.
 */
public interface DownloadTaskListener {
	void onStatusChanged(DownloadStatus status);
}
