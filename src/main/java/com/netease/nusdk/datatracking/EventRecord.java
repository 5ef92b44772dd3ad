/*
 * One stored event row: rowId identifies it for marking and deletion, and json is the event text
 * that reports parse.
 */
package com.netease.nusdk.datatracking;

public final class EventRecord {

    long rowId;
    private int type;
    private long timestamp;
    String json;
    private int state;

    public EventRecord(long rowId, int type, long timestamp, String json) {
        this.rowId = rowId;
        this.type = type;
        this.timestamp = timestamp;
        this.json = json;
        state = 0;
    }
}
