/*
 * A fluent dialog with a single positive button, sized from screen density rather than from pixel
 * width. builder() inflates the layout, finds views through ViewHolder.get and creates the dialog.
 * setPositive, setCancelable, show and dismiss all use what builder made, so it must be called
 * first.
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
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;

import org.apache.commons.lang3.StringUtils;

public class ForceChangeAgeDialog {

	private final Context context;
	private final Display display;

	private Dialog dialog;
	private RelativeLayout mRootRlyt;
	private RelativeLayout mPositiveRlyt;
	private EditText mInputEt;
	private TextView mTitleTv;
	private TextView mMessageTv;
	private TextView mPositiveDescTv;
	private ImageView mCancelIv;

	public ForceChangeAgeDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	private void assignViews(View convertView) {
		mRootRlyt = ViewHolder.get(convertView, R.id.rlyt_dialog_force_change_age_root);
		mPositiveRlyt = ViewHolder.get(convertView, R.id.relDialogFroceChangeAgeBottom);
		mPositiveDescTv = ViewHolder.get(convertView, R.id.tv_comm_dialog_positive);
		
	}

	public ForceChangeAgeDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_dialog_force_change_age, null);
		assignViews(view);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// Integer maths scales 450×501 by densityDpi/320, multiplying before dividing. At 320 dpi
		// the size is 450×501 px; at 480 dpi it is 675×751, since 240480/320 truncates 751.5.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				H3yApp.getContext().getResources().getDisplayMetrics().densityDpi * 450 / 320,
				H3yApp.getContext().getResources().getDisplayMetrics().densityDpi * 501 / 320);
		mRootRlyt.setLayoutParams(lp);
		return this;
	}


	public ForceChangeAgeDialog setPositive(String positive,
			final View.OnClickListener listener) {
		// A null or empty label keeps the text defined in the layout.
		if (StringUtils.isNotEmpty(positive)) {
			mPositiveDescTv.setText(positive);
		}
		// The whole bottom container is the button: a tap runs the listener, if any, and then
		// always dismisses the dialog.
		mPositiveRlyt.setOnClickListener(new View.OnClickListener() {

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


	public ForceChangeAgeDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

}
