package com.ixnefen.h3y.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * GridView that is as tall as all its rows, for use inside a scrolling parent (a list item or a
 * ScrollView): the same measuring as NoScrollGridView, under the name NotePublishActivity uses.
 */
public class ExpandGridView extends NoScrollGridView {
    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
