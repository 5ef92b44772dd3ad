package com.netease.nusdk.npsdk.stub;

import android.content.Context;

public class Utils {

    /**
     * Whether ActivityStubImpl reports the npsdk's init result to the game. It does not: the SDK
     * reports init itself once the user agreement is accepted, and the game hears it once.
     */
    public static boolean isInitListenerSupport(Context context) {
        return false;
    }
}
