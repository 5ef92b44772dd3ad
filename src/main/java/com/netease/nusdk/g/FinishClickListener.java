package com.netease.nusdk.g;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    private PersonalizedAdActivity activity;

    FinishClickListener(PersonalizedAdActivity activity){
        this.activity = activity;
    }

    public final void onClick(View v) {
        // Only closes the screen; the switch has already saved each change.
        activity.finish();
    }
}
