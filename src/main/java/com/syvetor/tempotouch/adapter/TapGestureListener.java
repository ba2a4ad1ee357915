/*
 * Gesture callback claiming only single-tap-up, so GestureDetector.onTouchEvent returns true for
 * the release that ends a tap.
 */
package com.syvetor.tempotouch.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
	final GestureItemTouchListener touchListener;

	TapGestureListener(GestureItemTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
}
