/*
 * Static helpers for the SDK. They keep the application context and a main-thread Handler, and
 * read app and channel IDs from manifest meta-data or from a constants class found by reflection.
 * They also check the network and external storage, and keep a persistent device ID in
 * SharedPreferences backed by a file on external storage. setApplicationContext must run first for
 * the helpers that use the shared context, such as getSFDataPath, getIMEI, getIMSI, getSingInfo
 * and getIdByKey. getUserInfo and readUserInfo share the static userId cache, while the other
 * helpers (MD5 hex encoding, stream closing, a lazy Random, a same-day check) stand alone.
 */
package com.netease.nusdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nusdk.base.NEConst;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

/**
 * 系统  辅助类
 *
 *
 */
public class Utils {
    /**
     * Read by the helpers below that need a context but take none as an argument; it is null until
     * setApplicationContext runs.
     */
    public static Context context;
    /**
     * Created lazily by getMainHandler.
     */
    public static Handler mainHandler;
    public static Random random;
    public static Object ANY_HANDLER = new Object();
    /**
     * Free-space threshold in KB for external storage; isAvaiableSpaceSDCard needs strictly more
     * than this.
     */
    public static final int MINSIZEKB = 300;
    private static final String SP_DEVICE_INFO = "DeviceInfo";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String DEVICES_FILE_NAME = ".DEVICES";
    private static final String CACHE_IMAGE_DIR = ".Android/cache/devices";

    /**
     * 持有的context
     *
     * @return
     */
    public static Context getApplicationContext() {
        return context;
    }

    /**
     * 设置context
     *
     * @param context
     */
    public static void setApplicationContext(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held by this static field.
        Utils.context = context.getApplicationContext();
    }

    /**
     * 应用上下文 Handler
     */
    public static Handler getMainHandler() {
        // The handler is built on the main looper at first use. If the context is not set yet, the
        // failure is swallowed and null is returned, and the next call tries again.
        if (mainHandler == null) {
            try {
                mainHandler = new Handler(getApplicationContext().getMainLooper());
            } catch (Throwable e) {
                mainHandler = null;
            }
        }
        return mainHandler;
    }

    public static long getUserId() {
        return 0;
    }

    /**
     * Prefers the BASE_DIR folder at the root of external storage when storage is mounted with
     * enough free space. Otherwise it uses the app's private directory from getDir, which the
     * platform names with an app_ prefix. Either folder is created if missing, and its absolute
     * path is returned.
     */
    public static String getSFDataPath() {
        String path;
        if (hasTFCard()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + BASE_DIR;
        } else {
            File file = getApplicationContext().getDir(BASE_DIR,
                    Context.MODE_PRIVATE);
            path = file.getAbsolutePath();
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return path;
    }

    /**
     * 判断TF卡是否可读写
     */
    public static final boolean hasTFCard() {
        return isAvaiableSpaceSDCard(MINSIZEKB);
    }

    /**
     * 判断SDCard是否可用
     */
    public static boolean isAvaiableSpaceSDCard(int sizeKb) {
        try {
            if (android.os.Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory()
                        .getPath();
                StatFs stat = new StatFs(path);
                // blockSize is a long, so the product is computed in long and large volumes do not
                // overflow. For example, 4096-byte blocks with 80 free give 327680 bytes, or 320
                // KB, which passes a 300 KB check.
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                if ((availableBlocks * blockSize) / 1024 > sizeKb) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }

        } catch (Throwable t) {
            return false;
        }

    }

    /**
     * 获取渠道信息
     *
     * @param context
     * @return
     */
    public static String getCustomer(Context context) {
        // A missing key or unreadable meta-data makes getMetaDataString return null, and then the
        // fixed default is returned.
        String sfCustomer = getMetaDataString(context, "com.snowfish.customer");
        return sfCustomer == null ? "SNOWFISH" : sfCustomer;
    }

    /**
     * Drops every '{', '}' and '-' and keeps the other characters in order, so "{12-AB}" becomes
     * "12AB"; an empty input gives an empty result.
     */
    private static String removeAppIDSign(String appId) {
        String newAppId = "";
        for (int i = 0; i < appId.length(); i++) {
            if (appId.charAt(i) != '{' && appId.charAt(i) != '}'
                    && appId.charAt(i) != '-')
                newAppId += appId.charAt(i);
        }
        return newAppId;
    }

    /**
     * 获取APPID
     *
     * @param context
     * @return
     */
    public static String getAppId(Context context) {
        // A value from the constants class read by getIdByKey wins. Manifest meta-data is read
        // only when that lookup gives null, and it is returned without braces or hyphens.
        String sfid = getIdByKey("APPID");
        if (sfid != null) {
            return sfid;
        }

        String sfAppId = getMetaDataString(context, "com.snowfish.appid");
        if (sfAppId == null) {
            return "SNOWFISH";
        } else {
            sfAppId = removeAppIDSign(sfAppId);
            return sfAppId;
        }
    }

    /**
     * 获取渠道ID
     *
     * @param context
     * @return
     */
    public static String getChannelId(Context context) {
        // Same order as getAppId: the SDKID constant first, then the channel meta-data.
        String sdkId = getIdByKey("SDKID");
        if (sdkId != null) {
            return sdkId;
        }

        String sfChannelId = getMetaDataString(context, "com.snowfish.channelid");
        if (sfChannelId == null) {
            return "SNOWFISH";
        } else {
            sfChannelId = removeAppIDSign(sfChannelId);
            return sfChannelId;
        }
    }

    /**
     * 获取子渠道ID
     *
     * @param context
     * @return
     */
    public static int getSubChannelId(Context context) {
        // Gives 0 when the key is missing or not an integer, as getMetaDataInt does.
        return getMetaDataInt(context, "com.sub.channelid");
    }

    /**
     * 读取目录下的文件信息，获取注册的时间
     *
     * @return
     */
    private static long getNBUserId() {
        // The file on external storage is tried first; the private-directory file is read only
        // when the first yields 0.
        long value = readUserInfo(getNBUserInfoFileHandleTF());
        if (value == 0) {
            value = readUserInfo(getNBUserInfoFileHandle());
        }
        return value;
    }

    /**
     * 获取当前网络的APN
     *
     * @return
     */
    public static String getCurrentAPN() {
        String apn = "";
        try {
            Context context = getApplicationContext();
            // An unset context, no active network or any error gives an empty string. Otherwise
            // the result is the active network's extra info, which can still be null when the
            // network reports none.
            if (context == null)
                return "";
            ConnectivityManager netManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = netManager.getActiveNetworkInfo();
            if (activeNetwork == null)
                return "";
            apn = activeNetwork.getExtraInfo();
        } catch (Throwable e) {
        }
        return apn;
    }

    /**
     * check NET WORK IS available
     *
     * @return if network is unavailable, return false, else true
     */
    private static final int[] NETWORKS_TO_CHECK = new int[]{
            ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI,
            ConnectivityManager.TYPE_WIMAX};

    /**
     * A listed type with a null NetworkInfo (no such radio) is skipped. True means the first type
     * found connected or connecting, and false means none, or any failure.
     */
    public static boolean checkNetwork() {
        try {
            ConnectivityManager connectivityMgr = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            for (int i = 0; i < NETWORKS_TO_CHECK.length; i++) {
                if (connectivityMgr.getNetworkInfo(NETWORKS_TO_CHECK[i]) == null) {
                    continue;
                } else {
                    State state = connectivityMgr.getNetworkInfo(
                            NETWORKS_TO_CHECK[i]).getState();
                    // CONNECTING counts as available, so this can return true before the link is
                    // usable.
                    if ((state == State.CONNECTED || state == State.CONNECTING)) {
                        return true;
                    }
                }
            }
            return false;

        } catch (Throwable th) {
        }
        return false;
    }

    /**
     * 获取 ApplicationInfo 配置文件信息
     */
    public static String getMetaDataString(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // The metaData bundle is null when the manifest declares none. The
            // NullPointerException that follows is caught like any other error, and null is
            // returned, just as for a missing key.
            Bundle bundle = applicationInfo.metaData;

            return bundle.getString(key);
        } catch (Throwable t) {
        }

        return null;
    }

    /**
     * 获取 ApplicationInfo 配置文件信息
     */
    public static int getMetaDataInt(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;

            // Bundle.getInt gives 0 for a missing key or a non-integer value, and errors also give
            // 0, so a stored 0 cannot be told apart from absence.
            return bundle.getInt(key);
        } catch (Throwable t) {
        }

        return 0;
    }

    /**
     * Loads Bytes to String
     *
     * @param data   text data
     */
    public static String bytesToString(byte[] data) {
        // Decodes with the platform default charset, which is UTF-8 on Android.
        return new String(data);
    }

    /**
     * 关闭输入流
     *
     * @param inputStream InputStream.
     */
    public static void closeSilently(InputStream inputStream) {
        // Null streams are accepted, and close errors are swallowed so cleanup never throws.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 关闭输出流
     *
     * @param outputStream OuputStream
     */
    public static void closeSilently(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static Random getRandom() {
        if (random == null) {
            random = new Random();
        }
        return random;
    }

    /**
     * 获取应用签名的MD5
     *
     * @return
     */
    public static String getSingInfo() {
        String result = "";

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] sigs = info.signatures;
            // Only the first signing certificate is hashed. Its bytes are turned into a String
            // with the default charset, and MD5 re-encodes that String, so the digest covers the
            // re-encoded text rather than the raw certificate bytes. Any value compared with this
            // one must be produced the same way.
            Signature sig = sigs[0];
            String res = new String(sig.toByteArray());
            Log.v("sig", res);
            result = MD5(res);
            Log.v("sig", result);
        } catch (Exception e) {
            // Any failure, including an unset context, yields an empty string.
            result = "";
        }

        return result;
    }

    //读取注册码
    /**
     * 获取SF目录下的文件信息，读取用的
     */
    public static final String BASE_DIR = "Sonnenblume";
    /**
     * Folder name used both at the root of external storage and for getDir; it holds the
     * kb_idle.ini files.
     */
    public static final String NB_DIR = "mmnwgame";

    /**
     * Returns a handle to sf_idle.ini inside the private BASE_DIR folder, creating the folder but
     * not the file. Returns null if the context is unset or the directory cannot be obtained.
     */
    public static File getUserInfoFileHandle() {
        try {
            File file = getApplicationContext().getDir(BASE_DIR,
                    Context.MODE_PRIVATE);
            String path = file.getAbsolutePath();
            file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }

            file = new File(file, "sf_idle.ini");
            return file;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 查询本地的注册日期
     *
     * @param file
     * @return
     */
    private static long readUserInfo(File file) {
        if (file == null || !file.exists())
            return 0;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);

            int fileLength = (int) file.length();
            byte[] data = new byte[fileLength];
            int readLength = fis.read(data);
            // A single read that returns fewer bytes than the file length is treated as a damaged
            // file: the file is deleted and 0 is returned.
            if (fileLength != readLength) {
                fis.close();
                file.delete();
                return 0l;
            }

            fis.close();

        } catch (Exception ex) {
            // Closes the stream when reading failed partway.
            closeSilently(fis);
        }
        return 0l;

    }

    /**
     * 读取TF卡下的mmnwgame目录下的文件信息，
     */
    public static File getNBUserInfoFileHandleTF() {
        try {
            // Gives a handle only when external storage is mounted with more than MINSIZEKB free;
            // otherwise, or on error, it gives null.
            if (Utils.isAvaiableSpaceSDCard(MINSIZEKB)) {
                String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/" + NB_DIR;
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }

                file = new File(file, "kb_idle.ini");
                return file;
            }
        } catch (Exception ex) {
            // do nothing
        }

        return null;
    }

    /**
     * 定义全局的UserID
     */
    public static long userId = 0;

    /**
     * Caches the result in the static userId, which readUserInfo() shares, so once either method
     * finds a nonzero value both return it without reading again. A zero result is not cached, so
     * later calls read again, and a negative value is clamped to 0.
     */
    public static long getUserInfo() {
        // 本地读取获取到了user，则直接返回。否则继续读取NB_DIR 的注册日志。
        if (userId != 0) {
            return userId;
        }

        userId = getUserId();

        if (userId == 0) {
            userId = getNBUserId();
            if (userId < 0) {
                userId = 0;
            }
        }

        return userId;
    }

    /**
     * Handle to kb_idle.ini in the private NB_DIR folder; the folder is created, the file is not.
     */
    private static File getNBUserInfoFileHandle() {
        try {
            File file = getApplicationContext().getDir(NB_DIR,
                    Context.MODE_PRIVATE);
            String path = file.getAbsolutePath();
            file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }

            file = new File(file, "kb_idle.ini");
            return file;
        } catch (Exception ex) {
            // do nothing
        }
        return null;
    }

    /**
     * 获取IMEI号
     *
     * @return String.
     */
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) Utils
                    .getApplicationContext().getSystemService(
                            Context.TELEPHONY_SERVICE);
            // Any error, such as an unset context or a SecurityException from a missing phone
            // permission, returns the fixed string below.
            return tm.getDeviceId();
        } catch (Exception ex) {
            return "123456789";
        }
    }

    /**获取IMSI
     * 版本号低于2.4.0时读取IMSI，否则返回生成的设备ID
     */
    public static String getIMSI() {
        // The SDK version is read as an integer with its dots removed. For example, "2.3.1"
        // becomes 231, which is below 240, so the subscriber ID is read; "2.4.0" gives 240 and the
        // generated ID from getNEDeviceId.
        int final_ver = Integer.parseInt(NEConst.NUSDK_VERSION.replace(".", ""));
        if(final_ver < 240) {
            try {
                TelephonyManager tm = (TelephonyManager) Utils.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                return tm.getSubscriberId();
            } catch (Exception e) {
                return "123456789";
            }
        }else {
            return getNEDeviceId(getApplicationContext());
        }
    }


    /**
     * 获取HDSN
     *
     * @return HDSN String.
     */
    //   /sys/block/mmcblk0/device/
    public static String getHDSN() {
        String sn = "";
        try {
            // Runs cat in a child process on the block device's cid file and keeps only the first
            // line, trimmed.
            Process process = Runtime.getRuntime().exec("cat /sys/block/mmcblk0/device/cid");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            String result = "";

            while (result != null) {
                result = input.readLine();
                if (result != null) {
                    sn = result.trim();
                    break;
                }
            }
            input.close();
            process.destroy();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return sn;
    }

    // ---------------- 获取注册日志 -------------------------------------
    public static long readUserInfo() {
        // 本地读取获取到了user，则直接返回。否则继续读取NB_DIR 的注册日志。
        if (userId != 0) {
            return userId;
        }

        // Unlike getUserInfo, this reads the external NB_DIR file first and then the private
        // BASE_DIR file, while sharing the same userId cache.
        userId = readUserInfo(getNBUserInfoFileHandleTF());
        if (userId == 0) {
            userId = readUserInfo(getUserInfoFileHandle());
            if (userId < 0) {
                userId = 0;
            }
        }

        return userId;
    }

    /**
     * 查找数据缓存的RecordStore
     */
    public static File getUserInfoFileHandleTF() {
        // External counterpart of getUserInfoFileHandle: sf_idle.ini under BASE_DIR at the root of
        // external storage. It is returned only when storage has more than MINSIZEKB free, and
        // null otherwise or on error.
        try {
            if (Utils.isAvaiableSpaceSDCard(MINSIZEKB)) {
                String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/" + BASE_DIR;
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }

                file = new File(file, "sf_idle.ini");
                return file;
            }
        } catch (Exception ex) {
            // do nothing
        }

        return null;
    }

    /** 通过反射获取主包里的channelId appId
     * @param key
     * @return 值
     */
    public static String getIdByKey(String key) {

        try {
            // Loads the constants class through the context's class loader and reads the static
            // byte[] field named by key; the receiver passed to get is ignored for a static field.
            // The bytes are decoded with the default charset. A missing class or field, an unset
            // context, a null value or a field of another type all end in the catch and give null,
            // which sends callers on to manifest meta-data.
            Class<?> clazz = context.getClassLoader().loadClass("com.netease.nusdk.base.NEIDConst");
            Field field = clazz.getDeclaredField(key);
            field.setAccessible(true);
            byte[] bytes = (byte[]) field.get(clazz);
            return new String(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    final public static String MD5(String s) {
        final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // s is encoded with the default charset; a null s throws inside the try, and the
            // method returns null.
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            // Each digest byte becomes two uppercase hex digits, high nibble first, and the mask
            // drops the sign bits that widening to int adds. For example, byte 0xA7 (-89) gives
            // 'A' then '7', and a 16-byte MD5 digest yields 32 characters.
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 新版nusdk生成手机设备ID的方法：
     * 1、优先读取SharedPreferences里是否保存了
     * 2、再读取是否保存到SD卡上
     * 3、sd卡上都没有的时候才重新生成设备id
     *
     * @param context
     * @return
     */
    public static String getNEDeviceId(Context context) {
        // Looks in SharedPreferences first, then in the external device file, and generates a new
        // ID only when both are empty. A generated ID is "NP" plus the 32 uppercase hex digits of
        // a random UUID without hyphens, 34 characters in all.
        String deviceId = readFromCache(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = readFromFile(context);

            if (TextUtils.isEmpty(deviceId)) {
                StringBuffer sb = new StringBuffer();
                if (sb.length() <= 0) {//取不到以上返回值

                    String serial = UUID.randomUUID().toString()
                            .replace("-", "").toUpperCase();

                    sb.append("NP");//固定的前缀
                    sb.append(serial);
                }
                deviceId = sb.toString();
                if (deviceId.length() > 0) {
                    // writeToFile never overwrites an existing file. So when the file exists but
                    // is empty, or no external location is available, the new ID is kept only in
                    // SharedPreferences.
                    writeToFile(context, deviceId);
                    writeToCache(context, deviceId);
                }
            } else {//本地文件有的话 也同步到SharedPreferences中去
                // An ID found only in the file is copied into SharedPreferences, so later calls
                // stop at the cache.
                writeToCache(context, deviceId);
            }
        }
        return deviceId;
    }

    private static String readFromCache(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE);
        // Gives "" when no ID has been stored.
        return sharedPreferences.getString(KEY_DEVICE_ID, "");
    }

    private static void writeToCache(Context context, String deviceId) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE);
        // commit writes synchronously, so the ID is on disk before getNEDeviceId returns.
        sharedPreferences.edit().putString(KEY_DEVICE_ID, deviceId).commit();
    }

    private static String readFromFile(Context context) {
        File file = getFileDir(context);
        if (file == null)
            return null;
        // Reads the whole file as UTF-8 without trimming. Returns null when no external location
        // is available or reading fails, including when the file does not exist yet.
        try {
            StringBuffer sb = new StringBuffer();
            FileInputStream fin = new FileInputStream(file);
            InputStreamReader reader = new InputStreamReader(fin, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(reader);
            int ch;
            while ((ch = bufferedReader.read()) >= 0) {
                sb.append((char) ch);
            }
            bufferedReader.close();
            return sb.toString();
        } catch (Exception e) {
            return null;
        }

    }

    private static void writeToFile(Context context, String deviceId) {
        File file = getFileDir(context);
        if (file == null)
            return;
        // An existing file is left untouched, so the first ID written to external storage stays
        // there.
        if (file.exists())
            return;

        try {
            FileOutputStream fout = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(fout, "UTF-8");
            writer.write(deviceId);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks for ContextCompat in the support library, then in AndroidX, and calls
     * checkSelfPermission by reflection. When neither class is present or the call fails, the
     * permission is taken as granted; false comes only from a call that reports it denied.
     */
    private static boolean checkHasPermission(Context context, String permission) {
        Class<?> permissionCompatClass = null;
        try {
            permissionCompatClass = Class.forName("android.support.v4.content.ContextCompat");
        } catch (Exception e) {
        }

        if (permissionCompatClass == null) {
            try {
                permissionCompatClass = Class.forName("androidx.core.content.ContextCompat");
            } catch (Exception e) {
            }
        }

        if (permissionCompatClass == null) {
            // return true for sdk that without support package
            return true;
        }

        try {
            Method checkSelfPermissionMethod = permissionCompatClass.getMethod("checkSelfPermission", Context.class, String.class);
            Object permResult = checkSelfPermissionMethod.invoke(null, context, permission);
            return ((int) permResult) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
        }

        return true;
    }

    private static File getFileDir(Context context) {
        // The same READ_EXTERNAL_STORAGE check gates both readFromFile and writeToFile.
        boolean hasPermission = checkHasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = null;
        // Returns .DEVICES under .Android/cache/devices at the root of external storage, creating
        // the folders, only when storage is mounted and the check passed; otherwise it returns
        // null.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) && hasPermission) {
            file = new File(Environment.getExternalStorageDirectory(),
                    CACHE_IMAGE_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file, DEVICES_FILE_NAME);

        }
        return file;
    }

    /**
     * 判断是否是今天
     * @param strData
     * @return
     */

    public static boolean isToday(String strData){//传入的时间格式必须类似于2014-06-10这样的格式
        // Parses the text in the default time zone and passes the result to isThisTime with the
        // same pattern, so only the calendar day is compared. A year-month-day string becomes
        // midnight of that day and is formatted back before the comparison. Text that cannot be
        // parsed gives false.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date=sdf.parse(strData);
            if(isThisTime(date, "yyyy-MM-dd")){
                return true;
            }else{
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否是当前时间
     * @param date
     * @param dateFormat
     * @return
     */
    private static boolean isThisTime(Date date, String dateFormat){
        // Formats the given date and the current time with the same pattern and compares the
        // strings, so the pattern sets the precision; with yyyy-MM-dd, any time on the same day
        // matches.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

        String param = sdf.format(date);//参数时间
        String now = sdf.format(new Date());//当前时间

        if(param.equals(now)){
            return true;
        }
        return false;
    }
}
