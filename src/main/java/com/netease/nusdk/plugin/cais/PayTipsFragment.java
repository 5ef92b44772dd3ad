/*
 * Shows a pay-limit dialog whose text and account row depend on the "status" argument, with the
 * "price" argument displayed below. onCreateView picks the content string by status, renders it as
 * HTML and colors the number part of the price. onViewClick treats the agree button and the close
 * area alike: the caller's payListener gets onFailed either way, then the dialog is dismissed.
 * payListener must be set by the caller before a tap, or the result is only logged.
 */
package com.netease.nusdk.plugin.cais;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nusdk.g.BackKeyListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.support.NECommonHttpRequest;

public final class PayTipsFragment extends BaseCaisFragment {
    /**
     * 充值时的限制接口回调
     */
    public NEOnlinePayResultListener payListener;
    private Button agreeButton;
    /**
     * Read from the "price" argument; if it is absent, getDouble returns 0.0 and the dialog shows
     * "0.0元".
     */
    private double price;
    private int status;
    private RelativeLayout closeLayout;
    private RelativeLayout accountLayout;
    private TextView priceView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(NECommonHttpRequest.getLayoutId(getActivity(), "nusdk_cais_pay_tips_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new BackKeyListener(PayTipsFragment.this));
        status = getArguments().getInt("status");
        //获取传入的商品价格
        price = getArguments().getDouble("price");
        getDialog().setCanceledOnTouchOutside(false);//点击外部不取消显示
        accountLayout = view.findViewById(NECommonHttpRequest.getViewId(getActivity(), "account"));
        priceView = view.findViewById(NECommonHttpRequest.getViewId(getActivity(), "price"));
        // 同意按钮
        agreeButton = view.findViewById(NECommonHttpRequest.getViewId(getActivity(), "btn_agree"));
        closeLayout = view.findViewById(NECommonHttpRequest.getViewId(getActivity(), "close"));
        agreeButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        //显示内容
        TextView contentView = view.findViewById(NECommonHttpRequest.getViewId(getActivity(), "content"));
        // Starts with the content_one text so a status outside the switch still gets a message; in
        // that default case the account row keeps the visibility set in the layout.
        String content = NECommonHttpRequest.getStringResource(getActivity(), "nusdk_cais_pay_tips_pay_content_one");
        // Only 140015 and 140017 make the account row visible. 140014 and 140015 share one text,
        // as do 140016 and 140017.
        switch (status) {
            case 140013:
                content = NECommonHttpRequest.getStringResource(getActivity(), "nusdk_cais_pay_tips_pay_content_one");
                accountLayout.setVisibility(View.GONE);
                break;
            case 140018:
                content = NECommonHttpRequest.getStringResource(getActivity(), "nusdk_cais_pay_tips_pay_content_zero");
                accountLayout.setVisibility(View.GONE);
                break;
            case 140014:
                content = NECommonHttpRequest.getStringResource(getActivity(), "nusdk_cais_pay_tips_pay_content_two");
                accountLayout.setVisibility(View.GONE);
                break;
            case 140015:
                content = NECommonHttpRequest.getStringResource(getActivity(), "nusdk_cais_pay_tips_pay_content_two");
                accountLayout.setVisibility(View.VISIBLE);
                break;
            case 140016:
                content = NECommonHttpRequest.getStringResource(getActivity(), "nusdk_cais_pay_tips_pay_content_three");
                accountLayout.setVisibility(View.GONE);
                break;
            case 140017:
                content = NECommonHttpRequest.getStringResource(getActivity(), "nusdk_cais_pay_tips_pay_content_three");
                accountLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Android N and later take the explicit FROM_HTML_MODE_LEGACY flag, while older versions
        // only have the one-argument fromHtml, so the content resource may hold HTML markup on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            contentView.setText(Html.fromHtml(content));

        }
        // Colors only the number, not the unit: for price 6.0 the text is "6.0元" and priceText is
        // "6.0", so the span covers indices 0 to 3 and the trailing 元 keeps the default color.
        int start = 0;
        String text = price + "元";
        String priceText = String.valueOf(price);
        int end = start + priceText.length();
        SpannableString priceSpan = new SpannableString(text);
        priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#E60012")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(priceSpan);

        return view;
    }

    @Override
    public final void onViewClick(View v) {
        int id = v.getId();
        // Both targets report the same failure string, and the dialog is dismissed even when no
        // listener is set.
        if (id == NECommonHttpRequest.getViewId(getActivity(), "btn_agree")) {
            Log.e(logTag, "NePayTipsFragment: click agree btn.");
            if (payListener != null) {
                payListener.onFailed("cais limited");
            } else {
                Log.e(logTag, "NePayTipsFragment: payListener is null.");
            }
            dismissDialog();
        } else if (id == NECommonHttpRequest.getViewId(getActivity(), "close")) {
            Log.e(logTag, "NePayTipsFragment click close btn.");
            if (payListener != null) {
                payListener.onFailed("cais limited");
            } else {
                Log.e(logTag, "NePayTipsFragment: payListener is null.");
            }
            dismissDialog();
        }
    }
}
