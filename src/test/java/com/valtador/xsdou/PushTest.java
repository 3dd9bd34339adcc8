/*
 * Sends notification-opened broadcasts so the manifest-registered receiver handles them, and
 * creates JPushService. It then reads which activity was started, and the init flag, tags and
 * alias the push SDK recorded in preferences.
 */
package com.valtador.xsdou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.valtador.xsdou.jpush.JPushService;
import com.valtador.xsdou.main.MainActivity;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MyReceiver as the manifest registers it, and JPushService; the SDK stand-in keeps tags and alias. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The file the test reads the SDK's init flag, tags and alias from.
	 */
	private SharedPreferences pushed() {
		return app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
	}

	private Intent tap(String extras) {
		// Idling lets the broadcast reach the receiver before the started activity is read. The
		// result is null when nothing was started.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extras));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void tappedNotificationWithFromOpensPushedPage() {
		// The userid stored in aaa is the alias expected after the tap.
		app.getSharedPreferences("aaa", Context.MODE_PRIVATE).edit().putString("userid", "1001").commit();
		Intent opened = tap("{\"from\":\"https://pushed.example/news/7\"}");
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("flag", 0));
		assertEquals("https://pushed.example/news/7", opened.getStringExtra("JpushUrl"));
		// A tap sets the single tag android, with the stored user id as alias.
		assertEquals(Collections.singleton("android"), pushed().getStringSet("tags", null));
		assertEquals("1001", pushed().getString("alias", null));
	}

	@Test
	public void tappedNotificationWithoutFromOrWithBadExtras() {
		Intent opened = tap("{\"id\":3}");
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		// Without a from key, MainActivity opens with flag 1, so it loads the portal, not a pushed
		// page.
		assertEquals(1, opened.getIntExtra("flag", 0));
		// Extras that are not JSON start no activity.
		assertNull(tap("not json"));
	}

	@Test
	public void serviceStartsSdkWithUserIdAsTagAndAlias() {
		Robolectric.buildService(JPushService.class).create();
		// With no stored user id, the SDK is initialised, the tag set is empty and no alias is
		// set.
		assertTrue(pushed().getBoolean("init", false));
		assertTrue(pushed().getStringSet("tags", null).isEmpty());
		assertFalse(pushed().contains("alias"));

		app.getSharedPreferences("aaa", Context.MODE_PRIVATE).edit().putString("userid", "1001").commit();
		Robolectric.buildService(JPushService.class).create();
		// With userid 1001 stored, it becomes both the only tag and the alias.
		assertEquals(Collections.singleton("1001"), pushed().getStringSet("tags", null));
		assertEquals("1001", pushed().getString("alias", null));
	}
}
