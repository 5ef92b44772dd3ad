// Stand-in for the NPSDK's sign-in callback.
package com.netease.npsdk.sh.login.callback;

public interface NeLoginCallBack {
    void onLoginSuccess(String userId, String token);

    void onLoginFail(String msg);
}
