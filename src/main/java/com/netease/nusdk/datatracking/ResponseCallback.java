/*
 * Completion callback for EventWriteTask: 0 after a write attempt, -1 when rejected.
 */
package com.netease.nusdk.datatracking;

public interface ResponseCallback {

    void onResponse(int code, String message);

}
