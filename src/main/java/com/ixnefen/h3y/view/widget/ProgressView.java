package com.ixnefen.h3y.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bottom progress strip of the recording screen (RecordingActivity), which only looks it up; it
 * shows its background.
 */
public class ProgressView extends View {

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
