/*
 * Stand-in for the WeChat SDK (a billing service, not rebuilt here): the members this app calls.
 * WXAPIFactory's implementation answers from the device's installed WeChat package.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	boolean isWXAppSupportAPI();

	boolean openWXApp();

	boolean sendReq(PayReq req);
}
