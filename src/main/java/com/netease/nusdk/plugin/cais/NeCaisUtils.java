package com.netease.nusdk.plugin.cais;

import android.content.Context;

import com.netease.nusdk.utils.Utils;

import java.util.Calendar;

public final class NeCaisUtils {
    /**
     * CAIS is on when the manifest's meta-data "com.netease.nusdk.cais" is 1; it is off without it.
     */
    public static boolean isCaisTurnOn(Context context) {
        return Utils.getMetaDataInt(context, "com.netease.nusdk.cais") == 1;
    }

    /**
     * True when the birthday (yyyyMMdd, separators allowed) is at least 18 years ago. An empty or
     * unreadable birthday is not adult.
     */
    public static boolean isAdult(String birthday) {
        String digits = birthday == null ? "" : birthday.replaceAll("[^0-9]", "");
        if (digits.length() != 8) {
            return false;
        }
        Calendar adult = Calendar.getInstance();
        adult.set(Integer.parseInt(digits.substring(0, 4)), Integer.parseInt(digits.substring(4, 6)) - 1,
                Integer.parseInt(digits.substring(6, 8)), 0, 0, 0);
        adult.add(Calendar.YEAR, 18);
        return !adult.after(Calendar.getInstance());
    }

    /**
     * The account part of the CAIS ticket reply is always read: nothing keeps it back.
     */
    public static boolean isNuCaisRetained() {
        return false;
    }
}
