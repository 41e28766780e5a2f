/*
 * Small replacement for the multi-column list library (com.huewu.pla.lib), which no registry
 * serves as a jar. Here: the adapter view base: a vertically scrolling view whose item clicks
 * go to a PLA_AdapterView.OnItemClickListener.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

/**
 * 瀑布流 AdapterView
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ScrollView {
    private OnItemClickListener mOnItemClickListener;

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnItemClickListener {
        /**
         * @param position the position in the list, header views included
         */
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    protected boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener == null)
            return false;
        playSoundEffect(SoundEffectConstants.CLICK);
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    /**
     * The position of the first row (header views included) that shows on screen.
     */
    public abstract int getFirstVisiblePosition();
}
