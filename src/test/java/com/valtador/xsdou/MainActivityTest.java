/*
 * Builds MainActivity with a given intent and inspects the WebView set as its content: the URL
 * loaded, the object bridged as android, and the services started, in their order.
 */
package com.valtador.xsdou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valtador.xsdou.WxPay.AndroidJavaScript;
import com.valtador.xsdou.data.Connector;
import com.valtador.xsdou.jpush.JPushService;
import com.valtador.xsdou.main.MainActivity;
import com.valtador.xsdou.serviec.MyService;
import com.valtador.xsdou.serviec.MyService2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static WebView start(Intent intent) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The WebView is the content frame's only child, since onCreate passes it straight to
		// setContentView.
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void plainStartShowsPortalWithBridgeAndStartsServices() {
		Application app = RuntimeEnvironment.getApplication();
		WebView webView = start(new Intent(app, MainActivity.class));

		// Without a flag extra the fixed portal URL loads.
		assertEquals(Connector.Url, shadowOf(webView).getLastLoadedUrl());
		assertTrue(shadowOf(webView).getJavascriptInterface("android") instanceof AndroidJavaScript);
		// Started services are read back in start order. The two started through MyServiceMassage
		// come before JPushService, as in onCreate.
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(MyService2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(JPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void pushedStartShowsPushedPage() {
		// flag 2 with a JpushUrl extra makes that URL the one loaded instead of the portal.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("flag", 2).putExtra("JpushUrl", "https://pushed.example/news/7");
		assertEquals("https://pushed.example/news/7", shadowOf(start(intent)).getLastLoadedUrl());
	}
}
