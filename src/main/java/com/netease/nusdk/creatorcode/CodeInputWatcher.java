/*
 * Watches the creator code field to strip spaces and to keep the clear and submit buttons in step
 * with whether any text remains. Submit is enabled with the active background only while the field
 * is non-empty, and that is what lets CreatorCodeFragment send a code.
 */
package com.netease.nusdk.creatorcode;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.netease.nusdk.usercenter.ResourceUtils;

final class CodeInputWatcher implements TextWatcher {
    private CreatorCodeFragment fragment;

    CodeInputWatcher(CreatorCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Spaces are not allowed in a creator code
        if (charSequence.toString().contains(" ")) {
            String cleaned = charSequence.toString().replace(" ", "");
            // setText re-enters onTextChanged with the cleaned text; that inner call updates the
            // buttons, and this outer call then updates them again. For example, typing 'AB C'
            // leaves 'ABC' with the cursor moved to the end, at 3.
            this.fragment.codeInput.setText(cleaned);
            this.fragment.codeInput.setSelection(cleaned.length());
        }
        if (TextUtils.isEmpty(this.fragment.codeInput.getText())) {
            this.fragment.cleanButton.setVisibility(View.INVISIBLE);
            this.fragment.submitButton.setBackgroundResource(ResourceUtils.getDrawableId(this.fragment.getActivity(), "nusdk_next_step_default"));
            this.fragment.submitButton.setEnabled(false);
            return;
        }
        this.fragment.cleanButton.setVisibility(View.VISIBLE);
        this.fragment.submitButton.setBackgroundResource(ResourceUtils.getDrawableId(this.fragment.getActivity(), "nusdk_next_step"));
        this.fragment.submitButton.setEnabled(true);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
