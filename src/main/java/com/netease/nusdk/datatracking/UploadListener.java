package com.netease.nusdk.datatracking;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.support.DataTrackingLog;

final class UploadListener implements IHttpListener {

    private EventTracker tracker;

    private final EventBatch batch;

    UploadListener(EventTracker tracker, EventBatch batch) {
        this.tracker = tracker;
        this.batch = batch;
    }

    /**
     * Only a successful call whose reply state is 0 marks the batch's rows uploaded and removes
     * them; every other outcome is only logged, and the rows are sent again by a later report.
     */
    @Override
    public final void response(boolean success, IPR response, String notes) {
        if (success) {
            // Reply layout: a one-byte state, then a UTF-8 message with a ULEB128 length prefix.
            int state = response.readU8();
            String message = response.readUTF8AsStringWithULEB128Length();
            if (state == 0) {
                tracker.eventStore.markEventsUploaded(batch.getEventIds());
                // Reports query rows of any state, so uploaded rows are removed to be sent only once.
                tracker.eventStore.deleteEvents(batch.getEventIds());
                DataTrackingLog.debug(EventTracker.ModuleTag, "Succeed to upload exception data.");
            } else {
                DataTrackingLog.error(EventTracker.ModuleTag, "Failed to upload exception data: state = " + state + " message = " + message);
            }
        } else {
            DataTrackingLog.error(EventTracker.ModuleTag, "Failed to upload exception data: notes = " + notes);
        }
    }
}
