/*
 * Shows a notice whose text comes from a string resource named by the caller, and on agreement
 * reports to the SDK's global login listener. open packs the resource name and a login flag into
 * the arguments and shows the fragment on the activity; onCreateView reads them back and renders
 * the text as HTML. When the user agrees, a logged-in session is reported as logged out and
 * CaisManager is logged out, while a session not logged in is reported as a failed login.
 */
package com.netease.nusdk.plugin.cais;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nusdk.g.BackKeyListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.lifecycle.OnlineHelperImpl;
import com.netease.nusdk.support.NECommonHttpRequest;

public final class UserCaisFragment extends BaseCaisFragment {
    private static String TAG = "NUSDK_Heartbeat";
    private Button agreeButton;
    private String targetContent;
    private boolean loginState;

    /**
     * Opens the dialog on the activity with the text of the string resource targetContent.
     */
    static void open(Context activity, String targetContent, boolean loginState) {
        Bundle arguments = new Bundle();
        arguments.putString("targetContent", targetContent);
        arguments.putBoolean("loginState", loginState);
        new UserCaisFragment().showOn((Activity) activity, arguments);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //接收参数
        targetContent = getArguments().getString("targetContent");
        loginState = getArguments().getBoolean("loginState");
        View view = inflater.inflate(NECommonHttpRequest.getLayoutId(getActivity(), "nusdk_cais_user_cais_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new BackKeyListener(UserCaisFragment.this));
        getDialog().setCanceledOnTouchOutside(false);//点击外部不取消显示
        //显示内容
        TextView contentView = view.findViewById(NECommonHttpRequest.getViewId(getActivity(), "content"));
        // targetContent is a resource name, not the text itself; it is resolved here against the
        // activity's string resources.
        String content = NECommonHttpRequest.getStringResource(getActivity(), targetContent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            contentView.setText(Html.fromHtml(content));

        }
        // 同意按钮
        agreeButton = view.findViewById(NECommonHttpRequest.getViewId(getActivity(), "btn_agree"));
        agreeButton.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onViewClick(View v) {
        int id = v.getId();
        if (id == NECommonHttpRequest.getViewId(getActivity(), "btn_agree")) {
            // The dialog is dismissed before the listener runs. With no login listener registered
            // only an error is logged, and CaisManager.logout is skipped as well, since it sits
            // inside the null check.
            dismissDialog();
            NEOnlineLoginListener loginListener = OnlineHelperImpl.getInstance().loginListener;
            if (loginListener != null) {
                if (loginState) {
                    loginListener.onLogout("nu_cais_time_out");
                    CaisManager.getInstance().logout();
                } else {
                    loginListener.onLoginFailed("login failed", "nu_cais_limited_time");
                }
            } else {
                Log.e(TAG, "NeUserCaisFragment: loginListener is null.");
            }
        }
    }
}
