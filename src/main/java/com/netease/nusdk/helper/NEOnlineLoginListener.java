package com.netease.nusdk.helper;

/**
 * Hears login, account switch and logout; the Object is the caller's sequence tag, passed back.
 */
public interface NEOnlineLoginListener {
    void onLogout(Object customParams);

    void onLoginSuccess(NEOnlineUser user, Object customParams);

    void onLoginFailed(String reason, Object customParams);

    void onSwitchAccount(NEOnlineUser user, Object customParams);
}
