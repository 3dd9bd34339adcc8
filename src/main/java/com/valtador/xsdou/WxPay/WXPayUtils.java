/*
 * Provides helpers that check whether WeChat can take payments and turn a payment JSON string into
 * a WXPayParamEntity. Parsing is all-or-nothing: the entity is either fully filled or left empty.
 */
package com.valtador.xsdou.WxPay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayUtils {

    public static  boolean check(IWXAPI iwxapi){
        // Both conditions must hold: the app is installed and its reported API level is at least
        // the fixed value; because of &&, the level is only queried once the app is installed.
        boolean isPaySupported = iwxapi.isWXAppInstalled()&& iwxapi.getWXAppSupportAPI() >= 0x22000001;
        return isPaySupported;
    }

    /**
     * Returns true only when the app is installed and supports the API; otherwise a toast names
     * the problem, and any exception from the SDK also gives false.
     */
    public static boolean canWXPay(Context ctx, IWXAPI wxApi) {
        boolean ret = false;
        try {
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(ctx, "请安装微信", Toast.LENGTH_SHORT).show();
            } else if (!wxApi.isWXAppSupportAPI()) {
                Toast.makeText(ctx, "微信版本不支持支付", Toast.LENGTH_SHORT).show();
            } else {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, "请安装或升级微信", Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    public static WXPayParamEntity getPayParam2(String json) {
        WXPayParamEntity param = new WXPayParamEntity();


            try {
                JSONObject obj = new JSONObject(json);

                 // All six keys must be present and non-empty; optString gives "" for a missing
                 // key, so a missing key also fails here and the entity comes back with nothing
                 // set.
                 if (TextUtils.isEmpty(obj.optString("appId"))
                        || TextUtils.isEmpty(obj.optString("nonceStr"))
                        || TextUtils.isEmpty(obj.optString("prepay_id"))
                        || TextUtils.isEmpty(obj.optString("paySign"))
                        || TextUtils.isEmpty(obj.optString("timeStamp"))
                         || TextUtils.isEmpty(obj.optString("backUrl"))) {
                    return param;
                }

                // JSON names differ from the entity fields: prepay_id goes to prepayid, paySign to
                // sign, and nonceStr to noncestr.
                param.setPrepayid(obj.optString("prepay_id"));
                param.setNoncestr(obj.optString("nonceStr"));
                param.setTimestamp(obj.optString("timeStamp"));
                param.setSign(obj.optString("paySign"));
                param.setAppid(obj.optString("appId"));
            param.setBackUrl(obj.optString("backUrl"));
                Log.i("aaa",param.getBackUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        return param;
    }

}
