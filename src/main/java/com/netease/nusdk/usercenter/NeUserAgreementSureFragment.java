/*
 * Shows a dialog asking the user to accept the user agreement; the dialog can only be closed with
 * its agree or cancel button. Agreeing saves isAgreed as true plus the current privacy, agreement
 * and children versions from NEOnlineAppConfig in the "AgreeUserProtocol" preferences, dismisses
 * the dialog and calls onAccept. Cancelling saves false, dismisses it and calls onRefuse. Three
 * underlined texts open NeUserHelpActivity for the matching document and are hidden when that
 * document's URL is empty. showAllowingStateLoss is the entry point that stores the callback and
 * adds the fragment.
 */
package com.netease.nusdk.usercenter;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nusdk.helper.NEOnlineAppConfig;

import java.lang.reflect.Field;

public class NeUserAgreementSureFragment extends DialogFragment implements View.OnClickListener{

    /**
     * Set only by showAllowingStateLoss; if the dialog is shown any other way it stays null, and
     * the buttons just save the flag and dismiss.
     */
    private WindowManager.DialogCallback protocolCallback;

    private Button btnAgree;
    private Button btnCancle;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "nusdk_user_agreement_sure"), container);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps, cancel and (below) the back key are all blocked, so a choice must be made
        // with a button.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // Consuming KEYCODE_BACK by returning true stops the dialog from closing; every other key
        // returns false and is handled as usual.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        initView(view);
        return view;
    }

    private void initView(View view) {
        btnAgree = view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_agree"));
        btnAgree.setOnClickListener(this);
        btnCancle = view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_cancle"));
        btnCancle.setOnClickListener(this);

        TextView showProtocol = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_protocol"));
        showProtocol.setOnClickListener(this);
        TextView showPrivate = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_private"));
        showPrivate.setOnClickListener(this);
        TextView showUnderage = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_underage"));
        showUnderage.setOnClickListener(this);

        // The underline makes the three texts look like links.
        showProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        showPrivate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        showUnderage.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Each link is shown only when NEOnlineAppConfig has a non-empty URL for that document.
        if (TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getAgreementUrl())) {
            showProtocol.setVisibility(View.GONE);
        } else {
            showProtocol.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getPrivacyUrl())) {
            showPrivate.setVisibility(View.GONE);
        } else {
            showPrivate.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getChildrenUrl())) {
            showUnderage.setVisibility(View.GONE);
        } else {
            showUnderage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The preferences are fetched on every click, including clicks on the three links, which
        // do not use them.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE);
        if (id == ResourceUtils.getResourceId(getActivity(), "btn_agree")) {
            // Each value is written with its own edit().apply(), and the versions stored are the
            // ones in config at the moment of agreeing.
            sharedPreferences.edit().putBoolean("isAgreed", true).apply();
            sharedPreferences.edit().putInt("localPrivacyVersion", NEOnlineAppConfig.getInstance().getPrivacyVersion()).apply();
            sharedPreferences.edit().putInt("localAgreementVersion", NEOnlineAppConfig.getInstance().getAgreementVersion()).apply();
            sharedPreferences.edit().putInt("localChildrenVersion", NEOnlineAppConfig.getInstance().getChildrenVersion()).apply();
            // Dismissing with state loss allowed avoids an exception if the activity has already
            // saved its state; the callback runs after the dismiss.
            dismissAllowingStateLoss();
            if (protocolCallback != null) {
                protocolCallback.onAccept(0, "accept_user_protocol");
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "btn_cancle")) {
            // Refusing dismisses the dialog; onRefuse shows the refusal dialog in its place.
            sharedPreferences.edit().putBoolean("isAgreed", false).apply();
            dismissAllowingStateLoss();
            if (protocolCallback != null) {
                protocolCallback.onRefuse(-1, "refuse_user_protocol");
            }
        } else if (ResourceUtils.getResourceId(getActivity(), "show_protocol") == id) {
            // Each link starts NeUserHelpActivity with one boolean extra ("protocol", "private" or
            // "children") naming the document; the dialog stays open behind it.
            Intent intent = new Intent(getActivity(), NeUserHelpActivity.class);
            intent.putExtra("protocol", true);
            startActivity(intent);
        } else if (ResourceUtils.getResourceId(getActivity(), "show_private") == id) {
            Intent intent = new Intent(getActivity(), NeUserHelpActivity.class);
            intent.putExtra("private", true);
            startActivity(intent);
        } else if (ResourceUtils.getResourceId(getActivity(), "show_underage") == id) {
            Intent intent = new Intent(getActivity(), NeUserHelpActivity.class);
            intent.putExtra("children", true);
            startActivity(intent);
        }
    }

    /**
     * Displays the dialog without going through show(). The reflection sets the two private flags
     * that DialogFragment.show sets (mDismissed false, mShownByMe true), so the later dismiss
     * calls treat this dialog as shown. If the fields cannot be found, the error is only printed
     * and the fragment is still added.
     */
    public void showAllowingStateLoss(Activity activity, String tag, WindowManager.DialogCallback callBack){
        this.protocolCallback = callBack;
        try {
            Field mDismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.set(this, false);
            Field mShownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Added with no container, so the fragment's view appears only in its dialog;
        // commitAllowingStateLoss does not throw if the activity has already saved its state.
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

}
