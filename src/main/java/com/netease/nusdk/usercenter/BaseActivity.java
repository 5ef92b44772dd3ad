package com.netease.nusdk.usercenter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base of the user-center screens: avatar display options, an initialised ImageLoader, a
 * portrait lock for screens that cannot turn, and clicks that ignore a quick second tap.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    private static final long CLICK_INTERVAL = 500;
    private long lastClickTime = -CLICK_INTERVAL;
    protected DisplayImageOptions mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!canLandScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        int avatar = ResourceUtils.getDrawableId(this, "nusdk_avatar_default");
        mOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(avatar).showImageOnLoading(avatar).showImageOnFail(avatar)
                .build();
    }

    public boolean canLandScreen() {
        return true;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= CLICK_INTERVAL) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public void onNoDoubleClick(View v) {
    }
}
