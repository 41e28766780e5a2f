/*
 * Wraps a platform Dialog holding a title, a single text field, and save and cancel buttons,
 * configured through chained calls. builder() inflates the layout and creates the dialog, so it
 * must run before any other method, since they all use the views or dialog it sets up. Both
 * buttons run the caller's listener, if any, and then close the dialog. The typed text is read
 * back with getRemark.
 */
package com.ixnefen.h3y.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.UIUtils;

import org.apache.commons.lang3.StringUtils;

public class RemarkDialog {
    private Context context;
    private Dialog dialog;
    private Display display;

    private RelativeLayout mRootRlyt;
    private TextView mTitleTv;
    private EditText mRemarkEt;
    private TextView mSaveTv;
    private TextView mCancelTv;

    public RemarkDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    private void assignViews(View convertView) {
        mRootRlyt = (RelativeLayout) convertView.findViewById(R.id.rlyt_dialog_remark_content);
        mTitleTv = (TextView) convertView.findViewById(R.id.tv_dialog_remark_desc);
        mRemarkEt = (EditText) convertView.findViewById(R.id.et_dialog_remark_mark);
        mSaveTv = (TextView) convertView.findViewById(R.id.tv_dialog_remark_save);
        mCancelTv = (TextView) convertView.findViewById(R.id.tv_dialog_remark_cancel);
    }

    public RemarkDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_remark, null);
        assignViews(view);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // The card takes 80 percent of the display width, for example 864 pixels on a 1080-wide
        // display, and its height wraps its content.
        mRootRlyt.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public RemarkDialog setTitle(String title) {
        mTitleTv.setText(title);
        return this;
    }

    public RemarkDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public RemarkDialog save(final View.OnClickListener listener) {
        mSaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed, and the button then only closes the dialog. The
                // listener runs before dismiss, so it can still read getRemark.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public RemarkDialog setCancel(final View.OnClickListener listener) {
        mCancelTv.setOnClickListener(new View.OnClickListener() {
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

    public String getRemark() {
        // Returns null for an empty field rather than an empty string.
        return StringUtils.isEmpty(mRemarkEt.getText()) ? null : UIUtils.getString(mRemarkEt);
    }

    public RemarkDialog setRemark(String remark) {
        // The value is set as a hint, not as text, so getRemark stays null until the user types.
        mRemarkEt.setHint(remark);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
