/*
 * Implements InterfaceIAP on top of the IAppPay SDK. init reads the app ID, both keys and the
 * orientation from a JSON string and starts the SDK on the main thread. pay signs the order JSON
 * with the app private key, hands the transdata/sign/signtype string to IAppPay.startPay, and then
 * checks the returned signature with the public key. Outcomes go to IAPWrapper.onPayResult under
 * the game object name saved by init, so init must run before pay. Context, debug flag and game
 * object name are static and shared by all instances.
 */
package com.elberex.plugin;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.iapppay.utils.RSAHelper;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

public class IAPAibeiPay implements InterfaceIAP {
	private static final String LOG_TAG = "IAPAibeiPay";
	/**
	 * Static, so each newly constructed instance replaces the activity that every instance uses.
	 */
	private static Activity mContext = null;
	private static boolean bDebug = false;
	private static String mGameObjectName;

	/**
	 * Filled by init and empty until then. If a key is missing part way through, the fields read
	 * before it keep their new values and later ones keep their old values.
	 */
	private String mAibeiAppID = "";
	private String mAibeiPublicKey = "";
	private String mAibeiAppPrivateKey = "";
	private String mAibeiOrientation = "";

	public IAPAibeiPay(Context context) {
		mContext = (Activity) context;
	}

	/**
	 * Debug output is off by default here and only appears after setDebugMode(true).
	 */
	protected static void LogD(String msg) {
		if (bDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	/**
	 * Each key is read with getString, so a missing key throws JSONException. The exception is
	 * logged and IAppPay.init is never scheduled.
	 */
	@Override
	public void init(String gameObjectName, String pluginInfo) {
		// pluginInfo carries the private key, so it is not logged
		LogD("init aibei DeveloperInfo invoked, game object name: "
				+ gameObjectName);
		mGameObjectName = gameObjectName;
		try {
			JSONObject joInfo = new JSONObject(pluginInfo);
			mAibeiAppID = joInfo.getString("AibeiAppID");
			mAibeiPublicKey = joInfo.getString("AibeiPublicKey");
			mAibeiAppPrivateKey = joInfo.getString("AibeiAppPrivateKey");
			mAibeiOrientation = joInfo.getString("AibeiOrientation");
			// Runs later on the main thread, so init returns before the SDK is initialised, and
			// the orientation string is only parsed to an int at that point.
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					IAppPay.init(mContext, Integer.parseInt(mAibeiOrientation),
							mAibeiAppID);
				}
			});
		} catch (Exception e) {
			LogE("Developer info is wrong!", e);
		}
	}

	@Override
	public void processMissedOrder() {
		LogD("aibei pay not support process missed order");
	}

	/**
	 * When the device is offline, this reports failure without touching the SDK. Otherwise it
	 * signs pInfo and starts the payment on the main thread, and the callback below reports the
	 * result later.
	 */
	@Override
	public void pay(String pInfo) {
		LogD("payForProduct invoked " + pInfo.toString());
		if (!networkReachable()) {
			payResult(IAPWrapper.PAYRESULT_FAIL, "网络不可用");
			return;
		}
		final String genUrl = genUrl(pInfo);
		LogD("url is : " + genUrl);
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				IAppPay.startPay(mContext, genUrl, new IPayResultCallback() {
					@Override
					public void onPayResult(int resultCode, String signValue,
							String resultInfo) {
						// Code 0 goes to signature verification and 2 reports a cancel. Code 4 is
						// only logged and reports nothing, and any other code goes to
						// dealPayError.
						switch (resultCode) {
						case 0: {// 支付成功返回,此处可以根据具体的业务需求作不同的处理
							dealPaySuccess(signValue);
						}
							break;
						case 2: {// 取消支付返回
							LogD("cancel pay .");
							payResult(2, "取消支付");
						}
							break;
						case 4: {// 订单成功提交
							LogD("成功下单");
						}
							break;
						default: {// 支付失败返回
							dealPayError(resultCode, resultInfo);
						}
							break;
						}
					}

					// A null or empty sign value reports failure code 1. Any exception thrown
					// during verification is swallowed and counts as a failed signature.
					private void dealPaySuccess(String signValue) {
						LogD("sign = " + signValue);
						if (TextUtils.isEmpty(signValue)) {
							LogD("pay success, but it's signValue is null");
							payResult(1,
									"sign value is null");
							return;
						}
						boolean isSigned = false;
						try {
							isSigned = signCpPaySuccessInfo(signValue);
						} catch (Exception e) {
						}
						if (isSigned) {
							LogD("pay success");
							payResult(0,
									"pay success");
						} else {
							LogD("sign error");
							payResult(1, "sign error");
						}
					}

					/**
					 * 使用公钥验证支付成功返回的信息
					 */
					private boolean signCpPaySuccessInfo(String signValue)
							throws Exception {
						// Parses transdata=<enc>&sign=<enc>&signtype=<type>, where 10 is the
						// length of "transdata=", 6 of "&sign=" and 10 of "&signtype=". For
						// example, "transdata=a%3D1&sign=xy&signtype=RSA" gives transdata "a=1",
						// sign "xy" and type "RSA". If a marker is absent, indexOf returns -1 and
						// substring throws.
						int signIndex = signValue.indexOf("&sign=");
						String transDataEncode = signValue.substring(10,
								signIndex);
						String transdataFinally = URLDecoder.decode(
								transDataEncode, "UTF-8");
						// 成功的情况下是transdata=xxx&sign=xxx
						int signTypeIndex = signValue.indexOf("&signtype=");
						String signEncode = signValue.substring(signIndex + 6,
								signTypeIndex);
						String signFinally = URLDecoder.decode(signEncode,
								"UTF-8");
						String signTypeEncode = signValue
								.substring(signTypeIndex + 10);
						// Only the RSA sign type is verified; any other type returns false.
						if (signTypeEncode.equals("RSA")) {
							return RSAHelper.verify(transdataFinally,
									mAibeiPublicKey, signFinally);
						}
						return false;
					}

					/**
					 * 支付失败信息反馈
					 */
					private void dealPayError(int resultCode, String resultInfo) {
						LogD("failure pay, callback cp errorinfo : "
								+ resultCode + "," + resultInfo);
						// -101 is reported as a cancel (code 2), the same as result code 2 above.
						// Every other code reports failure with the SDK's result info.
						if (resultCode == -101) {// 取消支付的逻辑
							payResult(2, "pay cancel");
						} else {// 其他逻辑
							payResult(1, "pay error : "
									+ resultInfo);
						}
					}

				});
			}
		});
	}

	@Override
	public void setDebugMode(boolean iDebug) {
		bDebug = iDebug;
	}

	/**
	 * 签名并生成传给爱贝SDK的URL形式的支付参数
	 */
	private String genUrl(String info) {
		String url;
		try {
			// The signature covers the raw pInfo string, and both the data and the signature are
			// URL-encoded. If signing or encoding throws, the result is an empty string, which pay
			// still passes to startPay.
			String sign = RSAHelper.signForPKCS1(info, mAibeiAppPrivateKey);
			url = "transdata=" + URLEncoder.encode(info, "UTF-8") + "&sign="
					+ URLEncoder.encode(sign, "UTF-8") + "&signtype=RSA";
		} catch (Exception e) {
			url = "";
			LogE("sign aibei occur error", e);
		}
		return url;
	}

	/**
	 * Returns false when there is no active network, when the network is not available, or when
	 * the check itself throws.
	 */
	private boolean networkReachable() {
		boolean bRet = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn.getActiveNetworkInfo();
			bRet = (netInfo != null) && netInfo.isAvailable();
		} catch (Exception e) {
			LogE("fail to check network status", e);
		}
		LogD("Network reachable : " + bRet);
		return bRet;
	}

	/**
	 * Reports under the static game object name saved by init. The SDK callback uses 0 for
	 * success, 1 for failure and 2 for cancel.
	 */
	private static void payResult(int code, String msg) {
		IAPWrapper.onPayResult(mGameObjectName, code, msg);
		LogD("Aibei result : " + code + ", msg : " + msg);
	}

	/**
	 * Both version getters return fixed strings and do not query the SDK.
	 */
	@Override
	public String getSDKVersion() {
		return "3.4.5";
	}

	@Override
	public String getPluginVersion() {
		return "1.0.0";
	}

}
