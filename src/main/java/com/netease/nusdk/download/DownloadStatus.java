package com.netease.nusdk.download;

/**
 * The states a download reports: Started, then one end state.
 */
public enum DownloadStatus {
	Started, Finished, Error, Canceled, Stopped
}
