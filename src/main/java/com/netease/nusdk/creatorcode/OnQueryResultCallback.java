package com.netease.nusdk.creatorcode;

import android.text.TextUtils;

/**
 * Shows the queried code in the support state, or the input state when there is none. A failed
 * query shows the error toast and then the input state, so submit always has a state.
 */
final class OnQueryResultCallback implements CreatorCodeCallback {
    private CreatorCodeFragment fragment;

    OnQueryResultCallback(CreatorCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int status, String result) {
        if (status == 0 && !TextUtils.isEmpty(result)) {
            fragment.handler.obtainMessage(CreatorCodeFragment.STATE_SUPPORT, result).sendToTarget();
            return;
        }
        if (status != 0) {
            fragment.handler.sendEmptyMessage(CreatorCodeFragment.MSG_ERROR_TOAST);
        }
        fragment.handler.sendEmptyMessage(CreatorCodeFragment.STATE_INPUT);
    }
}
