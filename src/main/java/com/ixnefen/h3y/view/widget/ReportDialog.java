/*
 * Builds a small popup with copy and report buttons and places its window next to an anchor view
 * on screen. builder() inflates the layout and creates the dialog, then reads the anchor's screen
 * position and size. It sets the window gravity and offsets so the popup sits above or below the
 * anchor, centered horizontally on it. builder() must run before the other methods, which use the
 * views and dialog it creates. Each button runs the caller's listener, if any, and then closes the
 * dialog.
 */
package com.ixnefen.h3y.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnefen.android.h3y.R;

public class ReportDialog {
    // 日志标签
    public static final String TAG = ReportDialog.class.getSimpleName();

    private Context context;
    private Dialog dialog;
    private Display display;

    private LinearLayout mRootLlyt;
    private ImageView mCopyIv;
    private ImageView mReportIv;


    public ReportDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    private void assignViews(View convertView) {
        mRootLlyt = (LinearLayout) convertView.findViewById(R.id.llyt_view_report_root);
        mCopyIv = (ImageView) convertView.findViewById(R.id.iv_view_report_left);
        mReportIv = (ImageView) convertView.findViewById(R.id.iv_view_report_right);
    }

    public ReportDialog builder(boolean hasText, boolean isTopIn, View view) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.view_report, null);
        assignViews(convertView);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ReportDialogStyle);
        dialog.setContentView(convertView);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Log.d(TAG, "location x: " + location[0] + "\tlocation y: " + location[1]);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        Log.d(TAG, "display width: " + point.x + "\tdisplay height: " + point.y);
        // Zero specs mean UNSPECIFIED, so the anchor reports its natural size; a width wider than
        // the screen is capped at the screen width.
        view.measure(0, 0);
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();
        if (viewWidth > point.x) {
            viewWidth = point.x;
        }
        Log.d(TAG, "相关控件宽：" + viewWidth + "\t相关控件高：" + viewHeight);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // 当dialog有文字显示时
        if (hasText) {
            layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            layoutParams.y = point.y - location[1];
            // Only this branch shows the copy button; the other branch hides it and leaves a
            // single report button.
            mCopyIv.setVisibility(View.VISIBLE);
            mCopyIv.setImageResource(R.drawable.selector_copy_left_above);
            mReportIv.setImageResource(R.drawable.selector_report_right_above);
        } else {
            mCopyIv.setVisibility(View.GONE);
            // 当dialog出现的位置在view的上方出现
            if (isTopIn) {
                layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                layoutParams.y = point.y - location[1];
                mReportIv.setImageResource(R.drawable.selector_report_above);
            }
            // 当dialog出现的位置在view的下方出现
            else {
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                // With TOP gravity, y counts down from the screen top, aligning the popup's top
                // with the anchor's bottom edge.
                layoutParams.y = location[1] + viewHeight;
                mReportIv.setImageResource(R.drawable.selector_report_below);
            }
        }

        // The popup's own size is measured the same way before it is shown, so the centering below
        // can use it.
        mRootLlyt.measure(0, 0);
        int llytWidth = mRootLlyt.getMeasuredWidth();
        int llytHeight = mRootLlyt.getMeasuredHeight();
        Log.d(TAG, "弹出框宽：" + llytWidth + "\t弹出框高：" + llytHeight);

        // Centers the popup on the anchor: an anchor at x 100 with width 400 and a popup 200 wide
        // give x 200. A popup wider than the anchor gets an x left of the anchor's left edge.
        int x = location[0] + (viewWidth - llytWidth) / 2;
        layoutParams.x = x;
        dialog.getWindow().setAttributes(layoutParams);
        return this;
    }

    public ReportDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ReportDialog doCopy(final View.OnClickListener listener) {
        mCopyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener only closes the popup.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public ReportDialog doReport(final View.OnClickListener listener) {
        mReportIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show(View view) {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
