/*
 * Confirmation dialog shown before support for the current creator code is stopped. It fills a
 * template string with the code passed in the 'creatorCode' argument and bolds that code. It
 * blocks Back, outside touches and cancel, so a button must be pressed. Both buttons dismiss the
 * dialog, and only ok first calls the listener, which CreatorCodeFragment sets before adding the
 * dialog.
 */
package com.netease.nusdk.creatorcode;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.netease.nusdk.usercenter.ResourceUtils;

public final class CreatorCodeAlertFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set by whoever creates the dialog, before it is added; when it is null, ok only dismisses.
     * As a plain field it is not kept in the arguments, so an instance recreated by the system has
     * none.
     */
    CreatorCodeConfirmListener listener;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View view = layoutInflater.inflate(ResourceUtils.getLayoutId(getActivity(), "nusdk_alert_fragment"), viewGroup);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new BackKeyBlocker(this));
        String creatorCode = getArguments().getString("creatorCode");
        TextView textView = view.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));
        String template = ResourceUtils.getString(getActivity(), "nu_u_creator_code_stop_tip");
        // The placeholder's index in the template is also where the code starts after replace,
        // since nothing before it changes. With 'Stop supporting ${creatorCode}?' and 'ABC', start
        // is 16 and the bold span covers 16 to 19. Only the first occurrence is bolded.
        int start = template.indexOf("${creatorCode}");
        String content = template.replace("${creatorCode}", creatorCode);
        // Show the inserted creator code in bold
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, start + creatorCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle")).setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getActivity(), "ok")).setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Cancel skips straight to the dismiss below; any other id returns without dismissing.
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
