// Stand-in for Google Play's in-app billing helper (IabHelper), which talks to the Play store app. There is no
// store here, and it answers unpaid: setup succeeds, item details are made for the SKUs asked, a purchase flow ends
// with the store's answer "billing unavailable", handed to the activity's onActivityResult. It holds the items that
// the store's account owns (none, as nothing is bought here) until they are consumed.
package com.elberex.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.List;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String[] RESPONSE_DESC = {"OK", "User Canceled", "Unknown", "Billing Unavailable",
			"Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned"};


	private boolean mSetupDone = false;
	private int mRequestCode = -1;
	static final Inventory mOwned = new Inventory(); // the store account's items

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		mSetupDone = true;
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void dispose() {
		mSetupDone = false;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			QueryInventoryFinishedListener listener) {
		checkSetupDone();
		Inventory inv = new Inventory();
		inv.mPurchaseMap.putAll(mOwned.mPurchaseMap);
		if (querySkuDetails && moreSkus != null) {
			for (String sku : moreSkus) {
				try {
					inv.mSkuMap.put(sku, new SkuDetails(
							new JSONObject().put("productId", sku).put("type", "inapp").toString()));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone();
		mRequestCode = requestCode;
		Intent data = new Intent();
		data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
		deliverResult(act, requestCode, data);
	}

	// The store screen has closed: Android hands its answer to the activity's onActivityResult on the main thread.
	private static void deliverResult(final Activity act, final int requestCode, final Intent data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					onResult.setAccessible(true);
					onResult.invoke(act, requestCode, Activity.RESULT_OK, data);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	/** Ends the flow; the caller handles the store's answer itself. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode) {
			return false;
		}
		mRequestCode = -1;
		return true;
	}

	public int getResponseCodeFromIntent(Intent i) {
		return i.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		checkSetupDone();
		boolean owned = mOwned.mPurchaseMap.remove(purchase.getSku()) != null;
		listener.onConsumeFinished(purchase, owned
				? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
				: new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku()));
	}

	public static String getResponseDesc(int code) {
		return code >= 0 && code < RESPONSE_DESC.length ? code + ":" + RESPONSE_DESC[code] : code + ":Unknown";
	}

	private void checkSetupDone() {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up.");
		}
	}
}
