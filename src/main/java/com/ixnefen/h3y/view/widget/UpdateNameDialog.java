/*
 * A chained builder for a nickname edit dialog. The caller constructs it, calls builder() to
 * inflate the layout and create the Dialog, chains setOldName, setCancelable, setCancel and save,
 * then calls show(). builder() must come first, because every other method uses views or the
 * dialog created there. The dialog is 80% of the screen width and cuts typed nicknames to 15
 * characters. Save and cancel both run the caller's listener and then dismiss, and getNewName
 * reads the text, returning null when it is empty.
 */
package com.ixnefen.h3y.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.UIUtils;

import org.apache.commons.lang3.StringUtils;

public class UpdateNameDialog {

    private final Context context;
    private Dialog dialog;

    private RelativeLayout mRootRlyt;
    private ImageView mCancelIv;
    private EditText mContentEt;
    private Button mSaveTv;

    /**
     * The default display, read once in the constructor and used by builder() to size the dialog
     * width.
     */
    private final Display display;

    public UpdateNameDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    private void assignViews(View convertView) {
        mRootRlyt = (RelativeLayout) convertView.findViewById(R.id.rlyt_dialog_update_name_root);
        mContentEt = (EditText) convertView.findViewById(R.id.et_dialog_update_name_content);
        mSaveTv = (Button) convertView.findViewById(R.id.btn_dialog_update_name_save);
        mCancelIv = (ImageView) convertView.findViewById(R.id.iv_dialog_update_name_cancel);
    }

    /**
     * Inflates the layout, creates the Dialog with AlertDialogStyle and sets its width. For
     * example, on a 1080 px wide display the root gets (int)(1080 * 0.8) = 864 px. Returns this
     * for chaining.
     */
    public UpdateNameDialog builder() {
        // 获取Dialog布局
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_update_name, null);
        // 加载视图
        assignViews(view);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 设置Dialog宽度为屏幕宽度的80%
        mRootRlyt.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));

        // 限制昵称最多输入15个字符
        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming runs only while the field has focus, so a name set through setOldName
                // before the user focuses the field is not cut. Pasting 17 characters keeps the
                // first 15 and moves the cursor to the end. The setText call fires this method
                // again, but the text is now 15 characters long and stays unchanged.
                if (mContentEt.hasFocus()) {
                    if (StringUtils.isNotEmpty(s)) {
                        String nick = UIUtils.getString(mContentEt);
                        if (nick.length() > 15) {
                            mContentEt.setText(nick.substring(0, 15));
                            mContentEt.setSelection(mContentEt.getText().length());
                        }
                    }
                }
            }
        });
        return this;
    }

    /*****************************************************
     *
     * 描述：设置Dialog是否可控制Dialog点击取消
     *
     * @method 方法 setCancelable
     *
     * @param cancel
     *            参数类型 true允许取消,false不允许取消
     *
     *******************************************************/
    public UpdateNameDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /*****************************************************
     * 描述：设置点击取消监听器实现
     *
     * @method 方法 setCancel
     */
    public UpdateNameDialog setCancel(final View.OnClickListener listener) {
        // The caller's listener runs before dismiss, so it can still read getNewName. A null
        // listener just dismisses.
        mCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /*****************************************************
     * 描述：设置原昵称，初始化输入框文字
     *
     * @method 方法 setOldName
     */
    public UpdateNameDialog setOldName(String name) {
        mContentEt.setText(name);
        return this;
    }

    /*****************************************************
     * 描述：设置点击保存监听器实现
     *
     * @method 方法 save
     */
    public UpdateNameDialog save(final android.view.View.OnClickListener listener) {
        // Save follows the same order: the caller's listener, for example one that reads
        // getNewName, runs first, and then the dialog closes.
        mSaveTv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /*****************************************************
     * 描述：获取输入的新用户昵称
     *
     * @method 方法 getNewName
     */
    public String getNewName() {
        // Returns null rather than an empty string when nothing was entered.
        return StringUtils.isEmpty(mContentEt.getText()) ? null : UIUtils.getString(mContentEt);
    }

    /**
     * The field is made focusable after the dialog is shown. The 15-character limit applies only
     * once the field holds focus.
     */
    public void show() {
        dialog.show();
        mContentEt.setFocusable(true);
        mContentEt.setFocusableInTouchMode(true);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 获取输入框对象
     */
    public EditText getInputEdit() {
        return mContentEt;
    }
}
