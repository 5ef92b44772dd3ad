/*
 * Builds one event JSON from name, id, time, SDK version, device language and optional biz data,
 * stores it under the shared lock, and reports completion through callback. Each time a stored
 * event type reaches 20 rows, flush is called, so a ReportTask for that type is queued on the
 * tracker's handler.
 */
package com.netease.nusdk.datatracking;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nusdk.support.EventDatabase;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONObject;

public final class EventWriteTask implements Runnable {

    private EventTracker tracker;
    private final String eventName;
    private final ResponseCallback callback;
    private final String eventId;
    private final long time;
    private final JSONObject bizData;

    public EventWriteTask(EventTracker tracker,
                          String eventName, ResponseCallback callback, String eventId, long time, JSONObject bizData
    ) {
        this.tracker = tracker;
        this.eventName = eventName;
        this.callback = callback;
        this.eventId = eventId;
        this.time = time;
        this.bizData = bizData;
    }

    @Override
    public final void run() {
        // Taken before the check, so each branch below must unlock exactly once: the finally on
        // the write path, and the explicit unlock on the reject path.
        EventTracker.lock.lock();

        if (!TextUtils.isEmpty(eventName) && tracker.eventStore != null) {
            try {
                JSONObject event = new JSONObject();
                event.put("event", eventName);
                event.put("id", eventId);
                event.put("time", time);
                event.put("sdkVersion", "1.0.0");

                JSONObject contextObject = new JSONObject();
                WeakReference<Context> contextRef = new WeakReference<>(
                        (Context) ContextHolder.getInstance().value);
                Context context = contextRef.get();
                // With no Context held, locale is null, and putting a null "lang" leaves the key
                // out of the context object.
                Locale locale = context == null ? null :
                        (context.getResources().getConfiguration()).locale;
                contextObject.put("lang", locale == null ? null : locale.getLanguage());
                event.put("context", contextObject);
                if (bizData != null) {
                    event.put("biz", bizData);
                }

                // events whose name starts with "_nuexc_" are exceptions (type 0), all others type 1
                int type = !eventName.startsWith("_nuexc_") ? 1 : 0;

                EventDatabase store = tracker.eventStore;
                boolean inserted;
                if (store != null) {
                    if (type == 0) {
                        inserted = store.insertEvent(
                                0,
                                System.currentTimeMillis(),
                                event.toString()
                        );
                    } else {
                        inserted = store.insertEvent(
                                type,
                                System.currentTimeMillis(),
                                event.toString()
                        );
                    }
                } else {
                    inserted = false;
                }

                // The count is taken while still holding the lock, so it includes this insert. For
                // example, the 20th stored type 1 event posts a type 1 report, which ReportTask
                // then sends in batches of at most 20.
                if (inserted) {
                    long eventCount = tracker.eventStore.countEvents(type);
                    if (eventCount >= 20) {
                        //post report task.
                        tracker.flush(type);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                EventTracker.lock.unlock();
                // Runs after the lock is released and reports code 0 whenever the write path was
                // entered, including when an exception was caught above.
                callback.onResponse(0, "Finish inserting event.");
            }
        } else {
            EventTracker.lock.unlock();
            // Code -1 means nothing was written: the name was empty or no store is attached.
            callback.onResponse(-1, "Failed to start DB task.");
        }
    }
}
