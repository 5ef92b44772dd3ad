package com.netease.nusdk.usercenter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Ties the clean and save buttons to whether the name field is empty.
 */
final class NameTextWatcher implements TextWatcher {
    private NeEditUserNameActivity activity;

    NameTextWatcher(NeEditUserNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean empty = TextUtils.isEmpty(s);
        activity.imClean.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        activity.tvSave.setEnabled(!empty);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
