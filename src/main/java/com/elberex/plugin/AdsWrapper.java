/*
 * Static helpers shared by ad plugins. They place an ad view in its own window, forward ad results
 * to a Unity object named AdsManager as semicolon-joined strings, and store a points count per ad
 * class in the app's private shared preferences. The result codes and screen positions are plain
 * int constants that callers pass in.
 */
package com.elberex.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class AdsWrapper
{
    /**
     * Passed as the code argument of onAdsResult, so Unity receives them as decimal text.
     */
    public static final int RESULT_CODE_AdsReceived = 0;
    public static final int RESULT_CODE_AdsShown = 1;
    public static final int RESULT_CODE_AdsDismissed = 2;    
    public static final int RESULT_CODE_PointsSpendSucceed = 3;
    public static final int RESULT_CODE_PointsSpendFailed = 4;
    public static final int RESULT_CODE_NetworkError = 5;
    public static final int RESULT_CODE_UnknownError = 6;
    
    /**
     * Values accepted by the pos argument of addAdView.
     */
    public static final int POS_CENTER = 0;
    public static final int POS_TOP = 1;
    public static final int POS_TOP_LEFT = 2;
    public static final int POS_TOP_RIGHT = 3;
    
    public static final int POS_BOTTOM = 4;
    public static final int POS_BOTTOM_LEFT = 5;
    public static final int POS_BOTTOM_RIGHT = 6;
    
    public static void addAdView(WindowManager wm, View view, int pos)
    {
        // The view gets its own panel window, sized to its content and flagged not focusable, so
        // key input keeps going to the window underneath.
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // A pos outside POS_CENTER..POS_BOTTOM_RIGHT matches no case and leaves gravity at its
        // LayoutParams default.
        switch(pos) {
        case POS_BOTTOM_RIGHT: {
            wmParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }
        break;
        case POS_BOTTOM_LEFT: {
            wmParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        }
        break;
        case POS_BOTTOM: {
            wmParams.gravity = Gravity.BOTTOM; 
        }
        break;
        case POS_CENTER: {
            wmParams.gravity = Gravity.CENTER;
        }
        break;
        case POS_TOP: {
            wmParams.gravity = Gravity.TOP;
        }
        break;
        case POS_TOP_LEFT: {
            wmParams.gravity = Gravity.TOP | Gravity.LEFT;            
        }
        break;
        case POS_TOP_RIGHT: {
            wmParams.gravity = Gravity.TOP | Gravity.RIGHT;
        }
        break;                
        }
        wm.addView(view, wmParams);
    }
    
    public static void onAdsResult(InterfaceAds ad, int code, String msg)
    {
        // Uses the fully qualified class name; e.g. an AdsTapjoy with code 2 and msg "x" sends
        // "com.elberex.plugin.AdsTapjoy;2;x".
        final String head = ad.getClass().getName();
        UnityPlayer.UnitySendMessage("AdsManager", "OnAdsResult", head + ";" + code + ";" + msg);
    }
    
    public static void onRequestAdsContentResult(boolean result)
    {        
        UnityPlayer.UnitySendMessage("AdsManager", "OnRequestAdsContentResult", String.valueOf(result));        
    }
        
    public static void onPlayerGetPoints(InterfaceAds ad, int ret, int points)
    {
        // Unlike onAdsResult this uses the simple name, so ret 0 and points 50 from AdsTapjoy send
        // "AdsTapjoy;0;50".
        final String head = ad.getClass().getSimpleName();
        UnityPlayer.UnitySendMessage("AdsManager", "OnPlayerGetPointsResult", head + ";" + ret + ";" + points);        
    }

    private static final String PREFERENCES_NAME = "com_elberex_free_diamonds";
    private static final String POINTS_KEY = "points";
    
    public static void recordPoints(Context context, int points, InterfaceAds ad)
    {
        // commit writes synchronously, so the value is stored by the time this returns.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(getKeyName(ad), points);
        editor.commit();
    }
    
    public static void remove(Context context, InterfaceAds ad)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(getKeyName(ad));
        editor.commit();        
    }
    
    public static int getPoints(Context context, InterfaceAds ad)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns 0 when nothing was recorded for this ad class or after remove.
        return prefs.getInt(getKeyName(ad), 0);
    }
    
    public static String getKeyName(InterfaceAds ad)
    {
        // Keys use the simple class name, e.g. "AdsTapjoy_points", so classes with the same simple
        // name in different packages share one stored value.
        return ad.getClass().getSimpleName() + "_" + POINTS_KEY;
    }
}
