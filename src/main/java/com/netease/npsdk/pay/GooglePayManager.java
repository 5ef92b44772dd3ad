/*
 * Forwards a "queryProductDetails" call to MyBillingImpl and passes every call on to BaseManager;
 * the lifecycle hooks do nothing.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.app.Application;

import com.netease.npsdk.base.BaseManager;
import com.netease.npsdk.common.ProductDetailsResponseListener;
import com.netease.npsdk.pay.google.MyBillingImpl;

public class GooglePayManager extends BaseManager {
    private static final String TAG = GooglePayManager.class.getSimpleName();

    @Override
    public void onAppCreate(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Results come back through the listener, not as a return value.
     */
    private void queryProductDetails(String[] productIds, int productType, ProductDetailsResponseListener listener) {
        MyBillingImpl.getInstance().queryProducts(productIds, productType, listener);
    }

    @Override
    public Object invoke(String func, Object... params) {
        if ("queryProductDetails".equals(func)) {
            // expects (String[] productIds, Integer productType, ProductDetailsResponseListener listener)
            if (params != null
                    && params.length > 2
                    && params[0] instanceof String[]
                    && params[1] instanceof Integer) {
                // params[2] is cast without a check, so it must be a listener or null.
                queryProductDetails((String[]) params[0], (Integer) params[1], (ProductDetailsResponseListener) params[2]);
            }
        }
        // Every call reaches this line, handled or not, so callers get the base result.
        return super.invoke(func, params);
    }
}
