/*
 * Builds a friend-actions dialog from a layout holding account and remark labels plus edit-name,
 * remove-friend and cancel entries, set up through chained calls. The constructor only caches the
 * default display. builder() inflates the layout, binds the views, creates the Dialog and sizes
 * it. It therefore has to run before any setter, show or dismiss, since all of them use fields
 * that builder fills. Each action setter wraps the caller's listener, so a tap runs that listener
 * if one was given and then closes the dialog.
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

public class FriendOperaDialog {

	private final Context context;
	private final Display display;

	private Dialog dialog;
	private LinearLayout mLayout;
	private TextView mAccountTv;
	private TextView mRemarkTv;
	private TextView mEditNameTv;
	private TextView mRemoveFriendTv;
	private TextView mCancelTv;

	public FriendOperaDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	private void assignViews(View view) {
		mLayout = (LinearLayout) view.findViewById(R.id.llyt_dialog_friend_opera_all);
		mRemarkTv = (TextView) view.findViewById(R.id.tv_dialog_friend_opera_remark);
		mAccountTv = (TextView) view.findViewById(R.id.tv_dialog_friend_opera_account);
		mEditNameTv = (TextView) view.findViewById(R.id.tv_dialog_friend_opera_edit_name);
		mRemoveFriendTv = (TextView) view.findViewById(R.id.tv_dialog_friend_opera_remove_friend);
		mCancelTv = (TextView) view.findViewById(R.id.tv_dialog_friend_opera__cancel);
	}

	public FriendOperaDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_friend_oper, null);
		assignViews(view);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// The width is 80% of the display width, truncated to int, so a display 1080 px wide gives
		// a panel 864 px wide; the height follows the content.
		mLayout.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public FriendOperaDialog setAccount(String text) {
		mAccountTv.setText(text);
		return this;
	}

	/**
	 * The remark is set as hint text, so it shows only while the view has no text of its own.
	 */
	public FriendOperaDialog setRemark(String text) {
		mRemarkTv.setHint(text);
		return this;
	}

	public FriendOperaDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public FriendOperaDialog setEditRemark(final View.OnClickListener listener) {
		mEditNameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A null listener is allowed; the tap then only dismisses the dialog.
				if (listener != null) {
					listener.onClick(view);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public FriendOperaDialog setRemoveFriend(final View.OnClickListener listener) {
		mRemoveFriendTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onClick(view);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public FriendOperaDialog setCancel(final View.OnClickListener listener) {
		mCancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onClick(view);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public String getRemark() {
		return null;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

}
