package com.ixnefen.h3y.view.compont.PinterestView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View of the image viewer's layout (activity_img_check) that the screen only looks up; it shows
 * its background.
 */
public class PinterestView extends View {

    public PinterestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
