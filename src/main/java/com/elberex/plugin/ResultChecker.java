/*
 * Parses a payment result string of entries like key={value} separated by ";" into status, result
 * and memo fields. isPayOK passes only when three checks hold: result's success field is "true",
 * the RSA signature verifies, and the status is 9000. The result text is split on "&" into JSON by
 * BaseHelper.string2JSON for both lookups. Constructor errors are printed, leaving unset fields
 * null.
 */
package com.elberex.plugin;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class ResultChecker {
    // 返回码
    public static final int RESULT_INVALID_PARAM = 0;     
    //签名失败
    public static final int RESULT_CHECK_SIGN_FAILED = 1; 
    //签名成功
    public static final int RESULT_CHECK_SIGN_SUCCEED = 2;
    
    public final static int PAY_SUCCESS_STATUS_CODE = 9000;
    public final static int PAY_CANCEL_STATUS_CODE = 6001;
    public final static int PAY_FAIL_STATUS_CODE = 4000;
    
    String mContent;
    
    String mResultStatus;
    
    String mResult;
    
    String mMemo;
    
    public ResultChecker(String content) {
        mContent = content;
        try{
            String [] s = mContent.split(";");
            for(String result : s){
                if(result.startsWith("resultStatus")){
                    mResultStatus = gatValue(result, "resultStatus");
                }
                // Also matches the "resultStatus" entry: gatValue misses "result={" (indexOf -1)
                // and returns e.g. "tatus={9000" from "resultStatus={9000}", so a result entry
                // must come later to overwrite it.
                if(result.startsWith("result")){
                    mResult = gatValue(result, "result");
                }
                if(result.startsWith("memo")){
                    mMemo = gatValue(result, "memo");
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Returns text between the first "key={" and the last "}", e.g. "memo={abc}" gives "abc"; with
     * no "}" substring throws.
     */
    private String gatValue(String content, String key){
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix)+prefix.length(), content.lastIndexOf("}"));
    }
    
    /**
     * 检查网页支付接口支付后返回结果
     * 
     */
    private String getSuccess() {
        // Any failure, such as no success key, returns null; quotes are stripped so "\"true\""
        // becomes "true".
        String success = null;
        try {
            // 解析成JSON格式
            Log.d("ResultChecker", "result : " + mResult);
            JSONObject json = BaseHelper.string2JSON(mResult, "&");
            success = json.getString("success");
            success = success.replace("\"", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }
    
    int checkSign() {
        // An empty result gives FAILED, but an exception returns this INVALID_PARAM, e.g. no
        // "&sign_type=" makes substring(0, -1) throw.
        int retVal = RESULT_INVALID_PARAM;
        try {
            if (TextUtils.isEmpty(mResult)) {
                return RESULT_CHECK_SIGN_FAILED;
            }

            // 分离签名串和待签名串
            int pos = mResult.indexOf("&sign_type=");
            // Everything before "&sign_type=" is what was signed:
            // "a=1&success=\"true\"&sign_type=\"RSA\"&sign=\"x\"" gives "a=1&success=\"true\"".
            String signContent = mResult.substring(0, pos);

            // 解析Json格式
            JSONObject json = BaseHelper.string2JSON(mResult, "&");
            String signType = (json.getString("sign_type")).replace("\"", "");
            String sign = (json.getString("sign")).replace("\"", "");

            if (!signType.equalsIgnoreCase("RSA")) {
                return RESULT_CHECK_SIGN_FAILED;
            }
            if (!SignUtils.doCheck(signContent, sign,
                    PartnerConfig.RSA_ALIPAY_PUBLIC)) {
                // "RSA验签失败"
                return RESULT_CHECK_SIGN_FAILED;
            }
            retVal = RESULT_CHECK_SIGN_SUCCEED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }
    
    public int getResultStatus() {
        int status;
        try {
            status = Integer.parseInt(mResultStatus);
        } catch (Exception e) {
            e.printStackTrace();
            // A null or non-numeric status falls back to 4001, which equals none of the status
            // constants.
            status = 4001;
        }
        return status;
    }
    
    public boolean isPayOK(){
        // Short-circuits: the signature is checked only when success is "true", and status only
        // after the signature passes.
        return ("true".equalsIgnoreCase(getSuccess()) && checkSign() == RESULT_CHECK_SIGN_SUCCEED && (PAY_SUCCESS_STATUS_CODE == getResultStatus()));
    }
    
    public String toString() {
        return "resultStatus={"+mResultStatus+"};memo={"+mMemo+"};result={"+mResult+"}";
    }
}
