/*
 * Splash screen built on NEOnlineSplashActivity with a white background. When the base class
 * reports that the splash has ended, it starts the main Unity activity and then finishes itself.
 */
package com.welsalix.dogen;

import android.content.Intent;
import android.graphics.Color;

import com.elberex.pets.Unity3DMainActivity;
import com.netease.nusdk.helper.NEOnlineSplashActivity;
import com.safedk.android.utils.Logger;

/***闪屏页例子***/
public class MySplashActivity extends NEOnlineSplashActivity {
    @Override
    public void onSplashStop() {
        // 闪屏页结束后的回调

        // 开始跳转到指定页面
        Intent intent = new Intent(this, Unity3DMainActivity.class); // 这里以跳转至主Activity
        startActivitySafely(this, intent);
        // Finishing after the start removes the splash from the back stack, so Back does not
        // return to it.
        finish();
    }

    /**
     * Same null-intent guard as MoreGameManager.startActivitySafely, typed for this activity.
     */
    public static void startActivitySafely(MySplashActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/welsalix/dogen/MySplashActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public int getBackgroundColor() {
        // 自定义背景色
        return Color.WHITE;
    }

}
