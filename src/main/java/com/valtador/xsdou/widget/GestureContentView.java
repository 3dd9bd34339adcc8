/*
 * Hosts one GestureDrawline that fills it. The square's side is fixed at construction from the
 * display width minus the margin. onMeasure caps that side by any bounded width or height spec,
 * then measures itself and the child exactly at that size.
 */
package com.valtador.xsdou.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtador.xsdou.widget.GestureDrawline.GestureCallBack;

/**
 * The gesture grid as a square: the screen's width less the margin, and no larger than the
 * container that holds it.
 */
public class GestureContentView extends FrameLayout {

	private final int side;
	private final GestureDrawline gestureDrawline;

	public GestureContentView(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
		// A margin of 0 makes the square as wide as the screen.
		this(context, isVerify, 0, passWord, callBack);
	}

	public GestureContentView(Context context, boolean isVerify, int margin, String passWord,
			GestureCallBack callBack) {
		super(context);
		// Computed once, so a later change in screen width without a new instance is not seen.
		// Example: a 1080 px wide display with margin 40 gives side 1040.
		side = context.getResources().getDisplayMetrics().widthPixels - margin;
		gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
		addView(gestureDrawline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = side;
		// An UNSPECIFIED size carries no bound and is skipped, while AT_MOST and EXACTLY both cap.
		// Example: side 1040, width 1000 AT_MOST and height 1500 EXACTLY give 1000.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			size = Math.min(size, MeasureSpec.getSize(widthMeasureSpec));
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
		}
		int exactly = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		// The same EXACTLY spec for both axes keeps this view and its MATCH_PARENT child square.
		super.onMeasure(exactly, exactly);
	}

	public void setParentView(ViewGroup parent) {
		// MATCH_PARENT only offers the room; onMeasure still shrinks the view to the square.
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void clearDrawlineState(long delayTime) {
		gestureDrawline.clearDrawlineState(delayTime);
	}
}
