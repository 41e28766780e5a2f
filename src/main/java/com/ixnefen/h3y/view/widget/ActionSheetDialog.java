/*
 * The dialog and its layout exist only after builder(), so builder() must be called before show();
 * addSheetItem only records items and may come before or after it. show() rebuilds the item rows
 * from the list each time, so items added after one show appear on the next. Each row's click
 * first dismisses the dialog and then calls that item's listener with its index. The cancel row
 * only dismisses, as does a touch outside.
 */
package com.ixnefen.h3y.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of choices with a cancel row under them. builder() makes the dialog; items added
 * with addSheetItem are laid out by show(). Picking an item closes the sheet, then calls its
 * listener with the item's index in the order added.
 */
public class ActionSheetDialog {

    /**
     * which is the item's index in the order items were added, starting at 0.
     */
    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    // 默认的选项文字颜色
    private static final int DEFAULT_ITEM_COLOR = Color.parseColor("#037BFF");

    /**
     * Used for every view, for the dialog and for the dp conversion.
     */
    private final Context context;
    /**
     * Set by builder(); show() needs both this and mSheetLlyt.
     */
    private Dialog dialog;
    private LinearLayout mSheetLlyt;
    /**
     * Kept across shows; duplicate names and null listeners are allowed.
     */
    private final List<SheetItem> mSheetItems = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new dialog and layout, replacing the previous ones.
     */
    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 8dp around the sheet and between the sheet and the cancel row.
        int margin = dp(8);
        root.setPadding(margin, margin, margin, margin);

        mSheetLlyt = new LinearLayout(context);
        mSheetLlyt.setOrientation(LinearLayout.VERTICAL);
        mSheetLlyt.setBackground(roundBackground());
        root.addView(mSheetLlyt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView mCancelTv = createItemView("取消", Color.BLACK);
        mCancelTv.setBackground(roundBackground());
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; no listener hears a cancel.
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = margin;
        root.addView(mCancelTv, cancelParams);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(root);
        // A touch outside dismisses the sheet like cancel, without calling any listener.
        dialog.setCanceledOnTouchOutside(true);
        // 贴底、铺满宽度
        Window window = dialog.getWindow();
        if (window != null) {
            // START | BOTTOM with zero offsets and full width pins the sheet to the bottom edge,
            // across the whole screen.
            window.setGravity(Gravity.START | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    /**
     * @param color text colour of the item; null for the default colour
     */
    public ActionSheetDialog addSheetItem(String name, Integer color, OnSheetItemClickListener listener) {
        // Only stored here; the rows are built in show().
        mSheetItems.add(new SheetItem(name, color, listener));
        return this;
    }

    public void show() {
        loadSheetItems();
        dialog.show();
    }

    private void loadSheetItems() {
        // Cleared first so a second show() does not duplicate rows.
        mSheetLlyt.removeAllViews();
        for (int i = 0; i < mSheetItems.size(); i++) {
            // Copied to a final for the click listener, so each row keeps its own index.
            final int which = i;
            final SheetItem item = mSheetItems.get(i);
            // A divider goes only between rows: three items give two dividers.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
                // The height 1 is in pixels, not dp, so the line stays one pixel thick at any
                // density.
                mSheetLlyt.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            // A null colour falls back to DEFAULT_ITEM_COLOR.
            TextView itemTv = createItemView(item.name, item.color == null ? DEFAULT_ITEM_COLOR : item.color);
            itemTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs.
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                }
            });
            mSheetLlyt.addView(itemTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView createItemView(String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, dp(12), 0, dp(12));
        return textView;
    }

    /**
     * A new drawable on each call, so the sheet and the cancel row do not share one instance.
     */
    private GradientDrawable roundBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        return background;
    }

    /**
     * Truncates toward zero: at density 2.75, 8dp is 22 pixels and 12dp is 33.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private static class SheetItem {
        final String name;
        final Integer color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, Integer color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }
}
