/*
 * Builds and shows a dialog from dialog_comm with an optional title, message and text input, a
 * positive button and a close icon. builder() must run first: it inflates the layout, creates the
 * Dialog and wires the close icon. Every setter then works on those views and returns this for
 * chaining before show().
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;

import org.apache.commons.lang3.StringUtils;

/**
 * 通用弹出框
 */
public class CommDialog {

    private Dialog dialog;
    private final Display display;
    private final Context context;

    private RelativeLayout mRootRlyt;
    private TextView mTitleTv;
    private TextView mMessageTv;
    private EditText mInputEt;
    private RelativeLayout mPositiveRlyt;
    private ImageView mCancelIv;
    private TextView mPositiveDescTv;

    public CommDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // builder uses this display's width to size the dialog.
        display = windowManager.getDefaultDisplay();
    }

    private void assignViews(View convertView) {
        this.mRootRlyt = ViewHolder.get(convertView, R.id.rlyt_comm_dialog_root);
        this.mTitleTv = ViewHolder.get(convertView, R.id.tv_comm_dialog_title);
        this.mMessageTv = ViewHolder.get(convertView, R.id.tv_comm_dialog_message);
        this.mInputEt = ViewHolder.get(convertView, R.id.et_comm_dialog_input);
        this.mPositiveRlyt = ViewHolder.get(convertView, R.id.rlyt_comm_dialog_positive);
        this.mCancelIv = ViewHolder.get(convertView, R.id.iv_comm_dialog_cancel);
        this.mPositiveDescTv = ViewHolder.get(convertView, R.id.tv_comm_dialog_positive);
    }

    public CommDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comm, null);
        assignViews(view);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        mRootRlyt.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.90), FrameLayout.LayoutParams.WRAP_CONTENT));

        // 窗体操作事件
        mCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public CommDialog setTitle(String title) {
        // Null or empty text leaves the title with whatever visibility the layout gives it.
        // setMessage follows the same rule.
        if (StringUtils.isNotEmpty(title)) {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(title);
        }
        return this;
    }

    public CommDialog setEditable(boolean hasInput) {
        // The field is shown only when asked for. getInput and getEditView reach it either way.
        if (hasInput) mInputEt.setVisibility(View.VISIBLE);
        else mInputEt.setVisibility(View.GONE);
        return this;
    }

    public CommDialog setEditHint(String inputStr) {
        if (StringUtils.isNotEmpty(inputStr)) mInputEt.setHint(inputStr);
        return this;
    }

    public String getInput() {
        // Returns null rather than an empty string when nothing was typed.
        return StringUtils.isNotEmpty(mInputEt.getText()) ? UIUtils.getString(mInputEt) : null;
    }

    public EditText getEditView() {
        return mInputEt;
    }

    public CommDialog setMessage(String msg) {
        if (StringUtils.isNotEmpty(msg)) {
            mMessageTv.setVisibility(View.VISIBLE);
            mMessageTv.setText(msg);
        }
        return this;
    }

    public CommDialog setPositive(String positive, final View.OnClickListener listener) {
        // Null or empty text keeps the layout's label, but the click listener is set either way.
        if (StringUtils.isNotEmpty(positive)) mPositiveDescTv.setText(positive);
        mPositiveRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, then the dialog is dismissed. A null listener
                // just dismisses.
                if (listener != null) listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public CommDialog setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        // The close icon follows the same flag, so a non-cancelable dialog shows no close button.
        if (flag) {
            mCancelIv.setVisibility(View.VISIBLE);
        } else {
            mCancelIv.setVisibility(View.GONE);
        }
        return this;
    }

    public CommDialog setCancelClickListener(final View.OnClickListener listener) {
        mCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the positive button: the callback runs if present, then the dialog is
                // dismissed.
                if (listener != null) listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
