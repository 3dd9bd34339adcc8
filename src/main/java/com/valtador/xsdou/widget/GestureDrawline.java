/*
 * Follows one touch stroke over the grid. onTouchEvent marks each newly reached point in states
 * and appends its 0-based index to path. On lift it turns path into a digit string, which is
 * either handed to the callback or compared with passWord. onDraw paints from those same two
 * structures. clearRunnable resets them, either at once on a new press or later through
 * clearDrawlineState.
 */
package com.valtador.xsdou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.valtador.xsdou.common.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 grid of points, numbered 1 to 9 row by row, and the lines drawn between them. When the
 * finger lifts, the numbers of the joined points are the code.
 */
public class GestureDrawline extends View {

	public interface GestureCallBack {
		void onGestureCodeInput(String inputCode);

		void checkedSuccess();

		void checkedFail();
	}

	/**
	 * State per point, indices 0 to 8 row by row. A point leaves the normal state when first
	 * reached, which keeps it from being added twice.
	 */
	private final int[] states = new int[9];
	/**
	 * Indices in the order reached. The list holds at most 9, since only normal points are added.
	 */
	private final List<Integer> path = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final boolean isVerify;
	private final String passWord;
	private final GestureCallBack callBack;
	/**
	 * True only between a press and its lift in this view; moves or lifts without such a press
	 * change nothing.
	 */
	private boolean drawing;
	/**
	 * The last touch position, used for the trailing line from the last joined point to the
	 * finger.
	 */
	private float fingerX, fingerY;

	/**
	 * The runnable is run directly from touch handling and also posted to this view, so path and
	 * states change only on the UI thread.
	 */
	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			path.clear();
			for (int i = 0; i < states.length; i++) {
				states[i] = Constants.POINT_STATE_NORMAL;
			}
			invalidate();
		}
	};

	public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
		super(context);
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;
	}

	static int colorOf(int state) {
		switch (state) {
			case Constants.POINT_STATE_SELECTED:
				return Color.rgb(0x1E, 0x88, 0xE5);
			case Constants.POINT_STATE_WRONG:
				return Color.rgb(0xE5, 0x39, 0x35);
			default:
				return Color.rgb(0xBD, 0xBD, 0xBD);
		}
	}

	private float centerX(int point) {
		// Cell centre: point 5 in a 300 px view is column 5 % 3 = 2, so (2 + 0.5) * 300 / 3 = 250.
		return (point % 3 + 0.5f) * getWidth() / 3;
	}

	private float centerY(int point) {
		return (point / 3 + 0.5f) * getHeight() / 3;
	}

	private int pointAt(float x, float y) {
		// The hit radius is 35% of a cell, e.g. 35 px in a 300 px view. Touches in the gaps
		// between points select nothing, and the width alone sets the radius for both axes.
		float reach = getWidth() / 3 * 0.35f;
		for (int i = 0; i < 9; i++) {
			if (Math.hypot(x - centerX(i), y - centerY(i)) <= reach) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pending delayed clear is cancelled first, so it cannot wipe the stroke just
				// begun; then the grid clears at once.
				removeCallbacks(clearRunnable);
				clearRunnable.run();
				drawing = true;
				// 按下的点与移动经过的点一样处理
			case MotionEvent.ACTION_MOVE:
				fingerX = event.getX();
				fingerY = event.getY();
				int point = pointAt(fingerX, fingerY);
				// Only normal points join. Crossing a point again adds nothing, and a point passed
				// over between two joined ones is not filled in.
				if (drawing && point >= 0 && states[point] == Constants.POINT_STATE_NORMAL) {
					states[point] = Constants.POINT_STATE_SELECTED;
					path.add(point);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (drawing && !path.isEmpty()) {
					StringBuilder code = new StringBuilder();
					for (int p : path) {
						// Indices are 0-based, so adding 1 gives digits 1 to 9. For example, path
						// [0,1,2,4] becomes "1235".
						code.append(p + 1);
					}
					// In set-up mode the code goes to the callback unchecked; no minimum length is
					// applied here.
					if (!isVerify) {
						callBack.onGestureCodeInput(code.toString());
					} else if (code.toString().equals(passWord)) {
						callBack.checkedSuccess();
					} else {
						// Only a failed check turns the joined points to the wrong state, and they
						// stay so until clearRunnable runs.
						for (int p : path) {
							states[p] = Constants.POINT_STATE_WRONG;
						}
						callBack.checkedFail();
					}
				}
				drawing = false;
				break;
		}
		// Redraws after every event. Returning true keeps the rest of the gesture coming to this
		// view.
		invalidate();
		return true;
	}

	/**
	 * Puts every point back to normal and removes the lines after the delay in milliseconds.
	 */
	public void clearDrawlineState(long delayTime) {
		// Removing first means only the latest delay counts, so two calls do not stack.
		removeCallbacks(clearRunnable);
		postDelayed(clearRunnable, delayTime);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / 3f;
		// Line width is a twentieth of a cell, e.g. 5 px for 100 px cells.
		paint.setStrokeWidth(cell / 20);
		for (int i = 1; i < path.size(); i++) {
			int from = path.get(i - 1), to = path.get(i);
			// Each segment takes the colour of its end point, so after a failed check the lines
			// turn to the wrong colour too.
			paint.setColor(colorOf(states[to]));
			canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
		}
		// The trailing line to the finger is drawn only while drawing; after lift only the joined
		// segments remain.
		if (drawing && !path.isEmpty()) {
			int last = path.get(path.size() - 1);
			paint.setColor(colorOf(Constants.POINT_STATE_SELECTED));
			canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
		}
		// Points are drawn after the lines so the circles cover the line ends.
		for (int i = 0; i < 9; i++) {
			paint.setColor(colorOf(states[i]));
			canvas.drawCircle(centerX(i), centerY(i), cell / 6, paint);
		}
	}
}
