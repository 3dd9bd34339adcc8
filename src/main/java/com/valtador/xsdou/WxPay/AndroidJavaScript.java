/*
 * Lets page script start a WeChat payment: a JSON order string comes in, and the WeChat API is
 * created and checked for support. WXPayUtils then parses the JSON, the backUrl from it is kept in
 * the "aaa" preferences, and a PayReq is built and sent. The constructor must run first, since the
 * static context it sets is used by every later call.
 */
package com.valtador.xsdou.WxPay;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AndroidJavaScript {

    private static final String TAG = "AndroidJavaScript";

    private static Context context;
    private static IWXAPI mWXApi;

    public AndroidJavaScript(Context context) {
        // The application context is stored in a static field, so it outlives the object that
        // created this bridge.
        AndroidJavaScript.context = context.getApplicationContext();
    }


    @JavascriptInterface
    public static void getJsonFromJS_WXpay(final String json) {
        Log.e("weixin", "getJsonFromJS_WXpay: " + json.toString());
        // A new API object is created on every call and replaces the static one.
        mWXApi = WXAPIFactory.createWXAPI(context, WXConstants.APP_ID, false);

        // When the support check fails, the WeChat app is opened and an upgrade toast is shown,
        // and no payment request is sent.
        if (mWXApi == null || !WXPayUtils.check(mWXApi)) {
            mWXApi.openWXApp();
            Toast.makeText(context, "请升级您的微信", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The app is registered before doWXPay2 sends the request.
            mWXApi.registerApp(WXConstants.APP_ID);
            doWXPay2(json);
        }

    }

    private static void doWXPay2(String json) {

        WXPayParamEntity param = WXPayUtils.getPayParam2(json);

        PayReq payReq = new PayReq();

        String backUrl = param.getBackUrl();

        // The return URL is committed to preferences so that it persists after this call ends.
        SharedPreferences preferences = context.getSharedPreferences("aaa", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("backUrl", backUrl);
        editor.commit();
        Log.i("backUrl1",backUrl);

        payReq.appId = param.getAppid();
        // The partner id and package value come from WXConstants; the other request fields come
        // from the parsed JSON.
        payReq.partnerId = WXConstants.PARTNER_ID;
        payReq.prepayId = param.getPrepayid();
        payReq.packageValue = WXConstants.PackageValue;
        payReq.nonceStr = param.getNoncestr();
        payReq.timeStamp = param.getTimestamp();
        payReq.sign = param.getSign();

        mWXApi.sendReq(payReq);

    }


}
