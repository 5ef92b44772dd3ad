package com.netease.nusdk.npsdk.stub;

import android.app.Activity;

import com.netease.nusdk.base.IExitAdapter;
import com.netease.nusdk.helper.NEOnlineExitListener;

/**
 * The npsdk has no exit screen of its own, so the game asks the player itself.
 */
public class ExitAdapterImpl implements IExitAdapter {

    @Override
    public void exit(Activity activity, NEOnlineExitListener listener) {
        listener.onNoExiterProvide();
    }
}
