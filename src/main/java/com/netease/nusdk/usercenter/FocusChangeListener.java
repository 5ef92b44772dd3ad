package com.netease.nusdk.usercenter;

import android.text.TextUtils;
import android.view.View;

/**
 * On gaining focus, shows the clean button only when the name field has text.
 */
final class FocusChangeListener implements View.OnFocusChangeListener {
    private NeEditUserNameActivity activity;

    FocusChangeListener(NeEditUserNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean focus) {
        if (focus) {
            activity.imClean.setVisibility(TextUtils.isEmpty(activity.edUserName.getText()) ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
