/*
 * Feeds a local user-centre server a temporary three-message list and signs a user in by writing
 * files to the xsdou storage folder. It then runs MyService and idles the main looper until Volley
 * answers arrive. It checks that one message becomes a notification that opens NewsTS and is then
 * marked read, and that a second start command keeps a single poller. It also checks that destroy
 * ends that poller and restarts the service, and that an empty list shows nothing.
 */
package com.valtador.xsdou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtador.xsdou.data.Connector;
import com.valtador.xsdou.main.NewsTS;
import com.valtador.xsdou.serviec.MyService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import usercenter.UserCenterServer;

/** MyService's poll against the user-centre replacement on this machine. */
@RunWith(RobolectricTestRunner.class)
public class MessagePollingTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private UserCenterServer server;

	@Before
	public void startUserCentre() throws Exception {
		// Messages 1 and 2 belong to user 1001 and message 3 to 2002, all unseen.
		File messages = File.createTempFile("messages", ".json");
		messages.deleteOnExit();
		Files.write(messages.toPath(), ("[{\"webuserid\":\"1001\",\"msgid\":1,\"title\":\"欢迎\",\"content\":\"第一条\",\"issee\":false},"
				+ "{\"webuserid\":\"1001\",\"msgid\":2,\"title\":\"发货\",\"content\":\"第二条\",\"issee\":false},"
				+ "{\"webuserid\":\"2002\",\"msgid\":3,\"title\":\"别人的\",\"content\":\"第三条\",\"issee\":false}]")
				.getBytes(StandardCharsets.UTF_8));
		server = new UserCenterServer(messages.getPath(), 0);
		// UserCenterUrl is static, so every later request in the test goes to the server started
		// here.
		Connector.UserCenterUrl = server.url();
	}

	@After
	public void stopUserCentre() {
		server.stop();
	}

	private void signIn(String userid) throws Exception {
		// The storage root's xsdou folder, which FileWriteRead reads from. mkdirs creates it if it
		// does not exist yet.
		File folder = new File(Environment.getExternalStorageDirectory(), "xsdou");
		folder.mkdirs();
		Files.write(new File(folder, "userid").toPath(), userid.getBytes(StandardCharsets.UTF_8));
		// A token file is written next to the user id.
		Files.write(new File(folder, "token").toPath(), "token-1".getBytes(StandardCharsets.UTF_8));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Lets Volley's answers arrive on the main looper until the condition holds, for 10 s at most. */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 50 ms. Each round idles the main looper so Volley's posted answers
		// run, and the final assert fails the test if the condition never held.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** MyService's polling threads now alive. */
	private static Set<Thread> pollers() {
		// A copy of all live threads, kept only where the thread's class is declared inside
		// MyService.
		Set<Thread> threads = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		threads.removeIf(t -> t.getClass().getEnclosingClass() != MyService.class);
		return threads;
	}

	@Test
	public void pollShowsNewestMessageThatOpensNewsAndMarksItRead() throws Exception {
		signIn("1001");
		// Pollers left by earlier tests in the same JVM are noted, so only new ones are counted.
		Set<Thread> earlier = pollers();
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		// Waits for the message-status change log, which comes after the notification is shown.
		await(() -> !ShadowLog.getLogsForTag("更改消息状态").isEmpty());
		// User 1001 has two unseen messages, yet one notification is expected: the one with msgid
		// 2.
		assertEquals(1, notifications().size());
		Notification shown = notifications().get(0);
		assertEquals("发货", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("第二条", shown.extras.getString(Notification.EXTRA_TEXT));

		// Sending the content intent starts NewsTS. Robolectric only records the start, so the
		// activity is built by hand from that intent.
		shown.contentIntent.send();
		NewsTS news = Robolectric.buildActivity(NewsTS.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// The content frame holds the LinearLayout; child 0 is the title and child 1 the body.
		ViewGroup layout = (ViewGroup) ((ViewGroup) news.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("发货", ((TextView) layout.getChildAt(0)).getText().toString());
		assertEquals("第二条", ((TextView) layout.getChildAt(1)).getText().toString());

		// A second start command must not add a second polling thread.
		service.startCommand(0, 2);
		Set<Thread> polling = pollers();
		polling.removeAll(earlier);
		assertEquals(1, polling.size());
		service.destroy();
		Thread poller = polling.iterator().next();
		// destroy must make the poller end within 5 s.
		poller.join(5000);
		assertFalse(poller.isAlive());
		// onDestroy starts the service again, and the new one polls at once.
		Robolectric.buildService(MyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// The new service is expected to show msgid 1 next, since message 2 was marked read by the
		// first poll.
		await(() -> notifications().stream().anyMatch(n -> "欢迎".equals(n.extras.getString(Notification.EXTRA_TITLE))));
	}

	@Test
	public void emptyListShowsNothing() throws Exception {
		// User 3003 owns no messages, so the list comes back empty.
		signIn("3003");
		Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		// Waits for the parse-error log, then expects no notification and no status change.
		await(() -> !ShadowLog.getLogsForTag("消息解析错误").isEmpty());
		assertTrue(notifications().isEmpty());
		assertTrue(ShadowLog.getLogsForTag("更改消息状态").isEmpty());
	}
}
