/*
 * Wraps the records read for one report together with a weak Context reference. buildPayload turns
 * them into a JSON body of caller fields, a device "common" object and the event list. getEventIds
 * collects their row ids, which the upload path uses to mark and later delete the rows.
 */
package com.netease.nusdk.datatracking;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nusdk.support.LoginRequest;
import com.netease.nusdk.support.SystemInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventBatch {

    /**
     * Synchronized list of EventRecord objects, filled by ReportTask through addAll right after
     * construction.
     */
    final List events;

    /**
     * Weak, so the batch does not keep the Context alive; a cleared reference only drops pkg_name
     * and device_id from the payload.
     */
    private WeakReference contextRef;

    public EventBatch(Context context) {
        events = Collections.synchronizedList((new ArrayList()));
        contextRef = new WeakReference(context);
    }

    /**
     * Returns null for an empty batch. Otherwise any exception after the object is created is
     * printed and the partly filled payload is returned, for example without "events" if building
     * the common block failed.
     */
    public final JSONObject buildPayload(Map params) {
        if (events.isEmpty()) {
            return null;
        } else {
            JSONObject payload = new JSONObject();
            try {
                if (params != null && !params.isEmpty()) {
                    Set keys = params.keySet();
                    String key;
                    // The put sits in the loop's update clause, so each key is read by next() in
                    // the body before it is copied.
                    for (Iterator iterator = keys.iterator(); iterator.hasNext();
                        payload.put(key, params.get(key))) {
                        key = (String) iterator.next();
                    }
                }

                JSONObject common = new JSONObject();
                common.put("device_brand", SystemInfo.getDeviceBrand());
                common.put("device_model", SystemInfo.getDeviceModel());
                common.put("device_memory", SystemInfo.getTotalMemory());
                common.put("os", "android");
                common.put("os_ver", SystemInfo.getOsVersion());

                Context context = contextRef != null ? (Context) contextRef.get() : null;
                if (context != null) {
                    common.put("pkg_name", context.getPackageName());
                    common.put("device_id", LoginRequest.getDeviceId(context));
                }

                payload.put("common", common);

                JSONArray eventArray = new JSONArray();
                String eventJson;

                // Events are deduplicated by exact JSON text: two records with identical json add
                // one array entry, and a record whose text fails to parse is skipped without
                // stopping the rest.
                Set jsonSet = new HashSet();
                for (Iterator iterator = events.iterator(); iterator.hasNext();
                    ) {
                    Object object = iterator.next();
                    JSONObject event;

                    if (object != null) {
                        eventJson = ((EventRecord) object).json;
                        if (!TextUtils.isEmpty(eventJson) && !jsonSet.contains(eventJson)) {
                            try {
                                event = new JSONObject(eventJson);
                                eventArray.put(event);
                                jsonSet.add(eventJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                //event list
                payload.put("events", eventArray);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return payload;
        }
    }

    /**
     * Returns the distinct rowIds of non-null records, or null when the batch is empty.
     */
    public final Set getEventIds() {
        if (events.isEmpty()) {
            return null;
        } else {
            Set ids = new HashSet();

            EventRecord record;
            for (Iterator iterator = this.events.iterator(); iterator.hasNext();
                 ) {
                record = (EventRecord) iterator.next();
                if (record != null) {
                    ids.add(record.rowId);
                }
            }

            return ids;
        }
    }
}
