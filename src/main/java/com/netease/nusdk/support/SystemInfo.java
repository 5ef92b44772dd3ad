/*
 * Collects device and app facts, returning fallback values such as "UNKNOWN", 0 or "" in place of
 * missing data or errors. Each static getter reads one source: Build fields, /proc/meminfo or the
 * PackageManager. getInstance lazily creates a shared object whose public account and user fields
 * are set by other code.
 */
package com.netease.nusdk.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nusdk.helper.NEOnlineCurrentAccount;
import com.netease.nusdk.helper.NEOnlineUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SystemInfo
{
    public NEOnlineCurrentAccount account;
    public NEOnlineUser user;
    private static SystemInfo instance;
    
    public static String getOsVersion() {
        return (Build.VERSION.RELEASE == null) ? "UNKNOWN" : Build.VERSION.RELEASE;
    }
    
    public static String getDeviceBrand() {
        try {
            final String brand = Build.BRAND;
            if (brand != null) {
                // Trimmed and upper-cased, e.g. " brand " becomes "BRAND".
                return brand.trim().toUpperCase();
            }
        }
        catch (Exception ex) {
            DataTrackingLog.error("DeviceUtils", ex.toString());
        }
        return "UNKNOWN";
    }
    
    public static String getDeviceModel() {
        return TextUtils.isEmpty(Build.MODEL) ? "UNKNOWN" : Build.MODEL.trim();
    }
    
    // Reads the MemTotal value (in kB) from /proc/meminfo; 0 if unavailable.
    public static final long getTotalMemory() {
        final File file = new File("/proc/meminfo");
        if (file.exists()) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // The pattern is compiled again for each line and must match the whole line;
                    // e.g. "MemTotal:  3842000 kB" captures 3842000.
                    final Matcher matcher = Pattern.compile("[mM][eE][mM][tT][oO][tT][aA][lL]\\s*:\\s*(.*?)\\s*[kK][bB]").matcher(line);
                    if (matcher.matches()) {
                        // A non-numeric capture throws NumberFormatException, which is caught
                        // outside the loop, so the method returns 0 without trying later lines.
                        return Long.parseLong(matcher.group(1));
                    }
                }
            }
            catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
            finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return 0L;
    }
    
    /**
     * Returns the installed versionName, or "" when the package lookup fails.
     */
    public static String getAppVersion(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            return "";
        }
    }
    
    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static SystemInfo getInstance() {
        if (SystemInfo.instance == null) {
            SystemInfo.instance = new SystemInfo();
        }
        return SystemInfo.instance;
    }
}
