package com.netease.nusdk.npsdk.stub;

/**
 * A language the game may pass in its init options ("language"), with the locale the npsdk takes
 * for it.
 */
public class LanguageItem {
    private static final LanguageItem[] ITEMS = {
            new LanguageItem("en", "en_US"),
            new LanguageItem("zh", "zh_CN"),
            new LanguageItem("zh_tw", "zh_TW"),
            new LanguageItem("ja", "ja_JP"),
            new LanguageItem("ko", "ko_KR"),
    };

    private final String code;
    private final String locale;

    private LanguageItem(String code, String locale) {
        this.code = code;
        this.locale = locale;
    }

    /**
     * An unknown or empty code gives "", which leaves the npsdk on the device's language.
     */
    public static String getLanguageByCode(String code) {
        for (LanguageItem item : ITEMS) {
            if (item.code.equalsIgnoreCase(code)) {
                return item.locale;
            }
        }
        return "";
    }
}
