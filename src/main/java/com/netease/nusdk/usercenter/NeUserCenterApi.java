/*
 * Fetches the app's server configuration (policy and agreement links, their versions, account and
 * ad flags, and a JSON announcement), keeps it in static fields and in the NEOnlineAppConfig
 * singleton, then answers display questions from it. init shows a blocking progress dialog, sends
 * the app and channel ids, and parses the reply in a fixed field order. It ends through
 * callBackToMainThread, which records success in the synchronized initialized flag, dismisses the
 * shared dialog and posts the listener result to the main thread. showInstruction and
 * shouldShowAnnouncement read whatever NEOnlineAppConfig holds, which init fills in on success.
 * editProfileInfo sends the current user's id and token with a new nickname and avatar.
 */
package com.netease.nusdk.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.support.SystemInfo;
import com.netease.nusdk.helper.NEOnlineAppConfig;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NeUserCenterApi {
    /**
     * Read and written only through the synchronized accessors below, so callers on different
     * threads see one consistent value.
     */
    private static boolean initialized = false;
    /**
     * Request and reply codes come in pairs that are passed together to ComReq.request; in each
     * pair the reply code is the request code plus one.
     */
    public static int APP_CONFIG_REQ = 0x0204;
    public static int APP_CONFIG_RESP = 0x0205;
    public static int HEAD_PORTRAIT_REQ = 0x0206;
    public static int HEAD_PORTRAIT_RESP = 0x0207;
    public static int SAVE_USER_REQ = 0x0208;
    public static int SAVE_USER_RESP = 0x0209;

    static String TAG = "NUSDK_UserCenterApi";

    /**
     * Created by init and dismissed and cleared by callBackToMainThread, so only the dialog from
     * the latest init is tracked.
     */
    private static ProgressDialog loadingDialog;
    /**
     * These hold the last values parsed by init and keep their defaults until a reply with state 0
     * arrives; each is also copied into NEOnlineAppConfig.
     */
    static String PRIVACY_POLICY_URL = "";
    static String USER_AGREEMENT_URL = "";
    static String CHILDREN_PRIVACY_URL = "";
    static int AGREEMENT_POPUP_FLAG = 0;
    static int CLOSE_ACCOUNT_FLAG = 0;
    static int PERSONAL_AD_FLAG = 0;
    static int PRIVACY_POLICY_VERSION = 0;
    static int USER_AGREEMENT_VERSION = 0;
    static int CHILDREN_PRIVACY_VERSION = 0;
    static int THIRDSDK_LIST_FLAG = 0;
    static String THIRDSDK_LIST_URL = "";
    /**
     * Filled from the announcement JSON. When that JSON is empty or fails to parse, these keep
     * their earlier values, and init still copies them to NEOnlineAppConfig.
     */
    static String announcementUrl = "";
    static int announcementVersion = 0;
    static int announcementType = 0;

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whatever thread the
     * reply arrives on.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public synchronized static boolean isInitialized() {
        return NeUserCenterApi.initialized;
    }

    public synchronized static void setInitialized(boolean initialized) {
        NeUserCenterApi.initialized = initialized;
    }

    /**
     * The dialog cannot be cancelled, so the user waits until callBackToMainThread dismisses it on
     * success, on failure, or on an exception while sending.
     */
    public static void init(Activity context, final NEOnlineInitListener initListener) {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(ResourceUtils.getString(context, "nu_a_initialize_message"));
        loadingDialog.show();
        try {
            IPW ipw = new IPW();
            // Each string goes out through writeUTF8WithLength(..., 2), and reply strings are read
            // with the matching readUTF8AsStringWithLength(2).
            ipw.writeUTF8WithLength(Utils.getAppId(context), 2);
            ipw.writeUTF8WithLength(Utils.getChannelId(context), 2);

            new ComReq().request(context, ipw, APP_CONFIG_REQ, APP_CONFIG_RESP, new IHttpListener() {
                @Override
                public void response(boolean result, IPR ipr, String msg) {
                    // A false result means the request itself failed. Otherwise the reply starts
                    // with a state byte and a message, and only state 0 carries the config.
                    if (result) {
                        int state = ipr.readU8();
                        String message = ipr.readUTF8AsStringWithLength(2);
                        if (state == 0) {
                            // The fields must be read in exactly this order because the reply has
                            // no tags, and reading one out of place shifts every value after it.
                            // The personal ad flag comes after the announcement string.
                            PRIVACY_POLICY_URL = ipr.readUTF8AsStringWithLength(2);
                            USER_AGREEMENT_URL = ipr.readUTF8AsStringWithLength(2);
                            CHILDREN_PRIVACY_URL = ipr.readUTF8AsStringWithLength(2);
                            AGREEMENT_POPUP_FLAG = ipr.readU8();
                            CLOSE_ACCOUNT_FLAG = ipr.readU8();
                            PRIVACY_POLICY_VERSION = ipr.readU8();
                            USER_AGREEMENT_VERSION = ipr.readU8();
                            CHILDREN_PRIVACY_VERSION = ipr.readU8();
                            THIRDSDK_LIST_FLAG = ipr.readU8();
                            THIRDSDK_LIST_URL = ipr.readUTF8AsStringWithLength(2);
                            String announcement = ipr.readUTF8AsStringWithLength(2);//json包
                            PERSONAL_AD_FLAG = ipr.readU8();
                            // The announcement is a JSON object with url, type and version keys.
                            // Missing keys fall back to an empty string or 0. A parse error leaves
                            // all three announcement fields untouched, because only the JSONObject
                            // constructor throws here.
                            if (!announcement.isEmpty()) {
                                try {
                                    JSONObject jsonData = new JSONObject(announcement);
                                    announcementUrl = jsonData.optString("url", "");
                                    announcementType = jsonData.optInt("type", 0);
                                    announcementVersion = jsonData.optInt("version", 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.e(TAG, "announcement config is empty!!!");
                            }

                            Log.e(TAG, "Get initial configuration success:");
                            Log.e(TAG, "privacyUrl = " + PRIVACY_POLICY_URL);
                            Log.e(TAG, "agreementUrl = " + USER_AGREEMENT_URL);
                            Log.e(TAG, "childrenUrl = " + CHILDREN_PRIVACY_URL);
                            Log.e(TAG, "agreementPopup = " + AGREEMENT_POPUP_FLAG);
                            Log.e(TAG, "closeAccount = " + CLOSE_ACCOUNT_FLAG);
                            Log.e(TAG, "privacyVersion = " + PRIVACY_POLICY_VERSION);
                            Log.e(TAG, "agreementVersion = " + USER_AGREEMENT_VERSION);
                            Log.e(TAG, "childrenVersion = " + CHILDREN_PRIVACY_VERSION);
                            Log.e(TAG, "thirdsdkFlag = " + THIRDSDK_LIST_FLAG);
                            Log.e(TAG, "thirdsdkUrl = " + THIRDSDK_LIST_URL);
                            Log.e(TAG, "announcementVersion = " + announcementVersion);
                            Log.e(TAG, "announcementUrl = " + announcementUrl);
                            Log.e(TAG, "announcementType = " + announcementType);
                            Log.e(TAG, "personalAdFlag = " + PERSONAL_AD_FLAG);

                            // showInstruction, shouldShowAnnouncement and NeUserHelpActivity read
                            // these values, so publishing them must happen before the success
                            // callback.
                            NEOnlineAppConfig.getInstance().setPrivacyUrl(PRIVACY_POLICY_URL);
                            NEOnlineAppConfig.getInstance().setAgreementUrl(USER_AGREEMENT_URL);
                            NEOnlineAppConfig.getInstance().setChildrenUrl(CHILDREN_PRIVACY_URL);
                            NEOnlineAppConfig.getInstance().setAgreementPopupFlag(AGREEMENT_POPUP_FLAG);
                            NEOnlineAppConfig.getInstance().setCloseAccountFlag(CLOSE_ACCOUNT_FLAG);
                            NEOnlineAppConfig.getInstance().setPrivacyVersion(PRIVACY_POLICY_VERSION);
                            NEOnlineAppConfig.getInstance().setAgreementVersion(USER_AGREEMENT_VERSION);
                            NEOnlineAppConfig.getInstance().setChildrenVersion(CHILDREN_PRIVACY_VERSION);
                            NEOnlineAppConfig.getInstance().setThirdSdkListFlag(THIRDSDK_LIST_FLAG);
                            NEOnlineAppConfig.getInstance().setThirdSdkListUrl(THIRDSDK_LIST_URL);
                            NEOnlineAppConfig.getInstance().setAnnouncementVersion(announcementVersion);
                            NEOnlineAppConfig.getInstance().setAnnouncementType(announcementType);
                            NEOnlineAppConfig.getInstance().setAnnouncementUrl(announcementUrl);
                            NEOnlineAppConfig.getInstance().setPersonalAdFlag(PERSONAL_AD_FLAG);
                            // Only the status "success" marks the SDK initialized. Every call in
                            // init passes an empty message to the listener.
                            NeUserCenterApi.callBackToMainThread("success", "", initListener);
                        } else {
                            NeUserCenterApi.callBackToMainThread("fail", "", initListener);
                            Log.e(TAG, "Get initial configuration failed: state = " + state + " message = " + message);
                        }
                    } else {
                        NeUserCenterApi.callBackToMainThread("fail", "", initListener);
                        Log.e(TAG, "Get initial configuration failed: result = false.");
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building or sending the request throws, so the dialog is still
            // dismissed and the listener still hears fail.
            NeUserCenterApi.callBackToMainThread("fail", "", initListener);
            Log.e(TAG, "Get initial configuration failed: throw exception.");
            e.printStackTrace();
        }
    }

    static void callBackToMainThread(final String statusCode, final String message, final NEOnlineInitListener initListener) {
        // The comparison ignores case, so "SUCCESS" also counts. Any other status, including
        // "fail", clears the flag.
        NeUserCenterApi.setInitialized(statusCode.equalsIgnoreCase("success"));
        // Nulling the field after dismiss means a later call finds no dialog and skips the
        // dismiss.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // A null listener is allowed: the flag and dialog are still updated, and only the
        // notification is skipped.
        if (initListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onResponse(statusCode, message);
                }
            });
        }
    }

    /**
     * Sends the current user's channel user id and token with the new nickname and avatar. The
     * local user object changes only after the server answers with state 0, and that success also
     * finishes the given activity.
     */
    public static void editProfileInfo(final Activity context, final String nickname, final String userAvatar) {
        Log.e(TAG, "editProfileInfo: appId = " + Utils.getAppId(context) + " channelId = " + Utils.getChannelId(context)
                + " userId = " + SystemInfo.getInstance().user.getChannelUserId()
                + " nickname  = " + nickname + " userAvatar = " + userAvatar);
        try {
            IPW ipw = new IPW();
            ipw.writeUTF8WithLength(Utils.getAppId(context), 2);
            ipw.writeUTF8WithLength(Utils.getChannelId(context), 2);
            ipw.writeUTF8WithLength(SystemInfo.getInstance().user.getChannelUserId(), 2);
            ipw.writeUTF8WithLength(SystemInfo.getInstance().user.getToken(), 2);
            ipw.writeUTF8WithLength(nickname, 2);
            ipw.writeUTF8WithLength(userAvatar, 2);

            new ComReq().request(context, ipw, SAVE_USER_REQ, SAVE_USER_RESP, new IHttpListener() {
                @Override
                public void response(boolean result, IPR ipr, String msg) {
                    if (result) {
                        int state = ipr.readU8();
                        String message = ipr.readUTF8AsStringWithLength(2);
                        if (state == 0) {
                            Log.e(TAG, "editProfileInfo success: nickname  = " + nickname + " userAvatar = " + userAvatar);
                            SystemInfo.getInstance().user.setNickName(nickname);
                            SystemInfo.getInstance().user.setUserAvatar(userAvatar);
                            // The success toast is shown before finish, using the activity as its
                            // context.
                            Toast.makeText(context, ResourceUtils.getString(context, "nu_a_toastmsg_save_success"), Toast.LENGTH_SHORT).show();
                            context.finish();
                        } else {
                            Log.e(TAG, "editProfileInfo failed: state = " + state + " message = " + message);
                            // A failing state with an empty message gives the user no visible
                            // feedback, only the log line.
                            if (!TextUtils.isEmpty(message)) {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Log.e(TAG, "editProfileInfo failed: result = false.");
                        Toast.makeText(context, ResourceUtils.getString(context, "nu_a_toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions while building or sending end here with a log line only; no toast is
            // shown and the activity stays open.
            Log.e(TAG, "editProfileInfo failed: throw exception.");
            e.printStackTrace();
        }
    }

    /**
     * 判断是否显示用户协议和隐私政策
     */
    public static boolean showInstruction(Activity context) {
        // Agreement state lives in the AgreeUserProtocol preferences. Each version defaults to
        // -10000 when it was never saved, so a device with no record counts as outdated unless the
        // config version is also -10000.
        SharedPreferences sharepreference = context.getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE);
        boolean isAgreed = sharepreference.getBoolean("isAgreed", false);
        int localPrivacyVersion = sharepreference.getInt("localPrivacyVersion", -10000);
        int localAgreementVersion = sharepreference.getInt("localAgreementVersion", -10000);
        int localChildrenVersion = sharepreference.getInt("localChildrenVersion", -10000);
        boolean privacyVersion = NEOnlineAppConfig.getInstance().getPrivacyVersion() != localPrivacyVersion;
        boolean agreementVersion = NEOnlineAppConfig.getInstance().getAgreementVersion() != localAgreementVersion;
        boolean childrenVersion = NEOnlineAppConfig.getInstance().getChildrenVersion() != localChildrenVersion;
        boolean urlEmpty = TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getPrivacyUrl()) && TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getAgreementUrl()) && TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getChildrenUrl());
        // The prompt is needed only when the popup flag is 1 and at least one of the three links
        // is non-empty, and then only if the user has not agreed or any stored version differs.
        // For example, flag 1, a privacy link set, isAgreed true, stored privacy version 3 and
        // config version 4 gives true; with all three versions matching it gives false.
        if (NEOnlineAppConfig.getInstance().getAgreementPopupFlag() == 1 && !urlEmpty) {
            if (!isAgreed || privacyVersion || agreementVersion || childrenVersion) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否显示公告
     */
    public static boolean shouldShowAnnouncement(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("nuAnnouncement", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // When the server version differs from the stored one, clearing the whole file also drops
        // nuAnnouncementTime, so a new announcement counts as unseen for types 1 and 3.
        if (preferences.contains("nuAnnouncementVersion")) {
            int localVersion = preferences.getInt("nuAnnouncementVersion", 0);
            if (localVersion != NEOnlineAppConfig.getInstance().getAnnouncementVersion()) {//本地version不一致，更新本地version
                Log.i(TAG, "localVersion=" + localVersion + "serverVersion=" + NEOnlineAppConfig.getInstance().getAnnouncementVersion());
                editor.clear();
                editor.commit();
            }

        }
        // The current server version is stored on every call, so the next call compares against
        // it.
        editor.putInt("nuAnnouncementVersion", NEOnlineAppConfig.getInstance().getAnnouncementVersion());
        editor.commit();
        // Type 0 never shows; 1 shows unless Utils.isToday says the stored time is today; 2 always
        // shows; 3 shows only while no time is stored; any other type never shows. This method
        // reads nuAnnouncementTime but never writes it.
        switch (NEOnlineAppConfig.getInstance().getAnnouncementType()) {
            case 0:
                return false;
            case 1:
                if (!preferences.contains("nuAnnouncementTime")
                        || !Utils.isToday(preferences.getString("nuAnnouncementTime", ""))) {
                    return true;
                } else {
                    return false;
                }

            case 2:
                return true;
            case 3:
                if (!preferences.contains("nuAnnouncementTime")) {
                    return true;
                } else {
                    return false;
                }
            default:
                return false;
        }
    }

}
