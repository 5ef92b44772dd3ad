/*
 * Closes the announcement dialog on click, using dismissAllowingStateLoss so that it also works
 * after the activity's state is saved.
 */
package com.netease.nusdk.g;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private AnnouncementDialog dialog;

    CloseClickListener(AnnouncementDialog dialog){
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.dismissAllowingStateLoss();
    }
}
