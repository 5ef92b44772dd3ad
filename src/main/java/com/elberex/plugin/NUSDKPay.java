/*
 * Connects a Unity game to two purchase paths. init reads a JSON config holding a public key and a
 * pipe-separated product ID list, then starts IabHelper billing setup. Once setup succeeds, it
 * queries those products and sends their details to the Unity object through OnSetGoogleItemsInfo.
 * pay parses a JSON product description, checks connectivity, then calls NEOnlineHelper.pay on the
 * main thread; its success and failure callbacks go through payResult to IAPWrapper.onPayResult.
 * The activity and the Unity object name are static, so the latest constructor and init call
 * decide where every instance's results go, and init must run before pay for results to have a
 * target.
 */
package com.elberex.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NUSDKPay implements InterfaceIAP {
    private static Handler mHandler;
    /**
     * Static, so each constructor call replaces the activity used by every instance, including
     * callbacks still pending.
     */
    private static Activity mContext = null;
    private static String mGameObjectName;

    /**
     * Cleared and refilled in place rather than replaced, because the async inventory callback
     * reads this list when it runs, not when it was queued.
     */
    List<String> mListID;
    private IabHelper mHelper = null;
    /**
     * Set only when the setup callback reports success; nothing here resets it.
     */
    private boolean mGooglePlaySetup = false;
    private static final String LOG_TAG = "NUSDKPay";
    private static boolean bDebug = true;
    protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        Log.d(LOG_TAG, msg);
    }

    private static final int SDK_PAY_FLAG = 1;
    

  /**
   * The context must be an Activity; any other Context makes this cast throw ClassCastException.
   */
  public NUSDKPay(Context context) {
        mContext = (Activity)context;
        mListID = new ArrayList<String>();
    }

    /**
     * A null info throws at the first log line, outside any try; a missing GooglePayPublicKey or
     * ProductID key throws before the old helper is disposed, so it stays in place.
     */
    public void init(String strGameObject,String info){
        LogD("init NUSDK invoked " + info.toString());
        mGameObjectName = strGameObject;
       try {
            JSONObject developInfo = new JSONObject(info);
    
        } catch (Exception e) {
            LogE("Developer info is wrong!", e);
        }
        LogD("init google pay DeveloperInfo invoked" + info);
        mGameObjectName = strGameObject;
       
        try
        {
            JSONObject developInfo = new JSONObject(info);
            String strBase64Key = developInfo.getString("GooglePayPublicKey");
            String strProductID = developInfo.getString("ProductID");
            LogD("strProductID："+strProductID);
            // Example: "a|b|c" gives three IDs; split never returns null, and an empty ProductID
            // yields a single empty ID.
            String[] strIDArray = strProductID.split("\\|");
            mListID.clear();
            if(strIDArray!=null && strIDArray.length>0){
                LogD("strIDArray："+strIDArray.length);
                for(int i=0;i<strIDArray.length;i++){
                    mListID.add(strIDArray[i]);
                }
            }
             // A later init disposes and replaces the helper, and mListID is cleared first, so only
             // the newest product list is queried.
             if (mHelper != null) mHelper.dispose();
             mHelper = new IabHelper(mContext, strBase64Key);
            mHelper.enableDebugLogging(true);
            // Setup is asynchronous; the listener reads the mHelper and mListID fields when it
            // fires, so a later init changes what it sees.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
              public void onIabSetupFinished(IabResult result) {
                  LogD("Setup finished.");
                  if (!result.isSuccess()) {
                      Log.e("ErrorIap", "Problem setting up in-app billing: " + result);
                      return;
                  }
                  else{
                    mGooglePlaySetup = true;
                    if(mListID.size()>0){
                        // Passing true asks for product details as well as owned purchases,
                        // limited to the listed IDs.
                        mHelper.queryInventoryAsync(true,mListID,
                            new IabHelper.QueryInventoryFinishedListener() {
                                public void onQueryInventoryFinished(IabResult result,
                                         Inventory inventory) {
                                    if (result.isFailure()) {
                                        Log.d("ErrorIap", "result error");
                                    } else {
                                        // Appends each found product's JSON followed by "###",
                                        // e.g. two hits give "{...}###{...}###"; IDs with no
                                        // details are skipped, and an empty string is still sent
                                        // if none match.
                                        String strItemInfo = "";
                                        for (int i = 0; i < mListID.size();i++) {
                                            String productID = mListID.get(i);
                                            SkuDetails Detail = inventory.getSkuDetails(productID);
                                            if(Detail!=null){
                                                Log.d("DebugIap",Detail.toString());
                                                strItemInfo += Detail.getJsonData();
                                                strItemInfo += "###";
                                            }
                                        }
                                       
                                     // Reached only when both setup and the query succeed; any
                                     // failure sends nothing to Unity.
                                     UnityPlayer.UnitySendMessage(mGameObjectName, "OnSetGoogleItemsInfo", strItemInfo);

                                    }
                                }
                            });
                    }
                }
              }
      });   
        } catch (Exception e) {
            LogE("Developer info is wrong!", e);
        }
    }
  
  /**
   * Only logs; no missed orders are recovered.
   */
  public void processMissedOrder() {
      LogD("NUSDK not support process missed order");
      return;
  }

    public void pay(final String strProductInfo)
    {
        LogD("payForProduct invoked " + strProductInfo.toString());
        // With no network, failure is reported at once on the calling thread and the SDK is never
        // called.
        if (!networkReachable())
        {
            payResult(IAPWrapper.PAYRESULT_FAIL,"网络不可用");
        }
        else
        {
            PluginWrapper.runOnMainThread(new Runnable() 
            {
                @Override
                public void run() {
                    // These defaults survive parse errors: the JSONException is caught after
                    // whichever keys were already read, so a missing key keeps the default for
                    // itself and every later key, and the SDK is still called.
                    float fPrice = 0;
                    String strProductID = "";
                    String strProductDesc = "";
                    String strCurrencyType = "USD";
                    String strUserDefineOp = "NUSDKPayOp";
                    String strNotifyURL = "";
                    int nBuyCount = 1;
                    
                    try {
                      JSONObject  jsonObject = new JSONObject(strProductInfo);
                        String strPrice = jsonObject.getString("productPrice");
                        // The SDK receives (int)fPrice, which truncates: "4.99" becomes 4.
                        fPrice = Float.parseFloat(strPrice);
                        LogD("price:" + fPrice);

                      //商品定义信息
                        strProductDesc = jsonObject.getString("productDESC");
                        LogD("productDESC:" + strProductDesc);

                        strProductID = jsonObject.getString("productID");
                        LogD("productName:" + strProductID);

                        strCurrencyType = jsonObject.getString("CurrencyType");
                        LogD("CurrcyType:" + strCurrencyType);

                        nBuyCount = jsonObject.getInt("Count");
                        LogD("nBuyCount:" + nBuyCount);
                        //游戏服务器通知地址
                        strNotifyURL = jsonObject.getString("notifyurl");
                        LogD("NotifyURL:" + strNotifyURL);
                        strUserDefineOp = jsonObject.getString("UserDefineOp");
                        LogD("UserDefineOp:" + strUserDefineOp);

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                    //NUSDK支付接口
                    NEOnlineHelper.pay(mContext, (int)fPrice, strProductDesc, strProductID,strCurrencyType, nBuyCount, strUserDefineOp, strNotifyURL, new NEOnlinePayResultListener() {
                        @Override
                        public void onSuccess(String msg) {
                            LogD("onSuccess");
                            payResult(IAPWrapper.PAYRESULT_SUCCESS,"pay success");
                        }

                        @Override
                        public void onFailed(String msg) {
                            LogD("onFailed");
                            payResult(IAPWrapper.PAYRESULT_FAIL,msg);
                        }

                        @Override
                        public void onOderNo(String orderNo) {
                            // The order number is only logged; Unity is not told.
                            LogD("onOderNo");
                        }
                    });

                  }
                });
        }
    }

    public void setDebugMode(boolean debug) {
        bDebug = debug;
    }

    public String getSDKVersion() {
        // NUSDK version.
        return "Unknown version";
    }

    public String getPluginVersion() {
        return "0.2.0";
    }

   
    /**
     * Dismisses and clears the dialog if one exists; errors from dismiss are printed and
     * swallowed.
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
     * Returns true only when an active network exists and reports itself available; no active
     * network or any exception gives false.
     */
    private boolean networkReachable()
    {
        boolean bIsReachable = false;

        try {
            ConnectivityManager conn = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo != null) {
                bIsReachable = netInfo.isAvailable();
            }
        }
        catch (Exception e){
            LogE("Fail to check network status",e);
        }

        LogD("NetWork reachable : " + bIsReachable);
        return bIsReachable;
    }

    /**
     * Static, so it uses whatever object name the latest init stored.
     */
    private static void payResult(int ret, String msg)
    {
        IAPWrapper.onPayResult(mGameObjectName,ret, msg);
        LogD("Alipay result : " + ret  +" msg : " + msg);
    }

    private ProgressDialog mProgress = null;

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }


}
