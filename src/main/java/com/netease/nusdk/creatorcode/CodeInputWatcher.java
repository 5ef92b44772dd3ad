package com.netease.nusdk.creatorcode;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.netease.nusdk.usercenter.ResourceUtils;

/**
 * Keeps spaces out of the code and ties the clean and submit buttons to whether the field is
 * empty.
 */
final class CodeInputWatcher implements TextWatcher {
    private CreatorCodeFragment fragment;

    CodeInputWatcher(CreatorCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Spaces are not allowed in a creator code
        if (charSequence.toString().contains(" ")) {
            String replace = charSequence.toString().replace(" ", "");
            // setText re-enters onTextChanged with the cleaned text, which finds no space. The
            // check below reads the field, so it sees the cleaned text.
            this.fragment.codeInput.setText(replace);
            this.fragment.codeInput.setSelection(replace.length());
        }
        if (TextUtils.isEmpty(this.fragment.codeInput.getText())) {
            this.fragment.cleanButton.setVisibility(4);
            this.fragment.submitButton.setBackgroundResource(ResourceUtils.getDrawableId(this.fragment.getActivity(), "nusdk_next_step_default"));
            this.fragment.submitButton.setEnabled(false);
            return;
        }
        this.fragment.cleanButton.setVisibility(0);
        this.fragment.submitButton.setBackgroundResource(ResourceUtils.getDrawableId(this.fragment.getActivity(), "nusdk_next_step"));
        this.fragment.submitButton.setEnabled(true);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
