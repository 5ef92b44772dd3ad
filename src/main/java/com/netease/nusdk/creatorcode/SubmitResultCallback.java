package com.netease.nusdk.creatorcode;

import android.text.TextUtils;

/**
 * A supported code gives the support toast and state, a withdrawal the stop toast and input
 * state. A server refusal means the code is invalid; a failed request gives the error toast.
 */
final class SubmitResultCallback implements CreatorCodeCallback {
    private CreatorCodeFragment fragment;

    SubmitResultCallback(CreatorCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int status, String result) {
        if (status == 0) {
            if (!TextUtils.isEmpty(result)) {
                fragment.handler.obtainMessage(CreatorCodeFragment.MSG_SUPPORT_TOAST, result).sendToTarget();
            } else {
                fragment.handler.sendEmptyMessage(CreatorCodeFragment.MSG_STOP_TOAST);
            }
        } else {
            fragment.handler.sendEmptyMessage(status > 0 ? CreatorCodeFragment.MSG_INVALID_TOAST : CreatorCodeFragment.MSG_ERROR_TOAST);
        }
    }
}
