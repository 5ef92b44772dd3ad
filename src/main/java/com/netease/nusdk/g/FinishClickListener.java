/*
 * Finishes the given activity on click; PersonalizedAdActivity uses it for its back view.
 */
package com.netease.nusdk.g;

import android.app.Activity;
import android.view.View;

public final class FinishClickListener implements View.OnClickListener {
    private Activity activity;

    public FinishClickListener(Activity activity){
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finish();
    }
}
