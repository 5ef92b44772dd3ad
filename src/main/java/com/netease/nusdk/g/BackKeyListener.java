/*
 * Dialog key listener that consumes the back key, both down and up, so the dialog stays open.
 * Other keys return false and are handled normally.
 */
package com.netease.nusdk.g;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    private DialogFragment dialog;

    public BackKeyListener(DialogFragment dialog){
        this.dialog = dialog;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Prevent dialogs from closing when back is pressed
        return (keyCode == KeyEvent.KEYCODE_BACK);
    }
}
