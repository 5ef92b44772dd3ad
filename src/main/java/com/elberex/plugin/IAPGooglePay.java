/*
 * Bridges Google Play in-app billing to a Unity game object. init reads the public key and verify
 * URL from JSON, builds an IabHelper, hooks this object into the host activity's result and
 * destroy callbacks by reflection, and starts setup; only a successful setup lets pay and
 * processMissedOrder proceed. pay launches the purchase flow, and the activity result comes back
 * through onActivityResult onto a worker thread. There the purchase data is posted to the verify
 * server, consumed, and reported to Unity through IAPWrapper. The activity, adapter, verify URL
 * and game object name are static, so the last constructed or initialised instance sets them for
 * all.
 */
package com.elberex.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IAPGooglePay implements InterfaceIAP,
		PreferenceManager.OnActivityResultListener,
		PreferenceManager.OnActivityDestroyListener {
	/**
	 * Request code given to launchPurchaseFlow; onActivityResult claims only results carrying this
	 * code.
	 */
	public static final int GOOGLEPAYREQUEST = 120201;
	/**
	 * Static, so setDebugMode on any instance switches logging for the static LogD as well.
	 */
	private static boolean mDebugLog = false;

	public static IAPGooglePay mAdapter = null;
	private static Activity mContext = null;
	public static String mGooglePayVerifyUrl = null;
	/**
	 * Set by init and read by every payResult call to address the Unity callbacks.
	 */
	private static String mGameObjectName = null;
	

	public final static String ADD_ON_ACTIVITY_RESULT_LISTENER_METHOD_NAME = "addOnActivityResultListener";
	public final static String ADD_ON_ACTIVITY_DESTROY_LISTENER_METHOD_NAME = "addOnActivityDestroyListener";
	private IabHelper mHelper = null;
	private String mSignatureBase64 = null;
	/**
	 * Order JSON from the latest pay call, without NotifyURL; sent as "content" to the verify
	 * server.
	 */
	private JSONObject mOrderJson = null;
	/**
	 * Taken from the result intent in handleActivityResult and read later by
	 * verifyPurchaseByServer, so they hold the most recent purchase.
	 */
	private String mPurchaseData = null;
	private String mDataSignature = null;
	/**
	 * Developer payload of the latest pay call, compared with the payload Google returns.
	 */
	private String mPayload = null;

	/**
	 * Set only by the asynchronous setup callback, so pay fails and processMissedOrder does
	 * nothing until setup has reported success.
	 */
	private boolean mGooglePlaySetup = false;

	/** Tag string */
	private static String LOG_TAG = "IAPGooglePay";

	protected static void LogD(String msg) {
		if (mDebugLog) {
			Log.d(LOG_TAG, msg);
		}

	}

	protected static void LogE(String msg) {
		Log.e(LOG_TAG, "In-app billing error: " + msg);
	}

	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg);
		e.printStackTrace();
	}

	/**
	 * The context must be an Activity, or the cast throws ClassCastException.
	 */
	public IAPGooglePay(Context context) {
		mContext = (Activity) context;
		mAdapter = this;
	}

	@Override
	public void init(String gameObjectName, String appInfo) {
		// appInfo must hold both GooglePayPublicKey and GooglePayVerifyUrl. A missing key throws
		// JSONException, which is caught and logged, and setup never starts.
		LogD("init google pay DeveloperInfo invoked" + appInfo);
		mGameObjectName = gameObjectName;
		try {
			JSONObject result = new JSONObject(appInfo);
			mSignatureBase64 = result.getString("GooglePayPublicKey");
			mGooglePayVerifyUrl = result.getString("GooglePayVerifyUrl");

			mHelper = new IabHelper(mContext, mSignatureBase64);

			registerActivityResultListener();

			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					LogD("Setup finished.");

					// On failure mGooglePlaySetup stays false, which blocks later payments.
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						LogE("Problem setting up in-app billing: " + result);
						return;
					}
					mGooglePlaySetup = true;
				}
			});
		} catch (Exception e) {
			LogE("Developer info is wrong!", e);
		}
	}

	/**
	 * getDeclaredMethod finds only methods declared on the activity's own runtime class, not
	 * inherited ones. invoke(null, ...) needs them to be static. If either is missing, the error
	 * is only logged, and purchase results and destroy events never reach this object.
	 */
	private void registerActivityResultListener() {

		try {

			Class activityClass = mContext.getClass();

			Method addOnActivityResultListener = activityClass.getDeclaredMethod(
					ADD_ON_ACTIVITY_RESULT_LISTENER_METHOD_NAME, PreferenceManager.OnActivityResultListener.class);
			addOnActivityResultListener.invoke(null, this);

			Method addOnActivityDestroyListener = activityClass.getDeclaredMethod(
					ADD_ON_ACTIVITY_DESTROY_LISTENER_METHOD_NAME, PreferenceManager.OnActivityDestroyListener.class);
			addOnActivityDestroyListener.invoke(null, this);

		} catch (Exception e) {
			LogE("google pay, register listener occur error", e);
		}
	}

	/**
	 * Also overwritten by init and by any pay call whose order carries NotifyURL.
	 */
	public void setVerifyURL(String url) {
		mGooglePayVerifyUrl = url;
	}

	@Override
	public void processMissedOrder() {
		if (mGooglePlaySetup) {
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} else {
			LogD("google play not setup success, so process missed order failed!");
		}

	}

	@Override
	public void pay(String productInfo) {
		if (!mGooglePlaySetup) {
			payResult(IAPWrapper.PAYRESULT_FAIL, "billing setup failed");
			return;
		}

		LogD("payForProduct invoked " + productInfo.toString());

		try {

			mOrderJson = new JSONObject(productInfo);

			// A per-order NotifyURL replaces the shared verify URL for this and later calls and is
			// dropped from the payload. For example, {"GoodsID":"gem1","NotifyURL":"u"} becomes
			// the payload {"GoodsID":"gem1"}.
			if (mOrderJson.has("NotifyURL")){
				mGooglePayVerifyUrl = mOrderJson.getString("NotifyURL");
				mOrderJson.remove("NotifyURL");
			}

			// 添加开发透传信息
			mPayload = mOrderJson.toString();

			// GoodsID is required; without it getString throws and Unity receives a fail result.
			String prodictID = mOrderJson.getString("GoodsID");
			mHelper.launchPurchaseFlow(mContext, prodictID,
					GOOGLEPAYREQUEST, mPurchaseFinishedListener,
					mPayload);
		} catch (Exception e) {
			LogE("pay fo product failed.", e);
			payResult(IAPWrapper.PAYRESULT_FAIL, "pay for product failed");
		}
	}

	@Override
	public void setDebugMode(boolean debugMode) {
		mDebugLog = debugMode;
	}

	@Override
	public String getSDKVersion() {
		return null;
	}

	@Override
	public String getPluginVersion() {
		return null;
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Receives the IabResults that handleActivityResult builds. Success was already reported
		// to Unity by verifyPurchaseByServer, so this listener reports only failures, plus a
		// payload mismatch on a successful purchase.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			LogD("Purchase finished: " + result + ", purchase :"
					+ purchase);

			if (result.isFailure()) {
				LogE(result.getMessage());
					payResult(IAPWrapper.PAYRESULT_FAIL, "purchase fail: " + result);
				return;
			}

			if (!verifyDeveloperPayload(purchase)) {
				LogE("Authenticity verification failed.");
				payResult(IAPWrapper.PAYRESULT_FAIL, "Authenticity verification failed.");
			}
		}
	};

	/**
	 * Runs on the worker thread started by onActivityResult. It forwards the result to mHelper,
	 * then parses the intent itself and turns each outcome into an IabResult for
	 * mPurchaseFinishedListener.
	 */
	public void handleActivityResult(final int requestCode,
									 final int resultCode, final Intent data) {
		Log.d(LOG_TAG, "handleActivityResult");

		mHelper.handleActivityResult(requestCode, resultCode, data);

		if (data == null) {
			Log.e(LOG_TAG, "Null data in IAB activity result.");
			IabResult result = new IabResult(
					-1002, "Null data in IAB result");
			if (mPurchaseFinishedListener != null) {
				mPurchaseFinishedListener.onIabPurchaseFinished(result, null);
			}
			return;
		}

		// A billing response code of 0 is Google Play's OK code. Combined with RESULT_OK, it
		// selects the verification branch below.
		int responseCode = mHelper.getResponseCodeFromIntent(data);

		mPurchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		mDataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

		if (resultCode == Activity.RESULT_OK
				&& responseCode == 0) {
			LogD("Successful resultcode from purchase activity.");
			LogD("Purchase data: " + mPurchaseData);
			LogD("Data signature: " + mDataSignature);
			LogD("Extras: " + data.getExtras());

			if (mPurchaseData == null || mDataSignature == null) {
				Log.e(LOG_TAG, "BUG: either purchaseData or dataSignature is null.");
				LogD("Extras: " + data.getExtras().toString());
				IabResult result = new IabResult(
						-1008,
						"IAB returned null purchaseData or dataSignature");
				if (mPurchaseFinishedListener != null) {
					mPurchaseFinishedListener.onIabPurchaseFinished(result, null);
				}

			} else {
				Purchase purchase = null;
				try {
					purchase = new Purchase("inapp",
							mPurchaseData, mDataSignature);
					String sku = purchase.getSku();

					// Blocks on the network call. On a server "1" the method has already sent
					// success to Unity and started consumption before returning true.
					if (!verifyPurchaseByServer(purchase)) {
						Log.e(LOG_TAG, "Purchase signature verification FAILED for sku "
								+ sku);
						IabResult result = new IabResult(
								-1003,
								"Signature verification failed for sku " + sku);
						if (mPurchaseFinishedListener != null) {
							mPurchaseFinishedListener.onIabPurchaseFinished(result, null);
						}
						return;
					}
					Log.d(LOG_TAG, "Purchase signature successfully verified.");
				} catch (JSONException e) {
					Log.e(LOG_TAG, "Failed to parse purchase data.");
					e.printStackTrace();
					IabResult result = new IabResult(
							-1002, "Failed to parse purchase data.");
					if (mPurchaseFinishedListener != null) {
						mPurchaseFinishedListener.onIabPurchaseFinished(result, null);
					}
					return;
				}

				// The only path that passes a non-null purchase, which the listener then checks
				// against mPayload.
				if (mPurchaseFinishedListener != null) {
					IabResult result = new IabResult(
							0, "Success");
					mPurchaseFinishedListener.onIabPurchaseFinished(result, purchase);
				}
			}
		} else if (resultCode == Activity.RESULT_OK) {
			// result code was OK, but in-app billing response was not OK.
			Log.d(LOG_TAG, "Result code was OK but in-app billing response was not OK: "
					+ IabHelper.getResponseDesc(responseCode));
			if (mPurchaseFinishedListener != null) {
				IabResult result = new IabResult(
						responseCode, "Problem purchashing item.");
				mPurchaseFinishedListener.onIabPurchaseFinished(result, null);
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			Log.d(LOG_TAG, "Purchase canceled - Response: "
					+ IabHelper.getResponseDesc(responseCode));
			IabResult result = new IabResult(
					-1005, "User canceled.");
			if (mPurchaseFinishedListener != null) {
				mPurchaseFinishedListener.onIabPurchaseFinished(result, null);
			}
		} else {
			Log.e(LOG_TAG, "Purchase failed. Result code: "
					+ Integer.toString(resultCode) + ". Response: "
					+ IabHelper.getResponseDesc(responseCode));
			IabResult result = new IabResult(
					-1006,
					"Unknown purchase response.");
			if (mPurchaseFinishedListener != null) {
				mPurchaseFinishedListener.onIabPurchaseFinished(result, null);
			}
		}
	}

	/**
	 * result is passed through to IAPWrapper.onPayResult; verifyPurchaseByServer passes 0, which
	 * equals PAYRESULT_SUCCESS.
	 */
	static private void payResult(int result, String msg) {

		IAPWrapper.onPayResult( mGameObjectName, result, msg);
		LogD("google pay : " + result +",msg : " + msg);
	}

	/**
	 * @param messageToServer Json 格式
	 */
	private JSONObject httpToServer(String messageToServer, String Url) {
		// POSTs the raw JSON as a UTF-8 body, URL-decodes the reply and parses it as JSON. For
		// example, a reply that decodes to {"Result":"1"} yields that object. URLDecoder also
		// turns '+' into a space. Any exception returns null.
		LogD("Json : " + messageToServer + ", URL : " + Url);

		try {
			HttpPost httpRequest = new HttpPost(Url);
			StringEntity se = new StringEntity(messageToServer, "UTF-8");
			httpRequest.setEntity(se);

			HttpResponse responce = new DefaultHttpClient().execute(httpRequest);
			String strResult = EntityUtils.toString(responce.getEntity());

			strResult = URLDecoder.decode(strResult, "UTF-8");
			JSONObject sss = new JSONObject(strResult);
			return sss;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends {"content": order JSON, "purchase": Base64 of the purchase JSON, "signature":
	 * signature}. A "Result" of "1", compared without regard to case, means verified. A null reply
	 * throws inside the try, so the method returns false without consuming.
	 */
	private boolean verifyPurchaseByServer(Purchase purchase) {
		try {
			LogD("orderJson is " + mOrderJson.toString());
			String purchaseData = Base64.encode(mPurchaseData.getBytes());


			JSONObject message = new JSONObject();
			message.put("content", mOrderJson);
			message.put("purchase", purchaseData);
			message.put("signature", mDataSignature);
			String Json2Server = message.toString();

			JSONObject result = httpToServer(Json2Server, mGooglePayVerifyUrl);

			if (result.getString("Result").equalsIgnoreCase("1")) {

				payResult(0, "pay success!");

				// Consume the purchase
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);

				return true;
			} else {
				// The caller reports the failure once, through the purchase listener.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	// We're being asked to verify that the developer payload of the purchase
	// is valid. It's the developer payload that was included
	// in the original pay() call.
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();


		if (mPayload.equalsIgnoreCase(payload)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Network calls may not run on Android's main thread, so handling moves to a new thread.
		// Returning true marks the result as consumed by this listener.
		if (requestCode == GOOGLEPAYREQUEST) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					// Gives the new thread its own Looper; Looper.loop is not called.
					Looper.prepare();
					handleActivityResult(requestCode, resultCode, data);
				}
			}).start();

			return true;
		}
		return false;
	}

	@Override
	public void onActivityDestroy() {
		// After this, mHelper is null while mGooglePlaySetup keeps its value.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// For each owned purchase, rebuilds the same message shape as verifyPurchaseByServer and
		// posts it to the verify URL. The SKU count bounds the loop, so the purchase list must be
		// at least as long as the SKU list.
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			LogD("Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				LogE("Failed to query inventory: " + result);
				return;
			}

			List<String> sku = inv.getAllOwnedSkus();
			List<Purchase> p = inv.getAllPurchases();

			int size = sku.size();
			if (size == 0)
				return;

			for (int i = 0; i != size; ++i) {
				Purchase tmpPurchase = p.get(i);
				String payload = tmpPurchase.getDeveloperPayload();
				String signature = tmpPurchase.getSignature();
				String purchaseData = tmpPurchase.getOriginalJson();
				purchaseData = Base64.encode(purchaseData.getBytes());

				try {
					JSONObject message = new JSONObject();
					// Parses the stored payload string back into a JSON value, so "content" has
					// the same shape as in a fresh purchase check.
					message.put("content", new JSONTokener(payload).nextValue());
					message.put("purchase", purchaseData);
					message.put("signature", signature);
					String Json2Server = message.toString();

					LogD("Inventory : " + Json2Server);

					JSONObject item = httpToServer(Json2Server,
							mGooglePayVerifyUrl);

					// Both outcomes consume the purchase. Only an exception, such as a null reply,
					// leaves an item unconsumed for the next query.
					if (item.getString("Result").equalsIgnoreCase("1")) {
						mHelper.consumeAsync(tmpPurchase,
								mConsumeFinishedListener);

					} else {
						mHelper.consumeAsync(tmpPurchase,
								mConsumeFinishedListener);
					}
				} catch (Exception e) {
					LogD("QueryInventory failed.");
					e.printStackTrace();
				}
			}

		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Only logs. Results are reported to Unity by verifyPurchaseByServer and the purchase
		// listener, not here.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			LogD("Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (result.isSuccess()) {

				LogD("Consumption successful. Provisioning.");
			} else {
				LogE("Error while consuming: " + result);
			}

			LogD("End consumption flow.");
		}
	};
}
