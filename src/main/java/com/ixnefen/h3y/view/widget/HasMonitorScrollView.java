/*
 * ScrollView that reports its vertical offset to a listener on every touch event. After the finger
 * lifts, it keeps polling through a Handler until the offset stops changing, so movement after
 * release is reported too.
 */
package com.ixnefen.h3y.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class HasMonitorScrollView extends ScrollView {
	
	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}
	
	private int lastScrollY;
	private OnScrollListener onScrollListener;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollY = HasMonitorScrollView.this.getScrollY();
			//=0表示滚动到顶部
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				// Polling repeats only while the offset moves. For example, readings of 300, 340,
				// 360 and 360 report each value and stop after the second 360.
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {   
				onScrollListener.onScroll(scrollY);
			}
		}
	};

	public HasMonitorScrollView(Context cxt) {
		super(cxt,null);
	}

	public HasMonitorScrollView(Context cxt, AttributeSet attrs) {
		super(cxt, attrs,0);
	}

	public HasMonitorScrollView(Context cxt, AttributeSet attrs, int defStyle) {
		super(cxt, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			lastScrollY = this.getScrollY();   
			onScrollListener.onScroll(lastScrollY);
		}
		switch (ev.getAction()){
			case MotionEvent.ACTION_UP:
				// The first check waits 20 ms; later ones wait 5 ms.
				handler.sendMessageDelayed(handler.obtainMessage(), 20);
				break;
		}
		return super.onTouchEvent(ev);
	}
}
