/*
 * Draws nine circles in a grid sized to the smaller side of the view. A point is coloured as
 * selected when its digit appears anywhere in path. Order and repeats are ignored, so "1235" and
 * "5321" look the same.
 */
package com.valtador.xsdou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valtador.xsdou.common.Constants;

/**
 * A small 3x3 view of the gesture points that shows those of a code as selected.
 */
public class LockIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String path = "";

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPath(String path) {
		// null becomes an empty string, so onDraw's indexOf never sees null and shows all points
		// as normal.
		this.path = path == null ? "" : path;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = Math.min(getWidth(), getHeight()) / 3f;
		for (int i = 0; i < 9; i++) {
			// Point i matches the character '1' + i; for example, i = 4 matches '5'.
			boolean inPath = path.indexOf((char) ('1' + i)) >= 0;
			paint.setColor(GestureDrawline.colorOf(inPath ? Constants.POINT_STATE_SELECTED
					: Constants.POINT_STATE_NORMAL));
			canvas.drawCircle((i % 3 + 0.5f) * cell, (i / 3 + 0.5f) * cell, cell / 4, paint);
		}
	}
}
