package com.netease.nusdk.creatorcode;

/**
 * Confirmed stop: withdraws the support by submitting an empty code.
 */
final class AlertConfirmListener implements CreatorCodeConfirmListener {
    private CreatorCodeFragment fragment;

    AlertConfirmListener(CreatorCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        CreatorCodeApi.submitCreatorCode(fragment.getActivity(), "", new SubmitResultCallback(fragment));
    }
}
