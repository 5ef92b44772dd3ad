/*
 * Key listener for the creator code alert dialog that consumes Back. CreatorCodeAlertFragment
 * installs it together with setCancelable(false), so Back cannot close that dialog and its own
 * buttons must be used.
 */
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
        // Consuming Back keeps the dialog open; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
