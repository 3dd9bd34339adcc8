package com.valtador.xsdou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valtador.xsdou.WxPay.AndroidJavaScript;
import com.valtador.xsdou.WxPay.WXConstants;
import com.valtador.xsdou.WxPay.WXPayUtils;
import com.valtador.xsdou.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat pay from the page's bridge; only this test code installs a WeChat package. */
@RunWith(RobolectricTestRunner.class)
public class WxPayTest {

	/**
	 * Pay parameters as the page would pass them; a later step strips the paySign entry to see
	 * what a partial request sends.
	 */
	private static final String JSON = "{\"appId\":\"wxapp\",\"nonceStr\":\"n1\",\"prepay_id\":\"p1\","
			+ "\"paySign\":\"s1\",\"timeStamp\":\"1700000000\",\"backUrl\":\"https://portal.example/paid\"}";

	private final Application app = RuntimeEnvironment.getApplication();

	private AndroidJavaScript bridge() {
		return (AndroidJavaScript) shadowOf(MainActivityTest.start(new Intent(app, MainActivity.class)))
				.getJavascriptInterface("android");
	}

	private void installWeChat(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		info.versionCode = versionCode;
		shadowOf(app.getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.tencent.mm";
		launcher.activityInfo.name = "com.tencent.mm.Launcher";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm"), launcher);
	}

	private Intent sentToWeChat() {
		Intent intent;
		// Each call pops a started Intent off the queue, so repeated calls see only newer starts;
		// Intents aimed at other packages are skipped.
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if ("com.tencent.mm".equals(intent.getComponent().getPackageName())) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void withoutWeChatAsksToUpgrade() {
		bridge().getJsonFromJS_WXpay(JSON);
		assertEquals("请升级您的微信", ShadowToast.getTextOfLatestToast());
		assertFalse(app.getSharedPreferences("aaa", Context.MODE_PRIVATE).contains("backUrl"));
		assertNull(sentToWeChat());
	}

	@Test
	public void withWeChatSavesBackUrlAndSendsPayRequest() {
		installWeChat(0x22000001);
		bridge().getJsonFromJS_WXpay(JSON);
		assertEquals("https://portal.example/paid", app.getSharedPreferences("aaa", Context.MODE_PRIVATE).getString("backUrl", null));
		Intent sent = sentToWeChat();
		assertEquals("wxapp", sent.getStringExtra("appId"));
		assertEquals("p1", sent.getStringExtra("prepayId"));
		assertEquals("n1", sent.getStringExtra("nonceStr"));
		assertEquals("1700000000", sent.getStringExtra("timeStamp"));
		assertEquals("s1", sent.getStringExtra("sign"));
		assertEquals(WXConstants.PARTNER_ID, sent.getStringExtra("partnerId"));
		assertEquals("Sign=WXPay", sent.getStringExtra("packageValue"));

		// With paySign gone, the asserts expect the sent Intent to lack appId as well as sign.
		bridge().getJsonFromJS_WXpay(JSON.replace("\"paySign\":\"s1\",", ""));
		sent = sentToWeChat();
		assertNull(sent.getStringExtra("appId"));
		assertNull(sent.getStringExtra("sign"));
	}

	@Test
	public void canWXPayTellsWhyNot() {
		IWXAPI api = WXAPIFactory.createWXAPI(app, WXConstants.APP_ID, false);
		assertFalse(WXPayUtils.canWXPay(app, api));
		assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
		// 0x21000000 is below 0x22000001, so WeChat counts as installed but unable to pay.
		installWeChat(0x21000000);
		assertFalse(WXPayUtils.canWXPay(app, api));
		assertEquals("微信版本不支持支付", ShadowToast.getTextOfLatestToast());
		installWeChat(0x22000001);
		assertTrue(WXPayUtils.canWXPay(app, api));
	}
}
