package com.netease.nusdk.creatorcode;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.nusdk.usercenter.ResourceUtils;

/**
 * Applies creator code results to the fragment. Messages that arrive once the fragment has no
 * activity are dropped.
 */
final class CreatorCodeHandler extends Handler {
    private CreatorCodeFragment fragment;

    CreatorCodeHandler(CreatorCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.fragment.getActivity() == null) {
            return;
        }
        switch (message.what) {
            case 103:
                Toast.makeText(this.fragment.getActivity(), ResourceUtils.getString(this.fragment.getActivity(), "nu_u_creator_code_stop_toast"), 0).show();
                // falls through to reset the input state
            case 100:
                CreatorCodeFragment.showInputState(this.fragment);
                break;
            case 102:
                Toast.makeText(this.fragment.getActivity(), ResourceUtils.getString(this.fragment.getActivity(), "nu_u_creator_code_support_toast"), 0).show();
                // falls through to show the supported code
            case 101:
                // message.obj must not be null; its string form is the code shown.
                CreatorCodeFragment.showSupportState(this.fragment, message.obj.toString());
                return;
            // 104 and 105 only show a toast; the current state stays.
            case 104:
                Toast.makeText(this.fragment.getActivity(), ResourceUtils.getString(this.fragment.getActivity(), "nu_u_creator_code_invalid_toast"), 0).show();
                return;
            case 105:
                Toast.makeText(this.fragment.getActivity(), ResourceUtils.getString(this.fragment.getActivity(), "nu_u_creator_code_error_toast"), 0).show();
                break;
            default:
                break;
        }
    }
}
