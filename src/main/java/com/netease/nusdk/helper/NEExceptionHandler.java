/*
 * Installs itself as the process-wide default uncaught-exception handler, keeping whatever handler
 * was installed before, and on the first init it sets up the event tracker: foreground/background
 * counting, an event database, a background database thread and a delayed flush on the main
 * thread. When a crash arrives it builds a JSON record of stack traces, versions, user id, thread
 * state and available memory, then posts a write task for it to the tracker's database thread. The
 * previous handler is reached only through the callback's onResponse. This class calls it directly
 * when assembly or scheduling fails; otherwise the callback is handed to the write task.
 */
package com.netease.nusdk.helper;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.datatracking.AppStateListener;
import com.netease.nusdk.datatracking.ContextHolder;
import com.netease.nusdk.datatracking.EventTracker;
import com.netease.nusdk.datatracking.EventWriteTask;
import com.netease.nusdk.datatracking.FlushScheduler;
import com.netease.nusdk.datatracking.ResponseCallback;
import com.netease.nusdk.support.ActivityCounter;
import com.netease.nusdk.support.EventDatabase;
import com.netease.nusdk.support.DataTrackingLog;
import com.netease.nusdk.support.SystemInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.UUID;

import org.json.JSONObject;

public class NEExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile NEExceptionHandler INSTANCE;
    private Application mApplication;
    /**
     * Captured in init before this object replaces it, so it holds the earlier handler, or null if
     * none was set.
     */
    Thread.UncaughtExceptionHandler mDefaultHandler;

    private NEExceptionHandler() {
    }

    public static NEExceptionHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (NEExceptionHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NEExceptionHandler();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The order matters: reading the current default before setting this one is what preserves the
     * earlier handler for chaining.
     */
    public void init(Application application) {
        mApplication = application;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // 初始化数据上报功能
        EventTracker eventTracker = EventTracker.getInstance();
        // The static enabled flag makes the tracker setup run once per process; later calls only
        // log.
        if (!EventTracker.enabled) {
            DataTrackingLog.debug("NUSDK_EXC_DT", "NUSDK datatracking: initializing");
            // 标记已初始化
            EventTracker.enabled = true;
            // 前后台监听
            AppStateListener listener = new AppStateListener(eventTracker);
            application.registerActivityLifecycleCallbacks(new ActivityCounter(listener));
            ContextHolder.getInstance().value = application;
            // 数据库初始化
            eventTracker.eventStore = new EventDatabase(application, "nusdk_exc_dt_db", null, 2);
            // The thread must be started before getLooper, which returns null for a thread that is
            // not alive.
            eventTracker.handlerThread = new HandlerThread("dt_nusdk_db", Process.THREAD_PRIORITY_BACKGROUND);
            eventTracker.handlerThread.start();
            // This handler is the one recordException checks for null to decide whether a write
            // can be scheduled.
            eventTracker.handler = new Handler(eventTracker.handlerThread.getLooper());
            // 延迟上报数据
            Handler mainHandler = new Handler(Looper.getMainLooper());
            FlushScheduler flusher = new FlushScheduler(eventTracker);
            // The first flush runs on the main looper 500 ms after init returns.
            mainHandler.postDelayed(flusher, 500);
        } else {
            DataTrackingLog.debug("NUSDK_EXC_DT", "NUSDK datatracking: already initialized");
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // With a null thread or throwable nothing is recorded and control goes straight to the
        // previous handler.
        if (null != thread && null != throwable) {
            // Chaining inside onResponse means the previous handler runs only once the callback is
            // answered, not when this method returns.
            recordException(thread, throwable, new ResponseCallback() {
                @Override
                public void onResponse(int errorCode, String description) {
                    if (null != mDefaultHandler) {
                        mDefaultHandler.uncaughtException(thread, throwable);
                    }
                }
            });
        } else {
            if (null != mDefaultHandler) {
                mDefaultHandler.uncaughtException(thread, throwable);
            }
        }
    }

    /**
     * Failures never throw out of here; each failure path answers the callback with -1 and a
     * message and stores nothing.
     */
    private void recordException(Thread thread, Throwable throwable, ResponseCallback callback) {
        JSONObject detailInfo = new JSONObject();
        try {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            Throwable cause = throwable.getCause();
            // printStackTrace already includes the Caused by sections, so each cause's trace is
            // printed again on its own here.
            while (null != cause) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            // Closing the PrintWriter flushes it into the StringWriter, so toString below sees the
            // full text.
            printWriter.close();
            String detail = writer.toString();
            writer.close();
            NEOnlineCurrentAccount myAccount = SystemInfo.getInstance().account;
            // Stays the empty string when there is no current account or it has no online user.
            String channelUserId = "";
            if (null != myAccount) {
                NEOnlineUser user = myAccount.getOnlineUser();
                if (null != user) {
                    channelUserId = user.getChannelUserId();
                }
            }
            detailInfo.put("nuVer", NEConst.NUSDK_VERSION);
            detailInfo.put("appVer", SystemInfo.getAppVersion(mApplication));
            detailInfo.put("channelUserId", channelUserId);
            // This is the package of the Thread object's class, for example java.lang for a plain
            // Thread, not the crashing code's package; a null Package throws here and lands in the
            // catch.
            detailInfo.put("pkgName", thread.getClass().getPackage().getName());
            // An empty stack trace makes index 0 throw, which the catch turns into a -1 response.
            detailInfo.put("className", throwable.getStackTrace()[0].getClassName());
            detailInfo.put("methodName", throwable.getStackTrace()[0].getMethodName());
            detailInfo.put("time", System.currentTimeMillis());
            detailInfo.put("threadName", thread.getName());
            detailInfo.put("threadState", thread.getState().name());
            detailInfo.put("detail", detail);
            ActivityManager am = (ActivityManager) mApplication.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            detailInfo.put("availableMemory", memoryInfo.availMem);
        } catch (Exception e) {
            callback.onResponse(-1, "Failed to assemble exception info.");
            e.printStackTrace();
            return;
        }
        EventTracker eventTracker = EventTracker.getInstance();
        DataTrackingLog.debug("NUSDK_EXC_DT", "trackEvent:_nuexc_uncaught eventInfo:" + detailInfo.toString());
        long currentTimeMillis = System.currentTimeMillis();
        // A random UUID with its dashes removed gives a 32-character hex event id.
        String eventId = UUID.randomUUID().toString().replace("-", "");
        // handler is null when the tracker setup in init has not run, so the event cannot be
        // queued.
        if (eventTracker.handler == null) {
            DataTrackingLog.error("NUSDK_EXC_DT", "mDBHandler is null");
            callback.onResponse(-1, "Failed to start DB task.");
            return;
        }
        // 在数据库线程写入事件
        eventTracker.handler.post(new EventWriteTask(eventTracker, "_nuexc_uncaught", callback, eventId, currentTimeMillis, detailInfo));
    }

}
