/*
 * Shows the protocol accept/refuse dialog and passes the choice to the callback handed to
 * showAllowingStateLoss. The callback gets onAccept or onRefuse, both with code 0, and the dialog
 * then closes itself with dismissAllowingStateLoss. mCallback is set only in
 * showAllowingStateLoss; if the dialog is shown another way, the buttons just close it.
 */
package com.netease.nusdk.usercenter;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.netease.nusdk.g.BackKeyListener;

import java.lang.reflect.Field;

/**
 * Accept/refuse dialog for the user protocol. It cannot be dismissed by touching outside or by
 * cancelling. Key handling is given to BackKeyListener.
 */
public class NeAgreementRevokeRefuseFragment extends DialogFragment implements View.OnClickListener {

    private Button btnAgree;
    private Button btnCancle;
    private WindowManager.DialogCallback mCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "nusdk_user_agreement_revoke_refuse_fragment"), container);
        // The window background is made transparent so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new BackKeyListener(this));
        initView(fragmentView);
        return fragmentView;
    }

    private void initView(View fragmentView) {

        btnAgree = fragmentView.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_agree"));
        btnAgree.setOnClickListener(this);

        btnCancle = fragmentView.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_cancle"));
        btnCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Buttons are told apart by looking up their resource ids by name at click time, using the
        // same names as initView.
        if (id == ResourceUtils.getResourceId(getActivity(), "btn_agree")) {
            if (mCallback != null) {
                mCallback.onAccept(0, "accept_user_protocol");
            }
            dismissAllowingStateLoss();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "btn_cancle")) {
            if (mCallback != null) {
                mCallback.onRefuse(0, "refuse_user_protocol");
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * 以允许状态丢失的方式显示弹窗
     *
     * @param context  上下文
     * @param tag      tag
     * @param callBack 回调
     */
    public void showAllowingStateLoss(Activity context, String tag, final WindowManager.DialogCallback callBack) {
        mCallback = callBack;
        // Sets the private DialogFragment flags mDismissed and mShownByMe through reflection, the
        // state show() would set, so a later dismiss treats the dialog as shown by this fragment.
        // A failed lookup is only printed and the dialog is still added.
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, where commit would throw; the cost is that this transaction can be lost if that
        // state is restored.
        FragmentTransaction ft = context.getFragmentManager().beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
