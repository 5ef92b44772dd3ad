/*
 * Sends a payment request to one of several channel handlers, chosen by an integer pay type,
 * through a single shared instance that keeps the last activity and listener. init loads device,
 * utility and channel settings from a context. pay stores the activity and listener in fields
 * before it dispatches. isSupportWXPay and checkPackage read payActivity, so they need an earlier
 * pay call. For types 1024 and 16384, the current order is first saved through PurchaseDataManager
 * as a PurchaseData in purchase mode, then handed to a manager from NPSdkImpl.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.helper.NPSdkImpl;
import com.netease.npsdk.pay.channel.ApliPay;
import com.netease.npsdk.pay.channel.NPWebPay;
import com.netease.npsdk.pay.channel.WXPay;
import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.pay.google.GooglePay;
import com.netease.npsdk.protocol.CurrencyInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class NPPayInterface {

    /**
     * Created lazily by instance(). The method is synchronized, so two threads cannot each create
     * their own object.
     */
    private static NPPayInterface instance = null;
    public Activity payActivity;
    /**
     * Replaced on every pay call, so only the latest request's listener is kept. getPayListener
     * returns it.
     */
    private NPPayListener resultListener = null;

    /**
     * 获取全局唯一实例
     */
    public static synchronized NPPayInterface instance() {
        if (instance == null) {
            instance = new NPPayInterface();
        }
        return instance;
    }

    /**
     * 设置设备信息到SDK中
     */
    public void init(Context context) {
        DeviceInfo.init(context);
        IUtils.init(context);
        WXfg.initWxConfig(context);
    }

    /**
     * 调用SDK支付接口, 根据支付类型分发到对应的支付渠道
     */
    public void pay(Activity activity, int paytype, NPPayListener eventHandler) {

        // Assigned before dispatch because isSupportWXPay reads payActivity inside the type-4
        // branch. Without this, the first call would use a null activity.
        payActivity = activity;
        resultListener = eventHandler;
        // A type that matches no branch does nothing, and the listener is never called.
        if (paytype == 8) {
            ApliPay.instance().pay(activity, eventHandler);
        } else if (paytype == 2) {
            NPWebPay.instance().pay(activity, 2, eventHandler);
        } else if (paytype == 4) {
            // If the package check fails, the user sees a long toast, and the listener gets
            // payFail with code 3 and the same message, so the caller still hears back.
            if (isSupportWXPay()) {
                NPWebPay.instance().pay(activity, 4, eventHandler);
            } else {
                Toast.makeText(activity, ResourceUtils.getString(activity, "np_a_toastmsg_wechatpay_notinstalled"), Toast.LENGTH_LONG).show();
                eventHandler.payFail(3, ResourceUtils.getString(activity, "np_a_toastmsg_wechatpay_notinstalled"));
            }
        } else if (paytype == 16) {
            WXPay.instance().wxPay(activity, eventHandler);
        } else if (paytype == 128) {
            // Passes payActivity, which is the same object as activity here because it was just
            // assigned.
            CurrencyInfo.instance().payCurrency(payActivity, eventHandler);
        } else if (paytype == 256){
            NPWebPay.instance().pay(activity, 256, eventHandler);
        } else if (paytype == 512){
            NPWebPay.instance().pay(activity, 512, eventHandler);
        } else if (paytype == 1024){
            // The order record is saved before doPay runs, so the stored data already exists when
            // the manager handles the payment.
            savePurchaseData(activity, 1024);
            NPSdkImpl.instance().getManager(1).invoke("doPay", eventHandler);
        } else if (paytype == 2048){
            // This branch never passes eventHandler. The result returns to the activity's
            // onActivityResult with request code 0, and the listener can only be reached through
            // getPayListener.
            Intent intent = new Intent(activity, PayWebViewActivity.class);
            intent.putExtra("pay_type", 2048);
            activity.startActivityForResult(intent, 0);
        } else if (paytype == 4096){
            NPSdkImpl.instance().getManager(2).invoke("doPay", eventHandler);
        } else if (paytype == 8192){
            // A new handler is built on each call from the order currently held by NomOrderInfo.
            GooglePay googlePay = new GooglePay(activity, NomOrderInfo.getOrderInfo());
            googlePay.launchPay(eventHandler);
        } else if (paytype == 16384) {
            savePurchaseData(activity, 16384);
            NPSdkImpl.instance().getManager(3).invoke("doPay", eventHandler);
        }
    }

    /**
     * Builds the pass-through string by joining order id, middle app id, user id, total fee and
     * currency with '|'. For example, order A1, app id 7, user u9, a fee that prints as 600, and
     * currency CNY give "A1|7|u9|600|CNY".
     */
    private void savePurchaseData(Activity activity, int payType) {
        OrderInfo orderInfo = NomOrderInfo.getOrderInfo();
        String passThroughParam = orderInfo.getOrderId() + "|" + IUtils.getMiddleAppid() + "|" + UserInfo.getUserId() + "|" +
                orderInfo.getTotalFee() + "|" + orderInfo.getCurrentcyType();

        // The description repeats the product name, and the price is the fee as text. ext is never
        // set, so it stays null and is left out of the JSON.
        ProductDetails productDetails = new ProductDetails.ProductDetailsBuilder().setProductId(orderInfo.getProductId())
                .setType(orderInfo.getProductType())
                .setPrice(String.valueOf(orderInfo.getTotalFee()))
                .setTitle(orderInfo.getProductName())
                .setDescription(orderInfo.getProductName())
                .setCurrency(orderInfo.getCurrentcyType())
                .build();

        // ext here carries the old product id; it is separate from the product details' ext.
        PurchaseData purchaseData = new PurchaseData.Builder(orderInfo.getOrderId(), productDetails.toJsonString())
                .setPayType(payType)
                .setOrderType(orderInfo.getOrderType())
                .setCallbackUrl(orderInfo.getCallbackUrl())
                .setCallbackInfo(orderInfo.getCallbackInfo())
                .setPassThroughParam(passThroughParam)
                .setMakeUpFlag(PurchaseData.PURCHASE_PROCESS)
                .setExt(orderInfo.getOldProductId())
                .build();

        // Keyed by NomOrderInfo.getOrderId(). A later save with the same id overwrites this
        // record.
        PurchaseDataManager.getInstance(activity).savePurchaseData(NomOrderInfo.getOrderId(), purchaseData);
    }

    public NPPayListener getPayListener() {
        return resultListener;
    }

    /**
     * 判断设备是否支持微信支付
     * @return true or false
     */
    private boolean isSupportWXPay() {

        boolean checkResult = false;
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed. The
            // catch turns that into a false result.
            packageInfo = payActivity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo != null) {
            checkResult = true;
        }
        return checkResult;
    }
    /**
     * Returns false for a null or empty name. GET_UNINSTALLED_PACKAGES also matches packages that
     * were removed but whose data was kept. This method needs payActivity from an earlier pay
     * call.
     */
    public boolean checkPackage(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            payActivity.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
