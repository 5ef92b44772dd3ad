/*
 * Log tag and string key names for announcements, personalized ads and first-launch time, all
 * implicitly public static final.
 */
package com.netease.nusdk.base;

public interface NEConstants {
    String TAG = "NU_SDK";
    String SP_KEY_ANNOUNCEMENT = "nuAnnouncement";
    String SP_KEY_ANNOUNCEMENT_TIME = "nuAnnouncementTime";
    String SP_KEY_ANNOUNCEMENT_VERSION = "nuAnnouncementVersion";
    String SP_KEY_PERSONALIZED_AD = "personalizedAd";
    String SP_KEY_FIRST_LAUNCH_TIME = "firstLaunchTime";
}
