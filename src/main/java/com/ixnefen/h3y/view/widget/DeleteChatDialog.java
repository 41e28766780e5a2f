/*
 * A fluent wrapper around a styled Dialog that shows a description and one clickable area.
 * builder() must be called first, because it inflates the layout and creates the dialog that every
 * other method touches; calling them earlier hits null fields. The content is sized to 80% of the
 * default display's width.
 */
package com.ixnefen.h3y.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;

import org.apache.commons.lang3.StringUtils;

public class DeleteChatDialog {

    private final Context context;
    private final Display display;

    private Dialog dialog;
    private LinearLayout mRootLlyt;
    private TextView mDescTv;

    public DeleteChatDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The display is captured once here, and builder reads its width.
        display = windowManager.getDefaultDisplay();
    }

    private void assignViews(View convertView) {
        mRootLlyt = (LinearLayout) convertView.findViewById(R.id.llyt_dialog_delete_friend_root);
        mDescTv = (TextView) convertView.findViewById(R.id.tv_dialog_delete_desc);
    }

    public DeleteChatDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_delete_friend, null);
        assignViews(view);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // The root width is 80% of the display width, so 1080 px gives 864, while height wraps the
        // content.
        mRootLlyt.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.80), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public DeleteChatDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public DeleteChatDialog setDesc(String desc) {
        // A null or empty description keeps the text defined in the layout.
        if (StringUtils.isNotEmpty(desc)) {
            mDescTv.setText(String.valueOf(desc));
        }
        return this;
    }

    public DeleteChatDialog setDeleteChat(final View.OnClickListener listener) {

        // The whole root is the click target: a tap runs the listener, if any, and then dismisses
        // the dialog, so the listener still sees an open dialog.
        mRootLlyt.setOnClickListener(new View.OnClickListener() {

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

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
