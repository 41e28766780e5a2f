/*
 * Builds a bottom sheet in code: a four-column grid of friends above a divider and a cancel row,
 * placed full width at the bottom of the screen. builder() must run first, since it creates the
 * adapter that addUserList fills and the Dialog that show() opens. A tap on a grid cell hands the
 * adapter's item at that position to the listener. A cancel by the row, back or an outside touch
 * goes through the Dialog's cancel path to listener.cancle(). dismiss() does nothing until the
 * sheet has been built and shown.
 */
package com.ixnefen.h3y.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.view.adapter.ChattingPeopleListAdapter;

import java.util.List;

/**
 * Bottom sheet over the photo just taken: a grid of friends (newest conversation first) to send
 * it to. A tap on a friend calls listener.excute(friend) and leaves closing the sheet to the
 * listener; the cancel row, back or a touch outside cancels it and calls listener.cancle().
 */
public class ChattingIconSelecterDialog {

    /**
     * Context for every view built here and for the Dialog itself.
     */
    private final Activity activity;
    private final ChattingIconSelecterListener listener;
    private Dialog dialog;
    /**
     * Null until builder() runs. The item-click handler reads items from it by grid position.
     */
    private ChattingPeopleListAdapter mAdapter;

    public ChattingIconSelecterDialog(Activity activity, ChattingIconSelecterListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public ChattingIconSelecterDialog builder() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // 8 dp converted to pixels for the current screen, e.g. 24 px at density 3. It sets the
        // grid's spacing and padding and, at one and a half times, the cancel row's padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        mAdapter = new ChattingPeopleListAdapter();
        GridView mPeopleGv = new GridView(activity);
        // Fixed at four friends per row. Rows beyond the 40% height scroll inside the grid.
        mPeopleGv.setNumColumns(4);
        mPeopleGv.setGravity(Gravity.CENTER);
        mPeopleGv.setVerticalSpacing(padding);
        mPeopleGv.setPadding(padding, padding, padding, padding);
        mPeopleGv.setAdapter(mAdapter);
        mPeopleGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns Object, so the cast relies on the adapter holding UserEO items.
                // The position is the tapped cell's index in the adapter's current order.
                listener.excute((UserEO) mAdapter.getItem(position));
            }
        });
        // 好友区固定为屏幕高度的 40%, 多出的好友在格子里滚动
        root.addView(mPeopleGv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (dm.heightPixels * 0.4f)));

        // A 1 px line (pixels, not dp) between the grid and the cancel row.
        View divider = new View(activity);
        divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
        root.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        TextView mCancelTv = new TextView(activity);
        mCancelTv.setText("取消");
        mCancelTv.setTextColor(Color.BLACK);
        mCancelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mCancelTv.setGravity(Gravity.CENTER);
        // 8 dp plus half of it in integer pixels, e.g. 24 + 12 = 36 px at density 3, above and
        // below the text.
        mCancelTv.setPadding(0, padding + padding / 2, 0, padding + padding / 2);
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so the OnCancelListener below runs and the
                // listener hears of it. The field is assigned further down in builder(), before
                // the sheet can be shown and tapped.
                dialog.cancel();
            }
        });
        root.addView(mCancelTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        dialog.setContentView(root);
        // An outside touch is a cancel too, so it also reaches listener.cancle().
        dialog.setCanceledOnTouchOutside(true);
        // cancel (not dismiss) is what the user does; the listener's own dismiss after a pick
        // does not report a cancel
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.cancle();
            }
        });
        // getWindow() may return null, and the placement below is then skipped.
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity with zero x/y offsets and MATCH_PARENT width pins the sheet to the
            // bottom edge across the full width.
            window.setGravity(Gravity.START | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        // Returns this for chaining, e.g. new ChattingIconSelecterDialog(a,
        // l).builder().addUserList(friends).show().
        return this;
    }

    /**
     * Adds these friends to the grid, sorted newest conversation first.
     */
    public ChattingIconSelecterDialog addUserList(List<UserEO> users) {
        // Needs builder() first, since mAdapter is null before it.
        mAdapter.addEntity(users);
        return this;
    }

    public void show() {
        // Needs builder() first, since dialog is null before it.
        dialog.show();
    }

    public void dismiss() {
        // The null check lets this run before builder(). The isShowing check makes repeated calls
        // harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
