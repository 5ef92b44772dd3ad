/*
 * Produces a persistent device identifier and sends an encrypted login request. getDeviceId looks
 * first in SharedPreferences, then in a hidden file on external storage, and only then generates a
 * new id. It stores a new or file-read id back in the preferences, so later calls return at the
 * first step. requestLogin serialises several packets, encrypts them and starts a download task
 * with this object as its status listener. onStatusChanged only logs what it receives.
 */
package com.netease.nusdk.support;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.base.NEChannelConst;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.download.DownloadStatus;
import com.netease.nusdk.download.DownloadTask;
import com.netease.nusdk.download.DownloadTaskListener;
import com.netease.nusdk.e.DeviceIdPacket;
import com.netease.nusdk.e.DeviceInfoPacket;
import com.netease.nusdk.e.LoginPacket;
import com.netease.nusdk.e.ProtocolRequestBuilder;
import com.netease.nusdk.e.StringPacket;
import com.netease.nusdk.utils.ByteCipher;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.DownloadTaskManager;
import com.netease.nusdk.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.UUID;

public final class LoginRequest implements DownloadTaskListener
{
    private String tag;
    private DownloadTaskManager downloadTaskManager;
    
    public LoginRequest() {
        this.tag = "NUSDK_NERequestLogin";
        this.downloadTaskManager = new DownloadTaskManager();
    }
    
    /**
     * Lookup order is preference entry, then file content (copied into preferences), then a
     * freshly generated id.
     */
    public static String getDeviceId(final Context context) {
        final String cachedId = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE).getString("deviceId", "");
        if (!TextUtils.isEmpty(cachedId)) {
            DataTrackingLog.info("NEIDUtils", "get DeviceId from cache:" + cachedId);
            return cachedId;
        }
        // Any non-empty file content is accepted as-is, without checking its format.
        final String fileId = readDeviceIdFromFile(context);
        if (!TextUtils.isEmpty(fileId)) {
            saveDeviceId(context, fileId);
            DataTrackingLog.info("NEIDUtils", "get DeviceId from disk:" + fileId);
            return fileId;
        }
        DataTrackingLog.info("NEIDUtils", "regenerate DeviceId");
        final StringBuffer sb = new StringBuffer();
        if (sb.length() <= 0) {
            // Removing the four hyphens from the UUID's 36-character text leaves 32 hex digits;
            // with the NP prefix the id is 34 characters.
            final String uuidHex = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sb.append("NP");
            sb.append(uuidHex);
        }
        final String deviceId = sb.toString();
        if (deviceId.length() > 0) {
            // The file is written only when it does not exist yet, so an existing file is never
            // overwritten. The preference entry is saved in every case, even when the file write
            // is skipped or fails.
            final File deviceIdFile = getDeviceIdFile(context);
            if (deviceIdFile == null) {
                DataTrackingLog.info("NEIDUtils", "saveToFile failed,file is null");
            }
            else if (deviceIdFile.exists()) {
                DataTrackingLog.info("NEIDUtils", "saveToFile failed,file already existed");
            }
            else {
                try (final FileOutputStream fileOutputStream = new FileOutputStream(deviceIdFile)) {
                    // The writer is closed explicitly inside the block so its buffered characters
                    // are flushed before the stream itself is closed.
                    final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
                    outputStreamWriter.write(deviceId);
                    outputStreamWriter.close();
                    DataTrackingLog.info("NEIDUtils", "saveToFile success, neid=" + deviceId);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            saveDeviceId(context, deviceId);
        }
        return deviceId;
    }
    
    private static void saveDeviceId(final Context context, final String deviceId) {
        // commit writes synchronously, and its boolean result is ignored.
        context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE).edit().putString("deviceId", deviceId).commit();
    }
    
    /**
     * Returns null when no file location is available or reading throws, for example when the file
     * does not exist yet. Otherwise returns the whole file, read character by character, which may
     * be empty.
     */
    private static String readDeviceIdFromFile(final Context context) {
        final File deviceIdFile = getDeviceIdFile(context);
        if (deviceIdFile == null) {
            return null;
        }
        try (final FileInputStream fileInputStream = new FileInputStream(deviceIdFile)) {
            final StringBuffer sb = new StringBuffer();
            final InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                final int read = bufferedReader.read();
                if (read < 0) {
                    break;
                }
                sb.append((char)read);
            }
            bufferedReader.close();
            return sb.toString();
        }
        catch (Exception ex) {
            DataTrackingLog.info("NEIDUtils", "read external Unique ID failed");
            return null;
        }
    }
    
    // Checks a runtime permission through whichever ContextCompat is on the classpath; grants if none is.
    private static boolean hasPermission(final Context context, final String permission) {
        Class<?> supportCompat = null;
        try {
            supportCompat = Class.forName("android.support.v4.content.ContextCompat");
        }
        catch (Exception ex) {}
        Class<?> contextCompat;
        // The support-library class is tried first, and androidx is looked up only when it is
        // missing.
        if ((contextCompat = supportCompat) == null) {
            try {
                contextCompat = Class.forName("androidx.core.content.ContextCompat");
            }
            catch (Exception ex) {
                contextCompat = supportCompat;
            }
        }
        if (contextCompat == null) {
            return true;
        }
        try {
            // checkSelfPermission returns 0 for granted, so any other value denies; a reflection
            // failure falls through to granted.
            if (((Integer) contextCompat.getMethod("checkSelfPermission", Context.class, String.class).invoke(null, context, permission)).intValue() != 0) {
                return false;
            }
        }
        catch (Exception ex) {
            return true;
        }
        return true;
    }
    
    /**
     * Returns the .DEVICES file in a hidden folder on external storage, creating the folder if
     * needed, but only when storage is mounted and the permission check passes. Otherwise returns
     * null, which both callers treat as no file. The result of mkdirs is not checked.
     */
    private static File getDeviceIdFile(final Context context) {
        final boolean permitted = hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && permitted) {
            file = new File(Environment.getExternalStorageDirectory(), ".Android/cache/devices");
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file, ".DEVICES");
        }
        return file;
    }
    
    /**
     * Any exception while building, encrypting or starting the task is logged and swallowed, so
     * the caller gets no error signal.
     */
    public final void requestLogin(final LoginInfo loginInfo) {
        try {
            Log.e(this.tag, "doRequestLogIn NEConst.ORDER_URL: " + NEConst.ORDER_URL);
            final ByteWriter responseBuffer = new ByteWriter();
            final ProtocolRequestBuilder protocolRequestBuilder = new ProtocolRequestBuilder();
            // The packets go in this order: device info, login data, version string, device id.
            // ProtocolRequestBuilder then turns them into one byte array.
            protocolRequestBuilder.addPacket(new DeviceInfoPacket());
            protocolRequestBuilder.addPacket(new LoginPacket(loginInfo));
            protocolRequestBuilder.addPacket(new StringPacket(Utils.bytesToString(NEChannelConst.VERSION)));
            protocolRequestBuilder.addPacket(new DeviceIdPacket());
            final byte[] byteArray = protocolRequestBuilder.toByteArray();
            Utils.getRandom();
            // The packets are serialized and then encrypted as one body before the POST; the
            // response is written into responseBuffer.
            final byte[] encrypted = ByteCipher.encrypt(byteArray);
            // This object is registered as the task's listener, along with the handler from
            // Utils.getMainHandler.
            final DownloadTask downloadTask = new DownloadTask(NEConst.ORDER_URL, responseBuffer, this, Utils.getMainHandler());
            downloadTask.putData(DownloadTask.KEY_BODY, encrypted);
            if (this.downloadTaskManager.startTask(downloadTask, true) != null) {
                Log.e(this.tag, "doRequestLogIn downloadTask is not null.");
            }
        }
        catch (Exception ex) {
            Log.e(this.tag, ex.toString());
            ex.printStackTrace();
        }
    }
    
    @Override
    public final void onStatusChanged(final DownloadStatus downloadStatus) {
        Log.e(this.tag, "doRequestLogIn onDownloadTaskStatusChanged status = " + downloadStatus.toString());
        if (downloadStatus == DownloadStatus.Started) {
            return;
        }
        if (downloadStatus == DownloadStatus.Canceled || downloadStatus == DownloadStatus.Error || downloadStatus == DownloadStatus.Stopped) {
            return;
        }
    }
}
