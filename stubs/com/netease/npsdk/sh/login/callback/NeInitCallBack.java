// Stand-in for the NPSDK's init callback.
package com.netease.npsdk.sh.login.callback;

public interface NeInitCallBack {
    void onInitSuccess();

    void onInitFail(String msg);
}
