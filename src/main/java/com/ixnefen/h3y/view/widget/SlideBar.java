/*
 * Splits the padded height into 27 equal cells, one per entry of LETTERS, and draws each letter
 * centred in its cell. A touch maps its Y position to a cell index, clamped to the first or last
 * cell. The listener is told only when the index changes, and choose holds it so onDraw can
 * highlight that letter. Release or cancel clears the highlight without a callback.
 */
package com.ixnefen.h3y.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A–Z index bar ("#" last, for names that start with no Latin letter). Touching or
 * sliding over it reports the letter under the finger each time it changes.
 */
public class SlideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * 27 entries. Their order is the cell order top to bottom, so the index from onTouchEvent
     * selects a letter from this array directly.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    // 当前按下的字母下标, -1 为未按下
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 13 sp in pixels: the largest text size, used when cells are tall enough.
     */
    private final float maxTextSize;

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Usable height inside the padding. It is 0 before layout, and then nothing is drawn.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        // E.g. 540 px / 27 = 20 px per cell. The text size is then min(13 sp, 16 px).
        float cellHeight = (float) height / LETTERS.length;
        // 字号不超过格高的 80%
        paint.setTextSize(Math.min(maxTextSize, cellHeight * 0.8f));
        // Horizontal centre of the padded width. With Align.CENTER, each letter is centred on it.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#4ebeff") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            float centerY = getPaddingTop() + cellHeight * i + cellHeight / 2;
            // ascent is negative, so subtracting (ascent + descent) / 2 lowers the baseline until
            // the glyph's middle sits on centerY.
            canvas.drawText(LETTERS[i], x, centerY - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses the same padded height as onDraw, so touch cells match drawn cells. Touches are
        // ignored before layout.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return false;
        }
        // E.g. padded height 540, top padding 0, y = 105: 105 / 540 * 27 = 5.25, which truncates
        // to 5 and gives "F". The clamp sends touches above the bar to "A" and below it to "#".
        int index = (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A move within the same cell changes nothing, so the listener gets one call per
                // letter crossed.
                if (index != choose) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                // Consuming DOWN keeps the following MOVE and UP events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the highlight on release. The last letter reported stays as the listener
                // left it.
                choose = -1;
                invalidate();
                return true;
        }
        return true;
    }
}
