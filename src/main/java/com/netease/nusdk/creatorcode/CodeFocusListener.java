/*
 * Styles the creator code input when the code field gains focus. It switches the input frame to
 * the focused background and shows the clear button only if the field already holds text. Losing
 * focus changes nothing, so the focused look stays.
 */
package com.netease.nusdk.creatorcode;

import android.text.TextUtils;
import android.view.View;

import com.netease.nusdk.usercenter.ResourceUtils;

final class CodeFocusListener implements View.OnFocusChangeListener {
    private CreatorCodeFragment fragment;

    CodeFocusListener(CreatorCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean focus) {
        if (focus) {
            this.fragment.inputLayout.setBackgroundResource(ResourceUtils.getDrawableId(this.fragment.getActivity(), "nusdk_creator_code_input_focus"));
            if (!TextUtils.isEmpty(this.fragment.codeInput.getText())) {
                this.fragment.cleanButton.setVisibility(View.VISIBLE);
            } else {
                this.fragment.cleanButton.setVisibility(View.INVISIBLE);
            }
        }
    }
}
