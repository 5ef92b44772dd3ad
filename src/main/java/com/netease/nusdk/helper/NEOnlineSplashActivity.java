package com.netease.nusdk.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Splash screen: shows a plain view in {@link #getBackgroundColor()} and calls {@link #onSplashStop()}
 * after a short delay, unless the splash is left first.
 */
public abstract class NEOnlineSplashActivity extends Activity {
    private static final long SPLASH_DELAY_MILLIS = 1500;
    private final Handler handler = new Handler(Looper.getMainLooper());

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
        handler.postDelayed(splashStop, SPLASH_DELAY_MILLIS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(splashStop); // left before the delay: start nothing
        super.onDestroy();
    }

    public abstract void onSplashStop();

    public abstract int getBackgroundColor();
}
