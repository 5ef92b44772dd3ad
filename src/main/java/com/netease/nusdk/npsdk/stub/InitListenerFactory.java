package com.netease.nusdk.npsdk.stub;

import android.content.Context;

import com.netease.nusdk.base.IInitListener;
import com.netease.nusdk.helper.NEOnlineInitListener;

/**
 * Holds the game's init listener, which the SDK hands over through the config class, for
 * ActivityStubImpl to report the npsdk's init result to.
 */
public class InitListenerFactory implements IInitListener {
    private static NEOnlineInitListener initListener;

    public static NEOnlineInitListener getInitListener() {
        return initListener;
    }

    @Override
    public void setInitListener(Context context, NEOnlineInitListener listener) {
        initListener = listener;
    }
}
