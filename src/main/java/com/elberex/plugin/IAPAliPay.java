/*
 * Implements InterfaceIAP with the Alipay PayTask. init copies the partner, the seller and both
 * RSA keys from JSON into static PartnerConfig fields. pay builds a quoted order string from the
 * product JSON, signs it with the RSA private key and runs PayTask.pay on a new thread. That
 * thread posts the raw result to a Handler that the constructor creates on the main thread; the
 * Handler checks the result with ResultChecker and reports success, cancel or failure to
 * IAPWrapper.onPayResult. Both the constructor and init must run before pay.
 */
package com.elberex.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class IAPAliPay implements InterfaceIAP {
	private static final String LOG_TAG = "IAPAliPay";
	private static Activity mContext = null;
	/**
	 * Debug logging is on by default here, so the order info and the signed pay string are logged
	 * until setDebugMode(false) is called.
	 */
	private static boolean bDebug = true;
	private static String mGameObjectName;
	/**
	 * 支付标志
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Created on the main thread by the runnable the constructor posts. The pay thread sends its
	 * results here, so they are handled on the main thread.
	 */
	private static Handler mHandler = null;

	private ProgressDialog mProgress = null;

	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	protected static void LogD(String msg) {
		if (bDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	/**
	 * Handler creation is posted rather than done inline, so it happens on the main thread at some
	 * point after the constructor returns.
	 */
	public IAPAliPay(Context context) {
		mContext = (Activity) context;
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				initUIHandle();
			}
		});
	}

	/**
	 * Writes straight into static PartnerConfig fields, so all instances share the last values
	 * written. A missing key throws and is logged, and the fields after it are left unchanged.
	 */
	@Override
	public void init(String gameObjectName, String pluginInfo) {
		// pluginInfo carries the RSA private key, so it is not logged
		LogD("init alipay invoked");
		mGameObjectName = gameObjectName;
		try {
			JSONObject joInfo = new JSONObject(pluginInfo);
			PartnerConfig.PARTNER = joInfo.getString("AlipayPartner");
			PartnerConfig.SELLER = joInfo.getString("AlipaySeller");
			PartnerConfig.RSA_PRIVATE = joInfo.getString("AlipayRsaPrivate");
			PartnerConfig.RSA_ALIPAY_PUBLIC = joInfo.getString("AlipayPublic");
		} catch (Exception e) {
			LogE("Developer info is wrong!", e);
		}
	}

	@Override
	public void processMissedOrder() {
		LogD("ali pay not support process missed order");
	}

	/**
	 * Offline calls report failure at once. Otherwise the URL-encoded signature and the sign type
	 * are appended, giving ...&it_b_pay="30m"&sign="<encoded>"&sign_type="RSA". An encoding error
	 * reports failure and stops. PayTask.pay then runs on a new thread, so pay returns before any
	 * result arrives.
	 */
	@Override
	public void pay(String pInfo) {
		LogD("payForProduct invoked " + pInfo.toString());
		if (!networkReachable()) {
			payResult(IAPWrapper.PAYRESULT_FAIL, "网络不可用");
			return;
		}
		String orderInfo = getOrderInfo(pInfo);

		String url = null;
		String sign = sign(getSignType(), orderInfo);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {
			LogE("Remote call failed", e);
			payResult(IAPWrapper.PAYRESULT_FAIL, "remote call failed");
			return;
		}
		url = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
		LogD("pay info : " + url);

		final String payInfo = url;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(mContext);
				// 调用pay接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * Reads productPrice, productID, orderID and notifyUrl with getString, so a missing key or a
	 * non-numeric price is logged and null is returned. The product ID is used as both subject and
	 * body. The price goes through Float, so "6" is sent as total_fee="6.0".
	 */
	private String getOrderInfo(String pInfo) {
		String orderInfo = null;
		try {
			JSONObject joInfo = new JSONObject(pInfo);
			float productPrice = Float.parseFloat(joInfo
					.getString("productPrice"));
			String productId = joInfo.getString("productID");
			String orderId = joInfo.getString("orderID");
			String notiUrl = TextUtils.isEmpty(joInfo.getString("notifyUrl")) ? ""
					: joInfo.getString("notifyUrl");

			orderInfo = "partner=\"" + PartnerConfig.PARTNER + "\"";
			// 卖家PID
			orderInfo += "&seller_id=\"" + PartnerConfig.SELLER + "\"";
			// 订单ID
			orderInfo += "&out_trade_no=\"" + orderId + "\"";
			// 商品名称
			orderInfo += "&subject=\"" + productId + "\"";
			// 商品详情
			orderInfo += "&body=\"" + productId + "\"";
			// 商品金额
			orderInfo += "&total_fee=\"" + productPrice + "\"";
			// 服务器异步通知页面路径
			orderInfo += "&notify_url=\"" + notiUrl + "\"";
			// 服务接口名称， 固定值
			orderInfo += "&service=\"mobile.securitypay.pay\"";
			// 支付类型， 固定值
			orderInfo += "&payment_type=\"1\"";
			// 参数编码， 固定值
			orderInfo += "&_input_charset=\"utf-8\"";
			// 设置未付款交易的超时时间
			orderInfo += "&it_b_pay=\"30m\"";
		} catch (Exception e) {
			LogE("Product info parse error", e);
		}
		LogD("order info : " + orderInfo);
		return orderInfo;
	}

	@Override
	public void setDebugMode(boolean iDebug) {
		bDebug = iDebug;
	}

	/**
	 * The no-argument Handler binds to the calling thread's looper, so this must run on a thread
	 * that has one; the constructor posts it to the main thread.
	 */
	private static void initUIHandle() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					String payResult = (String) msg.obj;
					LogD("handle msg : " + msg.toString());

					switch (msg.what) {
					case SDK_PAY_FLAG: {
						LogD("msg.what is SDK_PAY_FLAG");

						try {
							// 解析支付结果
							ResultChecker resultChecker = new ResultChecker(
									payResult);
							int retVal = resultChecker.checkSign();
							int retStatus = resultChecker.getResultStatus();
							// Success needs checkSign() to return 2 and isPayOK() to be true.
							// Otherwise status 6001 reports a cancel (2), checkSign() returning 1
							// reports a signature failure, and anything else reports a generic
							// failure. Status is tested before the sign result, so status 6001
							// with checkSign() 1 still reports a cancel.
							if (retVal == 2
									&& resultChecker.isPayOK()) {// 支付成功
								payResult(0, "支付成功");
							} else {// 支付失败
								if (retStatus == 6001) {// 用户取消
									payResult(2,
											"取消支付");
								} else {
									if (retVal == 1) {
										payResult(1,
												"签名验证失败");
									} else {
										payResult(1,
												"支付失败");
									}
								}
							}
						} catch (Exception e) {
							// Any exception while checking the result reports failure code 1 with
							// a parse-failure message.
							e.printStackTrace();
							payResult(1, "结果解析失败");
						}
						break;
					}
					// Messages with any other what value report failure.
					default:
						payResult(1, "支付失败");
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
					// Exceptions outside the inner check, such as a non-String msg.obj, are only
					// printed and report no result.
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Builds month, day and time to the second, then appends a random number from 0 to 9999
	 * without padding. For example, 5 March 14:07:09 with 42 gives "030514070942", and lengths
	 * range from 11 to 14 characters.
	 */
	String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt(10000);
		return key;
	}

	/**
	 * The type argument is only logged; SignUtils signs the content with
	 * PartnerConfig.RSA_PRIVATE.
	 */
	private String sign(String type, String content) {
		LogD("type : " + type + ", content : " + content);
		return SignUtils.sign(content, PartnerConfig.RSA_PRIVATE);
	}

	/**
	 * Clears the field after dismissing, so repeated calls do nothing; dismiss errors are printed
	 * and ignored.
	 */
	void closeProgress() {
		try {
			if (null != mProgress) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when there is no active network, when it is unavailable, or when the check
	 * throws.
	 */
	private boolean networkReachable() {
		boolean bRet = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn.getActiveNetworkInfo();
			bRet = (netInfo != null) && netInfo.isAvailable();
		} catch (Exception e) {
			LogE("Fail to check network status", e);
		}
		LogD("NetWork reachable : " + bRet);
		return bRet;
	}

	/**
	 * Codes passed here are 0 for success, 1 for failure and 2 for cancel, besides
	 * IAPWrapper.PAYRESULT_FAIL used in pay.
	 */
	private static void payResult(int code, String msg) {
		IAPWrapper.onPayResult(mGameObjectName, code, msg);
		LogD("Alipay result : " + code + " msg : " + msg);
	}

	/**
	 * Cancelling a dialog that has this listener forwards a back-key press with a null KeyEvent to
	 * the stored activity.
	 */
	static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		Activity mcontext;

		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	/**
	 * The same fragment is passed to sign, where it is only logged, and is appended as the final
	 * parameter of the pay string.
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Both version getters return fixed strings and do not query the SDK.
	 */
	@Override
	public String getSDKVersion() {
		return "Unknown version";
	}

	@Override
	public String getPluginVersion() {
		return "0.2.0";
	}
}
