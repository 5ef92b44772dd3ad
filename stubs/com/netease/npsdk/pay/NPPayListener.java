// Stand-in for the NPSDK's pay callback.
package com.netease.npsdk.pay;

public interface NPPayListener {
    void paySuccess(String orderId);

    void payFail(int code, String msg);
}
