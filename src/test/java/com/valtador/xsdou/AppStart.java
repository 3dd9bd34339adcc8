package com.valtador.xsdou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valtador.xsdou.data.Connector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import usercenter.UserCenterServer;

/**
 * The app's start under Robolectric, its host here (see README), not part of the test run: the
 * user-centre replacement runs on this machine with Connector.UserCenterUrl pointed at it, the
 * manifest's launcher activity comes up, the services it starts are created, and what came up is
 * printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@SuppressWarnings("unchecked")
	@Test
	public void start() throws Exception {
		UserCenterServer userCentre = new UserCenterServer("stubs/usercenter/messages.json", 0);
		Connector.UserCenterUrl = userCentre.url();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup().get();
		WebView webView = (WebView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("launcher: " + main.getClass().getName());
		System.out.println("page loaded: " + shadowOf(webView).getLastLoadedUrl());
		System.out.println("page bridge \"android\": " + shadowOf(webView).getJavascriptInterface("android").getClass().getName());

		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			Class<Service> service = (Class<Service>) Class.forName(started.getComponent().getClassName());
			Robolectric.buildService(service, started).create().startCommand(0, 1);
			System.out.println("service started: " + service.getName());
		}
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("notifications shown: " + shadowOf(notifications).getAllNotifications().size());
		userCentre.stop();
	}
}
