package com.netease.nusdk.creatorcode;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nusdk.usercenter.ResourceUtils;

/**
 * Confirmation before stopping support for a creator code. It needs a "creatorCode" string
 * argument; listener may be null.
 */
public final class CreatorCodeAlertFragment extends DialogFragment implements View.OnClickListener {
    CreatorCodeConfirmListener listener;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View inflate = layoutInflater.inflate(ResourceUtils.getLayoutId(getActivity(), "nusdk_alert_fragment"), viewGroup);
        // Transparent, no title bar, and closable only through its buttons.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(1);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new BackKeyBlocker(this));
        String string = getArguments().getString("creatorCode");
        TextView textView = (TextView) inflate.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));
        String string2 = ResourceUtils.getString(getActivity(), "nu_u_creator_code_stop_tip");
        // Take the index before replacing, because the bold span starts there. The template must
        // contain the placeholder. Example: "Stop ${creatorCode}?" with "ABC" bolds 5 to 8.
        int indexOf = string2.indexOf("${creatorCode}");
        String replace = string2.replace("${creatorCode}", string);
        // Show the inserted creator code in bold
        SpannableString spannableString = new SpannableString(replace);
        spannableString.setSpan(new StyleSpan(1), indexOf, indexOf + string.length(), 33);
        textView.setText(spannableString);
        ((Button) inflate.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle"))).setOnClickListener(this);
        ((Button) inflate.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"))).setOnClickListener(this);
        return inflate;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Cancel and ok both dismiss; ok confirms first. Other ids do nothing.
        if (id != ResourceUtils.getResourceId(getActivity(), "cancle")) {
            if (id != ResourceUtils.getResourceId(getActivity(), "ok")) {
                return;
            }
            if (this.listener != null) {
                this.listener.onConfirm();
            }
        }
        dismissAllowingStateLoss();
    }
}
