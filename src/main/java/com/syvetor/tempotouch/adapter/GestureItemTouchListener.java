/*
 * Turns a single tap on a RecyclerView row into an OnItemClickListener call that carries the row's
 * view and adapter position. Each intercepted event goes to a GestureDetector whose
 * TapGestureListener claims only single-tap-up events; the listener fires, and the event is
 * consumed, only on that release.
 */
package com.syvetor.tempotouch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureItemTouchListener implements RecyclerView.OnItemTouchListener {
	
	private OnItemClickListener listener;
	GestureDetector gestureDetector;

	public GestureItemTouchListener(Context context, OnItemClickListener listener) {
		this.listener = listener;
		this.gestureDetector = new GestureDetector(context, new TapGestureListener(this));
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
		View childView = view.findChildViewUnder(e.getX(), e.getY());
		// The detector is fed only when a child lies under the touch and a listener is set, so
		// touches over empty space never reach it.
		if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
			listener.onItemClick(childView, view.getChildAdapterPosition(childView));
			return true;
		}

		return false;
	}

	@Override public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) { }

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

}
