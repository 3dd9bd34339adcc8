/*
 * Stand-in for the WeChat SDK (a billing service, not rebuilt here). WeChat counts as installed
 * only when the package com.tencent.mm is; its supported API is that package's version code.
 * openWXApp and sendReq hand an Intent to that package and say whether it could be started.
 * Nothing here pays: with no such package installed, the app takes its "upgrade WeChat" path.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	static final String WX_PACKAGE = "com.tencent.mm";
	static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId = appId;

			@Override
			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return true;
			}

			private PackageInfo wxPackage() {
				try {
					return context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
				} catch (PackageManager.NameNotFoundException e) {
					return null;
				}
			}

			@Override
			public boolean isWXAppInstalled() {
				return wxPackage() != null;
			}

			@Override
			public int getWXAppSupportAPI() {
				PackageInfo info = wxPackage();
				return info == null ? 0 : info.versionCode;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return getWXAppSupportAPI() >= PAY_SUPPORTED_SDK_INT;
			}

			@Override
			public boolean openWXApp() {
				return start(context.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE));
			}

			@Override
			public boolean sendReq(PayReq req) {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
				if (intent != null) {
					intent.putExtra("registeredAppId", registeredAppId);
					intent.putExtra("appId", req.appId);
					intent.putExtra("partnerId", req.partnerId);
					intent.putExtra("prepayId", req.prepayId);
					intent.putExtra("packageValue", req.packageValue);
					intent.putExtra("nonceStr", req.nonceStr);
					intent.putExtra("timeStamp", req.timeStamp);
					intent.putExtra("sign", req.sign);
				}
				return start(intent);
			}

			private boolean start(Intent intent) {
				if (intent == null) {
					return false;
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
