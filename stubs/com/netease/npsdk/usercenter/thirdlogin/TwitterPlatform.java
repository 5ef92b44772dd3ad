// Stand-in for the NPSDK's Twitter sign-in: it starts no Twitter sign-in, so no activity result is its own.
package com.netease.npsdk.usercenter.thirdlogin;

import android.content.Intent;
import android.util.Log;

public class TwitterPlatform {
    private static final TwitterPlatform instance = new TwitterPlatform();

    public static TwitterPlatform getInstance() {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("NPSDK", "twitter onActivityResult " + requestCode + " ignored");
    }
}
