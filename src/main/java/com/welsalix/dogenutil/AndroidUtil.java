/*
 * Static helpers returning the device's API level and the default locale string, such as "en_US".
 * The locale is also logged under the tag "lang".
 */
package com.welsalix.dogenutil;

import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class AndroidUtil {
    public static int GetAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String GetCurrentLanguageDesc() {
        Locale locale = Locale.getDefault();

        String lang = locale.toString();
        Log.d("lang", lang);
        return lang;
    }
}
