/*
 * Connects to Tapjoy and drives one offerwall placement for a Unity game, relaying each step to a
 * Unity object through UnitySendMessage. configDeveloperInfo must run first: it reads the SDK key
 * and the target object name, connects, and creates the placement that showAds uses. showAds
 * either shows ready content or requests it and waits for onContentReady, with the willShowAds
 * flag marking that a user is waiting. After the offerwall closes, the whole currency balance is
 * fetched and spent, and the spent amount goes to Unity as score. Between shows, content is
 * preloaded only on Wi-Fi.
 */
package com.elberex.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Hashtable;

public class AdsTapjoy implements InterfaceAds {
	private final String TAG = "Unity.AdsTapjoy";
	private TJPlacement mPlacement;
	private String mTapjoySDKKey = "";
	private String mInvokeObjName = "";
	private Context mContext = null;
	/**
	 * True while a user-started showAds waits on a content request. It decides whether request
	 * results are reported to Unity or treated as a silent preload.
	 */
	private boolean willShowAds = false;
	public AdsTapjoy(Context context){
		mContext = context;
		willShowAds = false;
		Log.i(TAG,"AdsTapjoy");
	}
	@Override
	public void configDeveloperInfo(HashMap<String, String> devInfo) {
		mTapjoySDKKey = devInfo.get("TapjoySDKKey");
		mInvokeObjName = devInfo.get("InvokeObjName");
		ConnectTapjoy();
		mPlacement = new TJPlacement(mContext, "Offerwall",new PlacementLister());
		Log.i(TAG,"configDeveloperInfo");
	}
	
	@Override
	public void setDebugMode(boolean isDebugMode) {

	}

	
	/**
	 * Keeps the amount asked for so the Unity message can carry it; e.g. spending 50 sends
	 * "AdsTapjoy=50" to AddTapjoyScore.
	 */
	class SpendCurrencyListner implements TJSpendCurrencyListener{
		private int mSpent;
		SpendCurrencyListner(int spent) {
			mSpent = spent;
		}
		@Override
		public void onSpendCurrencyResponse(String name, int points) {
			Log.i(TAG,"SpendCurrencyListner.onSpendCurrencyResponse");				
			// The score is credited only once Tapjoy has taken the points
			UnityPlayer.UnitySendMessage(mInvokeObjName,"AddTapjoyScore","AdsTapjoy="+mSpent);
			UnityPlayer.UnitySendMessage(mInvokeObjName,"CloseConnectWaiting","");	
			UnityPlayer.UnitySendMessage(mInvokeObjName,"ExchangeAdScore","AdsTapjoy");
		
		}
		@Override
		public void onSpendCurrencyResponseFailure(String argError) {
			Log.i(TAG,"onSpendCurrencyResponseFailure");
		}
		
	}
	class GetCurrencyBalanceListner implements TJGetCurrencyBalanceListener{
		@Override
		public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
			// The whole balance is spent on every response, a balance of 0 included; only the log
			// line depends on it being positive.
			Tapjoy.spendCurrency(balance,new SpendCurrencyListner(balance));
			if(balance > 0)
			{
				Log.i(TAG,"GetCurrencyBalanceListner.spendCurrency");
			}
			
		}
		@Override
		public void onGetCurrencyBalanceResponseFailure(String error) {
			Log.i(TAG,"onGetCurrencyBalanceResponseFailure");

		}
	}
	
	
	@Override
	public void updatePointsOK() {
	}

	@Override
	public void queryPoints() {
		
	}

	@Override
	public void spendPoints(int pointTotal) {
		
	}

	@Override
	public void showAds() {
		Log.i(TAG,"showAds");
		
		// The waiting indicator opened here is closed later by the NOAds branch below, by
		// onRequestFailure, or by onContentDismiss once shown content closes.
		UnityPlayer.UnitySendMessage(mInvokeObjName,"ShowConnectWaiting","");
		// Ready but not available means the placement has nothing to show, and Unity is told
		// NOAds.
		if(mPlacement.isContentReady())
		{
			if(mPlacement.isContentAvailable())
			{
				Log.i(TAG,"showAds.isContentAvailable");
				mPlacement.showContent();
			}
			else
			{
				Log.i(TAG,"showAds.NotContentAvailable");
				UnityPlayer.UnitySendMessage(mInvokeObjName,"NOAds","");
				UnityPlayer.UnitySendMessage(mInvokeObjName,"CloseConnectWaiting","");
			}
		}
		else
		{
			Log.i(TAG,"showAds.notContentReady");
			// The flag makes onContentReady call showAds again once the request completes.
			willShowAds = true;
			mPlacement.requestContent();
		}
	}
	
	@Override
	public void hideAds() {
		
	}

	@Override
	public void showAds(HashMap<String, String> configSet) {
		
	}

	@Override
	public void hideAds(HashMap<String, String> configSet) {
		
	}
	class PlacementLister implements TJPlacementListener{

		@Override
		public void onRequestSuccess(TJPlacement argPlacement) {
			Log.i(TAG,"PlacementLister.onRequestSuccess");
		}

		@Override
		public void onRequestFailure(TJPlacement argPlacement,TJError error) {
			// Failures of background preloads are not reported. Only a request made while a user
			// waits closes the waiting indicator and sends RequestFailure.
			if(willShowAds)
			{
				Log.i(TAG,"PlacementLister.onRequestFailure");
				willShowAds = false;
				UnityPlayer.UnitySendMessage(mInvokeObjName,"CloseConnectWaiting","");
				UnityPlayer.UnitySendMessage(mInvokeObjName,"RequestFailure","");
			}
			
		}

		@Override
		public void onContentShow(TJPlacement argPlacement) {
			// Starting the next preload as soon as content shows prepares the placement for the
			// following showAds.
			PreLoad();
			willShowAds = false;
		}

		@Override
		public void onContentReady(TJPlacement argPlacement) {
			if(willShowAds)
			{
				showAds();
				Log.i(TAG,"PlacementLister.onContentReady");
			}
		}

		@Override
		public void onContentDismiss(TJPlacement argPlacement) {
			
			// Fetching the balance after the offerwall closes starts the spend-and-credit chain in
			// the two listeners above.
			Tapjoy.getCurrencyBalance(new GetCurrencyBalanceListner());
			Log.i(TAG,"PlacementLister.onContentDismiss");
			UnityPlayer.UnitySendMessage(mInvokeObjName,"CloseConnectWaiting","");
		}
		@Override
		public void onPurchaseRequest(TJPlacement argPlacement, TJActionRequest argReq,
				String argProductId) {
			
		}

		@Override
		public void onRewardRequest(TJPlacement argPlacement,
				TJActionRequest argReq, String argId, int argQuantity) {
			
		}
	}
	
	/**
	 * Returns false when there is no active network.
	 */
	private boolean isWifi() 
	{ 
		ConnectivityManager connManager = (ConnectivityManager)mContext.getSystemService(Context. CONNECTIVITY_SERVICE); 
		NetworkInfo networkinfo = connManager .getActiveNetworkInfo();
		if(null != networkinfo)
		{
			if(networkinfo.getType() == ConnectivityManager.TYPE_WIFI)
				return true;
			else
				return false; 
		}
		return false; 
	}
	
	/**
	 * When connected, it requests content only on Wi-Fi and only if none is ready. When not
	 * connected, it connects instead, and the connect callback calls back here.
	 */
	private void PreLoad()
	{
		Log.i(TAG,"PreLoad");
		if(Tapjoy.isConnected())
		{
			if(isWifi() && !mPlacement.isContentReady())
				mPlacement.requestContent();
		}
		else
		{
			ConnectTapjoy();
		}
	}
	
	private void ConnectTapjoy()
	{
		// Does nothing when already connected, so repeat calls from configDeveloperInfo and
		// PreLoad don't reconnect.
		if(!Tapjoy.isConnected())
		{
			Log.i(TAG,"ConnectTapjoy");
	        Hashtable <String, Object> tapJoyConnectFlags = new Hashtable<String, Object>();
	        tapJoyConnectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");  
	            
	        Tapjoy.connect(mContext, mTapjoySDKKey, tapJoyConnectFlags, new TJConnectListener() {	                
	            public void onConnectSuccess() {	                    
	            	PreLoad();
	            	Log.i(TAG,"ConnectTapjoy.onConnectSuccess");
	            }
	            
	            public void onConnectFailure() {
	            Log.i(TAG,"ConnectTapjoy.onConnectFailure");
	            }
	        });
		}
	}

	@Override
	public String getSDKVersion() {
		return null;
	}

	@Override
	public String getPluginVersion() {
		return null;
	}

}
