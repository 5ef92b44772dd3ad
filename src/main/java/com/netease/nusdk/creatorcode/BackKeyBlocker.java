package com.netease.nusdk.creatorcode;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyBlocker implements DialogInterface.OnKeyListener {
    private CreatorCodeAlertFragment fragment;

    BackKeyBlocker(CreatorCodeAlertFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface iface, int keyCode, KeyEvent keyEvent) {
        // Key code 4 is back. Consuming it keeps the dialog open; other keys pass through.
        if (keyCode == 4) {
            return true;
        }
        return false;
    }
}
