/*
 * Each test stores a code under uPass in the screen's preferences file, builds the activity and
 * sends synthetic touch strokes to its gesture container. It then checks tip text, toasts, result
 * codes and the returned pass extra. Recreating the activity between wrong tries checks that the
 * remaining-tries count survives a configuration change.
 */
package com.valtador.xsdou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtador.xsdou.main.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The four gesture screens, driven by touches on their laid-out grids. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	/**
	 * commit, not apply, so the code is saved before setup runs the screen's onCreate. The
	 * controller is returned so a test can recreate the screen.
	 */
	static <T extends Activity> ActivityController<T> open(Class<T> screen, String prefs, String code) {
		RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE)
				.edit().putString("uPass", code).commit();
		return Robolectric.buildActivity(screen).setup();
	}

	/** Draws through the points, numbered 1 to 9, as one finger stroke on the gesture container. */
	static void draw(Activity activity, int... points) {
		ViewGroup container = activity.findViewById(R.id.gesture_container);
		// The cell size comes from the container's first child after layout. Without the laid-out
		// width it would be 0, and every touch would land at the origin.
		float cell = container.getChildAt(0).getWidth() / 3f;
		long time = SystemClock.uptimeMillis();
		// Sends points.length + 1 events. For points 1,2,3 that is DOWN at 1, MOVE at 2, MOVE at 3
		// and UP at 3.
		for (int i = 0; i <= points.length; i++) {
			// Math.min repeats the last point for the UP event. Subtracting 1 turns digits 1 to 9
			// into grid indices.
			int p = points[Math.min(i, points.length - 1)] - 1;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Touches hit cell centres by the view's own formula, 20 ms apart, all sharing the
			// first down time.
			MotionEvent event = MotionEvent.obtain(time, time + i * 20, action, (p % 3 + 0.5f) * cell, (p / 3 + 0.5f) * cell, 0);
			container.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	static String tip(Activity activity) {
		return ((TextView) activity.findViewById(R.id.text_tip)).getText().toString();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Builds a fresh screen with whatever code is stored, clicks, and requires the screen to
	 * finish before its result code is read.
	 */
	static int resultOfClick(Class<? extends Activity> screen, int id) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		click(activity, id);
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getResultCode();
	}

	@Test
	public void forgetOtherAndCancelAnswerOnEveryScreen() {
		// Forget answers 402 on login and verify, 502 on hand login and 302 on remove. Other
		// account answers 503 on both screens that have it.
		assertEquals(402, resultOfClick(GestureLoginActivity.class, R.id.text_forget_gesture));
		assertEquals(503, resultOfClick(GestureLoginActivity.class, R.id.text_other_account));
		assertEquals(402, resultOfClick(GestureVerifyActivity.class, R.id.text_forget_gesture));
		assertEquals(502, resultOfClick(HandLoginActivity.class, R.id.text_forget_gesture));
		assertEquals(503, resultOfClick(HandLoginActivity.class, R.id.text_other_account));
		assertEquals(302, resultOfClick(RemoveActivity.class, R.id.text_forget_gesture));
		for (Class<? extends Activity> screen : Arrays.asList(GestureLoginActivity.class,
				GestureVerifyActivity.class, HandLoginActivity.class, RemoveActivity.class)) {
			// Cancel answers RESULT_CANCELED on all four screens.
			assertEquals(Activity.RESULT_CANCELED, resultOfClick(screen, R.id.text_cancel));
		}
	}

	@Test
	public void unlockWithRightGestureOpensMain() {
		// The stroke 1,2,3,5 matches the stored "1235" exactly.
		GestureLoginActivity activity = open(GestureLoginActivity.class, "liu2", "1235").get();
		draw(activity, 1, 2, 3, 5);
		assertEquals("密码正确", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unlockWithWrongGestureCountsDownAcrossRotation() {
		ActivityController<GestureLoginActivity> screen = open(GestureLoginActivity.class, "liu2", "1235");
		// A wrong four-point code: the first failure leaves 4 chances.
		draw(screen.get(), 1, 2, 3, 6);
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.text_tip).getVisibility());
		assertEquals("密码错误，您还有4次机会", tip(screen.get()));
		// recreate goes through a configuration change. The count then drops to 3 instead of
		// starting over at 4.
		GestureLoginActivity activity = screen.recreate().get();
		// Three points count as a wrong try on this screen, unlike HandLoginActivity and
		// RemoveActivity, which only show the minimum-length tip.
		draw(activity, 1, 2, 3);
		assertEquals("密码错误，您还有3次机会", tip(activity));
		// Two failures do not close the screen.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void verifyReturnsPassOrTips() {
		ActivityController<GestureVerifyActivity> screen = open(GestureVerifyActivity.class, "liu2", "14789");
		// Three points also count as a wrong try on the verify screen.
		draw(screen.get(), 1, 4, 7);
		assertEquals("密码错误，您还有4次机会", tip(screen.get()));
		GestureVerifyActivity activity = screen.recreate().get();
		draw(activity, 1, 4, 7, 8);
		assertEquals("密码错误，您还有3次机会", tip(activity));
		// The right code after two failures still passes: 401, with the drawn code returned as
		// pass.
		draw(activity, 1, 4, 7, 8, 9);
		assertEquals(401, shadowOf(activity).getResultCode());
		assertEquals("14789", shadowOf(activity).getResultIntent().getStringExtra("pass"));
	}

	@Test
	public void handLoginReturnsPassWithRightGesture() {
		// The shown name comes from the liu preferences, a different file from liu3, which holds
		// the code.
		RuntimeEnvironment.getApplication().getSharedPreferences("liu", Context.MODE_PRIVATE)
				.edit().putString("userName", "张三").commit();
		HandLoginActivity activity = open(HandLoginActivity.class, "liu3", "1478").get();
		assertEquals("张三", ((TextView) activity.findViewById(R.id.text_name)).getText().toString());
		draw(activity, 1, 4, 7, 8);
		// Success answers 501 with the drawn code as pass.
		assertEquals(501, shadowOf(activity).getResultCode());
		assertEquals("1478", shadowOf(activity).getResultIntent().getStringExtra("pass"));
	}

	@Test
	public void removeWithRightGestureRemovesStoredGesture() {
		RemoveActivity activity = open(RemoveActivity.class, "liu1", "2589").get();
		draw(activity, 2, 5, 8, 9);
		assertEquals(301, shadowOf(activity).getResultCode());
		assertEquals("2589", shadowOf(activity).getResultIntent().getStringExtra("pass"));
		// Besides answering 301, success deletes uPass from liu1.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("liu1", Context.MODE_PRIVATE).contains("uPass"));
	}

	/**
	 * On the screens that check the code themselves, a short gesture is not counted, wrong ones
	 * count down across a rotation, and reset asks again.
	 */
	static void shortAndWrongGesturesThenReset(Class<? extends Activity> screen, String prefs) {
		ActivityController<? extends Activity> controller = open(screen, prefs, "2589");
		// Two points give only the minimum-length tip. The next assertion shows no try was used,
		// since 4 chances remain.
		draw(controller.get(), 2, 5);
		assertEquals("最少链接4个点, 请重新输入", tip(controller.get()));
		draw(controller.get(), 2, 5, 8, 7);
		// The wrong four-point stroke is the first counted try.
		assertEquals("密码错误，您还有4次机会", tip(controller.get()));
		Activity activity = controller.recreate().get();
		draw(activity, 2, 5, 8, 7);
		assertEquals("密码错误，您还有3次机会", tip(activity));
		// Reset brings back the set-pattern prompt in the tip.
		click(activity, R.id.text_reset);
		assertEquals(activity.getString(R.string.set_gesture_pattern), tip(activity));
	}

	@Test
	public void shortOrWrongGestureTipsAndResetAsksAgain() {
		// Each screen keeps its code in its own preferences file: liu3 for hand login, liu1 for
		// remove.
		shortAndWrongGesturesThenReset(HandLoginActivity.class, "liu3");
		shortAndWrongGesturesThenReset(RemoveActivity.class, "liu1");
	}
}
