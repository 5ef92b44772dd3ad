/*
 * Turns the fragment's message codes into UI changes. Codes 100 and 101 switch to the input or
 * support state, 102 and 103 show a toast before that switch, and 104 and 105 only show a toast.
 * Messages that arrive after the fragment has left its activity are dropped.
 */
package com.netease.nusdk.creatorcode;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.nusdk.usercenter.ResourceUtils;

final class CreatorCodeHandler extends Handler {
    private CreatorCodeFragment fragment;

    CreatorCodeHandler(CreatorCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        // getActivity() is null once the fragment is detached; the check comes first because every
        // branch needs the activity for strings or toasts.
        if (this.fragment.getActivity() == null) {
            return;
        }
        switch (message.what) {
            case CreatorCodeFragment.MSG_STOP_TOAST:
                Toast.makeText(this.fragment.getActivity(), ResourceUtils.getString(this.fragment.getActivity(), "nu_u_creator_code_stop_toast"), Toast.LENGTH_SHORT).show();
                // falls through to reset the input state
            case CreatorCodeFragment.STATE_INPUT:
                CreatorCodeFragment.showInputState(this.fragment);
                break;
            case CreatorCodeFragment.MSG_SUPPORT_TOAST:
                Toast.makeText(this.fragment.getActivity(), ResourceUtils.getString(this.fragment.getActivity(), "nu_u_creator_code_support_toast"), Toast.LENGTH_SHORT).show();
                // falls through to show the supported code
            case CreatorCodeFragment.STATE_SUPPORT:
                // Both 101 and 102 need message.obj to hold the code to display; it is read
                // through toString.
                CreatorCodeFragment.showSupportState(this.fragment, message.obj.toString());
                return;
            case CreatorCodeFragment.MSG_INVALID_TOAST:
                Toast.makeText(this.fragment.getActivity(), ResourceUtils.getString(this.fragment.getActivity(), "nu_u_creator_code_invalid_toast"), Toast.LENGTH_SHORT).show();
                return;
            case CreatorCodeFragment.MSG_ERROR_TOAST:
                Toast.makeText(this.fragment.getActivity(), ResourceUtils.getString(this.fragment.getActivity(), "nu_u_creator_code_error_toast"), Toast.LENGTH_SHORT).show();
                // Like 104, this code only shows a toast and leaves the state as it is.
                break;
            default:
                break;
        }
    }
}
