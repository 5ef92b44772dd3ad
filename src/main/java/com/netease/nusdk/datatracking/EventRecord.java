package com.netease.nusdk.datatracking;

/**
 * One stored row: rowId identifies it for state updates, and json holds the full event text.
 */
public final class EventRecord {

    long rowId;
    private int type;
    private long timestamp;
    String json;
    private int state;

    public EventRecord(long rowId1, int type2, long timestamp3, String json4) {
        rowId = rowId1;
        type = type2;
        timestamp = timestamp3;
        json = json4;
        state = 0;
    }
}
