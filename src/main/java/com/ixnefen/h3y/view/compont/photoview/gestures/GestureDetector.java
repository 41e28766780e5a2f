/*
 * Declares a touch-event consumer that reports whether scaling or dragging is under way and takes
 * one gesture listener.
 */
package com.ixnefen.h3y.view.compont.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();
	
	boolean isDragging();

	void setOnGestureListener(OnGestureListener listener);
}
