/*
 * Shows a dialog whose image plays the anim_loading animation, and lets the caller react when the
 * user cancels it. builder() creates the dialog and must come before setCancelable, which uses the
 * dialog without a null check. show and dismiss do check, so before builder they do nothing to any
 * dialog.
 */
package com.ixnefen.h3y.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.L;

public class DialogLoading {

	private final Context context;
	private final Display display;
	private Dialog dialog;
	private RelativeLayout mRootLlyt;
	private ImageView mAnimIv;
	
	public DialogLoading(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	private void assignViews(View convertView) {
		mRootLlyt = (RelativeLayout) convertView
				.findViewById(R.id.rlyt_dialog_loading);
		mAnimIv = (ImageView) convertView
				.findViewById(R.id.tv_dialog_loading);
	}

	public DialogLoading builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading,
				null);
		assignViews(view);
		// The animation starts on the image while it is still detached, before the dialog exists.
		Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
		mAnimIv.startAnimation(loadingAnim);
		dialog = new Dialog(context, R.style.LoadingDialog);
		dialog.setContentView(view);
		// Cancelable by default; setCancelable can turn this off.
		dialog.setCancelable(true);
		
		mRootLlyt.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public DialogLoading setCancelable(boolean isCancelable,final OnLoadListener listener) {
		dialog.setCancelable(isCancelable);
		if(listener!=null){
			// The cancel callback fires when the dialog is cancelled, such as by back press, but
			// not on dismiss(). A null listener leaves any earlier cancel listener in place.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					listener.onCancel();
				}
			});
		}
		return this;
	}
	
	public void show() {
		if(dialog!=null){
			dialog.show();
		}
		L.d("加载框显示");
	}

	public void dismiss() {
		// The isShowing check makes dismiss a no-op when the dialog is already closed.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	public interface OnLoadListener{
		void onCancel();
	}

}
