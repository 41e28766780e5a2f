/*
 * A ScrollView that lets its first child be dragged past the top or bottom edge and springs it
 * back on release. On ACTION_DOWN it records whether the content sits at an edge. On moves it
 * shifts the child's layout by half the finger travel from the recorded start. On up or cancel it
 * restores the bounds saved in onLayout and animates from the dragged position. The listener
 * receives each offset, and 0 on release, and every event still reaches ScrollView so normal
 * scrolling continues.
 */
package com.ixnefen.h3y.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class EdgePullScrollView extends ScrollView {

	private static final String TAG = EdgePullScrollView.class.getSimpleName();
	private static final int ANIM_TIME = 300;
	private static final float MOVE_FACTOR = 0.5f;
	private boolean canPullDown = false;
	private boolean canPullUp = false;
	private float startY;
	private boolean isMoved = false;

	private View contentView;
	private Rect originalRect;
	private int headerHeight = 400;

	private PullLocationListener mPullLocationListener;

	public EdgePullScrollView(Context context) {
		super(context);
	}

	public EdgePullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		if (getChildCount() > 0) {
			// Only the first child is tracked; with no child, all drag handling below is skipped.
			contentView = getChildAt(0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (contentView != null) {
			// A snapshot of the child's laid-out bounds: drags offset from it and release restores
			// it. It is refreshed on every layout pass.
			originalRect = new Rect(contentView.getLeft(), contentView.getTop(),
					contentView.getRight(), contentView.getBottom());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (contentView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				canPullDown = isPullDownEnable();
				canPullUp = isPullUpEnable();
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// animate the content back to where it was laid out
				if (isMoved) {
					TranslateAnimation anim = new TranslateAnimation(0.0f,
							0.0f, contentView.getTop(), originalRect.top);
					anim.setDuration(ANIM_TIME);
					contentView.startAnimation(anim);
					contentView.layout(originalRect.left, originalRect.top,
							originalRect.right, originalRect.bottom);
					canPullDown = false;
					canPullUp = false;
					isMoved = false;
					if (mPullLocationListener != null) {
						mPullLocationListener.PullOffset(0);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float currentY = ev.getY();
				// For example, startY 100 and currentY 260 give deltay 160 and, at the 0.5 factor,
				// offset 80.
				int deltay = (int) (currentY - startY);
				boolean shouldMove = false;
				int offset = (int) (deltay * getTensileRatio(deltay));
				if (canPullDown || canPullUp) {
					// && binds tighter than ||, so this moves on a downward pull at the top, on an
					// upward pull at the bottom, or in either direction when both edges are
					// reached at once.
					if (canPullDown && deltay > 0 || canPullUp && deltay < 0
							|| canPullUp && canPullDown) {
						shouldMove = true;
					}
					if (shouldMove) {
						int top = originalRect.top + offset;
						int bottom = originalRect.bottom + offset;
						contentView.layout(originalRect.left, top,
								originalRect.right, bottom);
						isMoved = true;
						if (mPullLocationListener != null) {
							mPullLocationListener.PullOffset(offset);
						}
					}
				} else {
					// Not at an edge yet, so both edges are rechecked and startY is reset, making
					// the offset count only from where the edge was reached.
					canPullDown = isPullDownEnable();
					canPullUp = isPullUpEnable();
					startY = currentY;
				}
				break;
			}

		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isPullDownEnable() {
		// True at the top of the scroll, or when the content ends above the viewport's bottom.
		return getScrollY() == 0
				|| contentView.getHeight() < (getHeight() + getScrollY());
	}

	private boolean isPullUpEnable() {
		// For example, content 1000 high, view 800 and scroll 200 give 1000 <= 1000, so an upward
		// pull is allowed.
		return contentView.getHeight() <= (getHeight() + getScrollY());
	}

	private float getTensileRatio(float currentTensilePadding) {

		// Returns the fixed factor 0.5 whatever the pull distance.
		return MOVE_FACTOR;
	}

	public void setmPullLocationListener(
			PullLocationListener mPullLocationListener) {
		this.mPullLocationListener = mPullLocationListener;
	}

	public int getHeaderHeight() {
		return headerHeight;
	}

	public interface PullLocationListener {
		void PullOffset(int offset);
	}
}
