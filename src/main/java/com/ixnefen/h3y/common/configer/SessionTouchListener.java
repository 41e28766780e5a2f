/*
 * Turns a view's raw touch events into click, long-press start and long-press end callbacks.
 * onTouch records the touched view and feeds each event to a GestureDetector. For a view that is
 * neither clickable nor long-clickable it also consumes DOWN, so later events keep arriving. A
 * single tap fires onClick. A long press sets isOnLongTouch and fires onLongTouchStart, and the
 * following UP or CANCEL clears the flag and fires onLongTouchEnd.
 */
package com.ixnefen.h3y.common.configer;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixnefen.h3y.common.utils.L;

/**
 * 触摸监听器，处理触摸和手势
 */
public class SessionTouchListener implements View.OnTouchListener {

    private final static String TAG= SessionTouchListener.class.getSimpleName();


    private GestureDetector gestureDetector;

    private onClickListener onClickListener;

    private onLongTouchListener onLongTouchListener;


    /**
     * Pairs each long-press start with exactly one end: set in onLongPress, cleared on the UP or
     * CANCEL that follows.
     */
    private boolean isOnLongTouch=false;

    /**
     * No click callback is set, so a tap only reaches the detector.
     */
    public SessionTouchListener(Context context, onLongTouchListener _onLongTouchListener) {
        this(context, _onLongTouchListener, null);
    }

    public SessionTouchListener(Context context, onLongTouchListener _onLongTouchListener, onClickListener _onClickListener) {

        onLongTouchListener = _onLongTouchListener;
        onClickListener = _onClickListener;


        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                L.e(TAG,"onSingleTapUp");
                if (onClickListener != null) {
                    onClickListener.onClick();
                }
                // SimpleOnGestureListener returns false here. onDown is not overridden either, so
                // DOWN is not consumed by the detector. onTouch consumes DOWN when the view itself
                // does not handle it, so later events of a gesture still reach this listener.
                return super.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                L.e(TAG,"onLongPress");
                isOnLongTouch = true;
                if (onLongTouchListener != null) {
                    // view was set by onTouch before this event was fed to the detector, so it is
                    // the view being pressed.
                    onLongTouchListener.onLongTouchStart(view);

                }
                super.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                L.e(TAG,"onScroll");
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    /**
     * Overwritten on every event, so one listener shared by several views reports whichever view
     * was touched last.
     */
    private View view;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        view=v;
        L.e(TAG,"getAction:"+event.getAction());
        boolean isConsume = false;
        if (gestureDetector != null) {
            isConsume = gestureDetector.onTouchEvent(event);
            // A view that does not handle DOWN itself would receive no further events of the gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN && !v.isClickable() && !v.isLongClickable()) {
                isConsume = true;
            }
            // CANCEL is included so that a long press cut off, for example by a parent taking over
            // the gesture, still gets its end callback.
            if (event.getAction() == MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL) {
                if (isOnLongTouch) {
                    isOnLongTouch = false;
                    if (onLongTouchListener != null) {
                        onLongTouchListener.onLongTouchEnd(view);
                    }
                }
            }
        }

        // For clickable views DOWN is not forced here, so the view's own touch handling receives
        // it.
        return isConsume;
    }


    /**
     * Optional; a null click listener makes taps do nothing beyond the detector.
     */
    public interface onClickListener {
        void onClick();
    }

    public interface onLongTouchListener {
        void onLongTouchStart(View view);

        void onLongTouchEnd(View view);
    }

}
