/*
 * Runs the web page with JavaScript on, then starts the app's background services. The flag extra
 * picks the page: 2 loads the JpushUrl extra, and any other value, including a missing one, loads
 * Connector.Url.
 */
package com.valtador.xsdou.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valtador.xsdou.WxPay.AndroidJavaScript;
import com.valtador.xsdou.data.Connector;
import com.valtador.xsdou.jpush.JPushService;
import com.valtador.xsdou.serviec.MyServiceMassage;

/**
 * The portal in a WebView, with the page's bridge "android". Started from a tapped push with flag
 * 2, it loads the pushed page.
 */
public class MainActivity extends Activity {

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new AndroidJavaScript(this), "android");
		setContentView(webView);

		Intent intent = getIntent();
		// A missing flag reads as 0 and falls to the portal. If flag is 2 but JpushUrl is absent,
		// getStringExtra gives null.
		if (intent.getIntExtra("flag", 0) == 2) {
			webView.loadUrl(intent.getStringExtra("JpushUrl"));
		} else {
			webView.loadUrl(Connector.Url);
		}

		// Both service starts run on every create, including a recreate after rotation, and after
		// the page load has been queued.
		new MyServiceMassage(this).startMyService();
		startService(new Intent(this, JPushService.class));
	}
}
