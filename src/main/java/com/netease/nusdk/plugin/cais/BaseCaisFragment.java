package com.netease.nusdk.plugin.cais;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the CAIS dialogs: a dialog without a title whose clicks go to onViewClick.
 */
public abstract class BaseCaisFragment extends DialogFragment implements View.OnClickListener {
    String logTag = "NUSDK_Cais";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return null;
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);

    void dismissDialog() {
        dismissAllowingStateLoss();
    }

    /**
     * Shows the dialog even when the activity has already saved its state.
     */
    void showOn(Activity activity, Bundle arguments) {
        setArguments(arguments);
        activity.getFragmentManager().beginTransaction().add(this, getClass().getSimpleName()).commitAllowingStateLoss();
    }
}
