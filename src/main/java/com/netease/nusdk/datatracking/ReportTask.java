/*
 * Sends one batch of stored events of a single type while holding the shared lock. It counts rows,
 * reads at most 20, logs a debug JSON body, marks the rows uploading and starts the binary upload.
 */
package com.netease.nusdk.datatracking;

import android.content.Context;

import com.netease.nusdk.support.DataTrackingLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class ReportTask implements Runnable {

    private EventTracker tracker;
    private final int type;

    ReportTask(EventTracker tracker, int type) {
        this.tracker = tracker;
        this.type = type;
    }

    @Override
    public final void run() {
        EventTracker.lock.lock();
        try {
            long count = tracker.eventStore != null ? tracker.eventStore.countEvents(type) : 0;
            if (count > 0 && tracker.eventStore != null) {
                // Caps a batch at 20 rows; with 47 stored, this run sends 20 and the rest wait for
                // later reports.
                if (count >= 20) {
                    count = 20;
                }

                DataTrackingLog.debug(EventTracker.ModuleTag, "startReportTask: count = " + count);

                List records = tracker.eventStore.queryEvents(type, (int)count);
                if (records == null || records.isEmpty()) {
                    // The finally below still releases the lock on this early return.
                    return;
                }

                WeakReference<Context> contextRef = new WeakReference<>((Context) ContextHolder.getInstance().value);
                EventBatch batch = new EventBatch(contextRef.get());

                batch.events.addAll(records);

                // Provider fields become top-level keys of the logged body, beside "common" and
                // "events", which are put later and win on a name clash.
                Map<String, Object> bodyWrapper = new HashMap<>();
                CommonParamsProvider provider = tracker.paramsProvider;

                if (provider != null) {
                    Map developerParams = provider.getCommonParams();
                    if (developerParams != null) {
                        bodyWrapper.putAll(developerParams);
                    }
                }

                // This body only feeds the debug log; the upload itself is serialized from records in
                // uploadEvents.
                JSONObject body = batch.buildPayload(bodyWrapper);

                DataTrackingLog.debug(
                        EventTracker.ModuleTag, "reportEvents: type = " + type + " body = " + (body != null ? body.toString() : null));

                // Rows are marked before the request starts; UploadListener later marks them
                // uploaded and deletes them only on a state 0 reply.
                tracker.eventStore.markEventsUploading(batch.getEventIds());
                tracker.uploadEvents(contextRef.get(), records, batch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            EventTracker.lock.unlock();
        }
    }
}
