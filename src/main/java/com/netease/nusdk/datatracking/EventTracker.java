/*
 * Singleton hub of the tracking module. Writers and reports reach the store through eventStore
 * under the shared lock. flush posts a ReportTask for one event type onto handler, and each
 * ReportTask hands its queried records to uploadEvents, which serializes them into a binary
 * request whose reply goes to an UploadListener. The timer and periodicTask are created here, but
 * FlushScheduler schedules them.
 */
package com.netease.nusdk.datatracking;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.support.EventDatabase;
import com.netease.nusdk.support.DataTrackingLog;
import com.netease.nusdk.support.LoginRequest;
import com.netease.nusdk.support.SystemInfo;
import com.netease.nusdk.utils.Utils;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class EventTracker {

    static final String ModuleTag = "NUSDK_EXC_DT";

    private static volatile EventTracker instance;

    /**
     * Service and command identifiers passed with every upload request to ComReq.
     */
    private static int kServiceId = 537;
    private static int kCommandId = 538;
    public static volatile boolean enabled = false;


    /**
     * Runs periodicTask, which may be scheduled only once, since a TimerTask cannot be scheduled
     * twice.
     */
    final Timer timer;
    final PeriodicTask periodicTask;

    CommonParamsProvider paramsProvider;

    /**
     * Shared by EventWriteTask and ReportTask so an insert and its count never interleave with a
     * report's count, query and mark steps.
     */
    static final Lock lock = new ReentrantLock();

    public EventDatabase eventStore;

    public HandlerThread handlerThread;
    /**
     * Queue for ReportTasks; while it is null, flush does nothing and requested reports are
     * dropped.
     */
    public Handler handler;


    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }

        return instance;
    }

    private EventTracker() {
        timer = new Timer();
        periodicTask = new PeriodicTask(this);

    }

    /**
     * type selects which stored events are reported: 0 for "_nuexc_" exception events, 1 for the
     * rest. The report runs later on the handler's thread, not in the caller.
     */
    final void flush(int type) {
        if (handler == null) {
            return;
        }

        handler.post(new ReportTask(this, type));


    }

    /**
     * Writes, in order, a one-byte event count, app and device header fields, then eleven fields
     * per event read from its "biz" object; missing fields become empty strings or 0 through the
     * opt getters.
     */
    final void uploadEvents(Context context, List eventList, EventBatch batch) {
        DataTrackingLog.debug(ModuleTag, "Start to upload exception data: size = " + eventList.size());
        try {
            IPW writer = new IPW();

            // The count goes into one byte; ReportTask queries at most 20 records, so it fits.
            writer.writeU8(eventList.size());
            writer.writeUTF8WithLength(Utils.getAppId(context), 2);
            writer.writeUTF8WithLength(Utils.getChannelId(context), 2);
            writer.writeUTF8WithLength(context.getPackageName(), 2);
            writer.writeUTF8WithLength(SystemInfo.getDeviceBrand(), 2);
            writer.writeUTF8WithLength(SystemInfo.getDeviceModel(), 2);
            writer.writeUTF8WithLength(LoginRequest.getDeviceId(context), 2);
            writer.writeU8((int)SystemInfo.getTotalMemory());
            writer.writeUTF8WithLength("android", 2);
            writer.writeUTF8WithLength(SystemInfo.getOsVersion(), 2);

            for (int i = 0; i < eventList.size();i++) {
                EventRecord record = (EventRecord) eventList.get(i);
                JSONObject event = new JSONObject(record.json);
                String biz = event.optString("biz");
                // biz is read as text and reparsed. An event without biz yields an empty string,
                // the parse throws, and the whole batch is abandoned with only an error logged.
                JSONObject bizObject = new JSONObject(biz);

                String channelUserId = bizObject.optString("channelUserId");
                String pkgName = bizObject.optString("pkgName");
                String className = bizObject.optString("className");
                String methodName = bizObject.optString("methodName");
                long time = bizObject.optLong("time");
                String threadName = bizObject.optString("threadName");
                String threadState = bizObject.optString("threadState");
                String nuVer = bizObject.optString("nuVer");
                String appVer = bizObject.optString("appVer");
                long availableMemory = bizObject.optLong("availableMemory");
                String detail = bizObject.optString("detail");


                writer.writeUTF8WithLength(channelUserId, 2);
                writer.writeUTF8WithLength(pkgName, 2);
                writer.writeUTF8WithLength(className, 2);
                writer.writeUTF8WithLength(methodName, 2);
                writer.writeU64(time);
                writer.writeUTF8WithLength(threadName, 2);
                writer.writeUTF8WithLength(threadState, 2);
                writer.writeUTF8WithLength(nuVer, 2);
                writer.writeUTF8WithLength(appVer, 2);
                writer.writeU64(availableMemory);
                writer.writeUTF8WithLength(detail, 2);
            }

            ComReq request = new ComReq();

            // The listener keeps the batch so its row ids can be marked uploaded and deleted once
            // the server accepts it.
            UploadListener listener = new UploadListener(this, batch);
            request.request(
                    context,
                    writer,
                    kServiceId,
                    kCommandId,
                    listener);

        } catch (Exception e) {
            DataTrackingLog.error(ModuleTag, "Failed to upload exception data: " + e.toString());
        }
    }

}
