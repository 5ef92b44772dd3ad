/*
 * Connects an activity's lifecycle to NPSDKHelper. onCreate and onCreateWithOptions start SDK
 * initialization. onStart, onResume, onPause, onStop and onDestroy forward to the helper's
 * matching calls. applicationInit, applicationDestroy, onNewIntent and onRestart only log. The
 * result of initialization reaches the caller through the listener held by InitListenerFactory,
 * and only when Utils.isInitListenerSupport accepts the activity and a listener is set.
 * onCreateWithOptions first turns a JSON string into a CallerConfig, while onCreate passes none.
 * Activity results go to the TwitterPlatform singleton.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.netease.npsdk.helper.CallerConfig;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.usercenter.thirdlogin.TwitterPlatform;
import com.netease.nusdk.base.IActivityStub;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStubImpl implements IActivityStub {
    public String TAG = "NUSDK_npsdk_abroad";
    public final static int OK = 1;
    /**
     * Starts true and is cleared by onStop once the process has left the foreground; nothing in
     * this class sets it back to true.
     */
    private boolean isAppForeground;

    public ActivityStubImpl() {
        isAppForeground = true;
    }

    /**
     * Asks PackageManager for the label of the context's own package and casts the CharSequence it
     * returns to String.
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch(PackageManager.NameNotFoundException e) {

        }
        return (String) packageManager
                .getApplicationLabel(applicationInfo);
    }

    @Override
    public void applicationDestroy(Activity activity) {
        Log.e(TAG, "applicationDestroy");
    }

    @Override
    public void applicationInit(Activity activity) {
        Log.e(TAG, "applicationInit");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult");
        // Every result is passed on whatever its requestCode or resultCode; no filtering happens
        // here.
        TwitterPlatform.getInstance().onActivityResult(requestCode, resultCode,
                data);
    }

    @Override
    public void onCreate(final Activity activity) {
        // The initialization below passes a null config, unlike onCreateWithOptions, which builds
        // one on every path.
        Log.e(TAG, "onCreate");
        /**
         * 初始化SDK
         */
        NPSDKHelper.init(activity, null, new NeInitCallBack() {
            /**
             * 初始化成功
             */
            @Override
            public void onInitSuccess() {
                // The second argument is empty on success; a failure passes its message.
                if (Utils.isInitListenerSupport(activity)) {
                    // Both checks must pass for the caller to hear anything; otherwise the success
                    // is dropped without even the log line.
                    if (InitListenerFactory.getInitListener() != null) {
                        InitListenerFactory.getInitListener()
                                .onResponse("success", "");
                        Log.e(TAG, "init success");
                    }
                }
            }

            @Override
            public void onInitFail(String msg) {
                // 初始化失败
                if (Utils.isInitListenerSupport(activity)) {
                    // Reports the SDK's failure message unchanged, under the same two checks as
                    // success.
                    if (InitListenerFactory.getInitListener() != null) {
                        InitListenerFactory.getInitListener()
                                .onResponse("fail", msg);
                        Log.e(TAG, "init failed.");
                    }
                }
            }
        });
    }

    @Override
    public void onCreateWithOptions(final Activity activity, String initOptions) {
        Log.e(TAG, "onCreateWithOptions");

        // A null or empty string gives the same default CallerConfig as unparsable JSON, with no
        // country or language set.
        CallerConfig callerConfig = null;
        if (!TextUtils.isEmpty(initOptions)) {
            try {
                JSONObject jsonObj = new JSONObject(initOptions);
                final String COUNTRY_KEY = "country";
                final String LANGUAGE_KEY = "language";
                // optString gives "" for a missing key, so {"country":"US"} yields countryCode
                // "US" and languageCode "", and "" still goes through
                // LanguageItem.getLanguageByCode.
                String countryCode = jsonObj.optString(COUNTRY_KEY);
                String languageCode = jsonObj.optString(LANGUAGE_KEY);
                // The language code is mapped by LanguageItem before it reaches the config; which
                // locale a code maps to is decided there.
                String locale = LanguageItem.getLanguageByCode(languageCode);
                callerConfig = new CallerConfig.Builder().setCountryCode(countryCode)
                        .setLanguage(locale).build();
            } catch (JSONException e) {
                Log.e(TAG, "parse initOptions excption");
                // A malformed string is not fatal: initialization still proceeds with the default
                // config.
                callerConfig = new CallerConfig.Builder().build();
            }
        } else {
            callerConfig = new CallerConfig.Builder().build();
        }
        /**
         * 初始化SDK
         */
        NPSDKHelper.init(activity, callerConfig, new NeInitCallBack() {

            @Override
            public void onInitSuccess() {

                // Same reporting as onCreate: nothing is sent unless both checks pass.
                if (Utils.isInitListenerSupport(activity)) {
                    if (InitListenerFactory.getInitListener() != null) {
                        InitListenerFactory.getInitListener()
                                .onResponse("success", "");
                        Log.e(TAG, "init success");
                    }
                }
            }

            @Override
            public void onInitFail(String msg) {

                if (Utils.isInitListenerSupport(activity)) {
                    if (InitListenerFactory.getInitListener() != null) {
                        InitListenerFactory.getInitListener()
                                .onResponse("fail", msg);
                        Log.e(TAG, "init failed.");
                    }
                }
            }

        });
    }

    @Override
    public void onStart(Activity activity) {
        Log.e(TAG, "onStart");
        NPSDKHelper.onStart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.e(TAG, "onDestroy");
        NPSDKHelper.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.e(TAG, "onNewIntent");
    }

    @Override
    public void onPause(Activity activity) {
        Log.e(TAG, "onPause");
        NPSDKHelper.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.e(TAG, "onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        Log.e(TAG, "onResume");
        NPSDKHelper.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.e(TAG, "onStop");
        // onStop runs for each activity that stops, so the flag is cleared only when the whole
        // process is no longer of foreground importance, not when another activity of the app
        // covers this one.
        if (!isAppOnForeground(activity)) {
            isAppForeground = false;
        }
        NPSDKHelper.onStop(activity);
    }

    /**
     * Scans the running processes for one named after the package with foreground importance. A
     * null list counts as background, and a matching process with IMPORTANCE_VISIBLE also returns
     * false.
     */
    public boolean isAppOnForeground(Activity activity) {
        Log.e(TAG, "isAppOnForeground");
        ActivityManager activityManager = (ActivityManager) activity
                .getApplicationContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
        String packageName = activity.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
