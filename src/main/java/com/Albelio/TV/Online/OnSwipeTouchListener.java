/*
 * Records where the touch goes down and compares that point with where it goes up. Subclasses
 * override the two empty callbacks.
 */
package com.Albelio.TV.Online;

import android.view.MotionEvent;
import android.view.View;

/**
 * Calls onSwipeRight or onSwipeLeft when a touch moves across the view further sideways than up
 * or down, by at least SWIPE_DISTANCE pixels.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	private static final int SWIPE_DISTANCE = 100;
	private float downX, downY;

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			// For example, down at (10,100) and up at (300,110) give a dx of 290. That is more
			// than the 10 of vertical travel and at least 100, so onSwipeRight runs.
			if (Math.abs(dx) > Math.abs(event.getY() - downY) && Math.abs(dx) >= SWIPE_DISTANCE) {
				if (dx > 0) {
					onSwipeRight();
				} else {
					onSwipeLeft();
				}
			}
		}
		// Returning true consumes every event, which is what delivers the ACTION_UP after a down.
		// It also keeps the view's own click handling from running.
		return true;
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}
}
