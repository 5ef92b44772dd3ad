package com.netease.nusdk.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Splash screen: shows a plain view in {@link #getBackgroundColor()} and calls {@link #onSplashStop()}
 * after a short delay.
 */
public abstract class NEOnlineSplashActivity extends Activity {
    private static final long SPLASH_DELAY_MILLIS = 1500;

    private final Runnable splashStop = new Runnable() {
        @Override
        public void run() {
            onSplashStop();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        new Handler(Looper.getMainLooper()).postDelayed(splashStop, SPLASH_DELAY_MILLIS);
    }

    public abstract void onSplashStop();

    public abstract int getBackgroundColor();
}
