/*
 * Shows a screen-wide action sheet anchored to the bottom of the screen, listing share targets and
 * extra actions, and turns a tap on any item into one ClickState passed to a registered listener.
 * The constructor only captures the activity and its default display. builder() must run next,
 * because it inflates the layout, wires every item to this object's onClick and creates the Dialog
 * that the setters, setViewHide and show all use. A tap goes from onClick to responseClick, which
 * notifies the listener and then dismisses the dialog.
 */
package com.ixnefen.h3y.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;

public class ShareDialog implements View.OnClickListener {
	// 腾讯微博
	private TextView txtViewShareDialogH3y;
	// 新浪微博
	private TextView txtViewShareDialogSina;
	// 微信
	private TextView txtViewShareDialogWeixin;
	// QQ空间
	private TextView txtViewShareDialogQzone;
	// 微信朋友圈
	private TextView txtViewShareDialogFriends;
	// 举报
	private TextView txtViewShareDialogAccusation;
	// 删除
	private TextView txt_view_share_dialog_delete;
	private TextView txt_view_share_dialog_exit;
	// 取消
	private Button btnViewShareDialogCancle;
	private Button btnViewShareDialogCancel;

	/**
	 * Values delivered to the listener; onClick never produces H3Y, because the view with the h3y
	 * id reports TENCENT, and the cancel button sends CANCLE.
	 */
	public static enum ClickState {
		CANCLE, SINA, H3Y, FRIENDS, WEIXIN, QZONE, ACCUSATION, TENCENT,EXIT,DELETE
	}

	/**
	 * Created only in builder(), so every method that touches it throws NullPointerException if
	 * builder() has not run yet.
	 */
	private Dialog dialog;
	private final Activity context;
	private final Display display;
	private String shareURL;
	/**
	 * Optional; when it is null, taps still dismiss the dialog but nothing is reported.
	 */
	private OnShareDailogItemClickListener shareDailogItemClickListener;

	public ShareDialog(Activity context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Must be called before any other setter or show(); calling it again inflates fresh views and
	 * replaces the dialog, dropping the old one's settings.
	 */
	public ShareDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.view_share_dialog, null);

		txtViewShareDialogH3y = (TextView) view.findViewById(R.id.txt_view_share_dialog_h3y);
		txtViewShareDialogAccusation = (TextView) view.findViewById(R.id.txt_view_share_dialog_accusation);
		txtViewShareDialogFriends = (TextView) view.findViewById(R.id.txt_view_share_dialog_friends);
		txtViewShareDialogQzone = (TextView) view.findViewById(R.id.txt_view_share_dialog_qzone);
		txtViewShareDialogSina = (TextView) view.findViewById(R.id.txt_view_share_dialog_sina);
		txtViewShareDialogWeixin = (TextView) view.findViewById(R.id.txt_view_share_dialog_weixin);
		txt_view_share_dialog_delete = (TextView) view.findViewById(R.id.txt_view_share_dialog_delete);
		txt_view_share_dialog_exit = (TextView) view.findViewById(R.id.txt_view_share_dialog_exit);
		btnViewShareDialogCancle = (Button) view.findViewById(R.id.btn_view_share_dialog_cancle);

		txtViewShareDialogH3y.setOnClickListener(this);
		txtViewShareDialogAccusation.setOnClickListener(this);
		txtViewShareDialogFriends.setOnClickListener(this);
		txtViewShareDialogQzone.setOnClickListener(this);
		txtViewShareDialogSina.setOnClickListener(this);
		txtViewShareDialogWeixin.setOnClickListener(this);
		txt_view_share_dialog_exit.setOnClickListener(this);
		txt_view_share_dialog_delete.setOnClickListener(this);
		btnViewShareDialogCancle.setOnClickListener(this);

		// Forcing the minimum width to the display width makes the sheet span the whole screen
		// even when the layout itself is narrower.
		view.setMinimumWidth(display.getWidth());
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Bottom-left gravity with zero x and y offsets pins the window flush to the lower-left
		// corner, so with the full width it runs along the bottom edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ShareDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ShareDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ShareDialog setShareURL(String shareURL) {
		this.shareURL = shareURL;
		return this;
	}

	/**
	 * GONE, unlike INVISIBLE, also frees the report entry's space, so the remaining items close
	 * up.
	 */
	public ShareDialog setReportVisiable(boolean isReportable) {
		if (isReportable) {
			txtViewShareDialogAccusation.setVisibility(View.VISIBLE);
		} else {
			txtViewShareDialogAccusation.setVisibility(View.GONE);
		}
		return this;
	}
	
	/**
	 * Only EXIT and DELETE can be hidden here and every other value is ignored; it returns void,
	 * so nothing can be chained after it.
	 */
	public void setViewHide(ClickState... clickStates){
		
		for (ClickState clickState : clickStates) {
			switch (clickState) {
			case EXIT:
				txt_view_share_dialog_exit.setVisibility(View.GONE);
				break;
			case DELETE:
				txt_view_share_dialog_delete.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Each clickable view id maps to exactly one ClickState, and ids not listed here are
		// ignored without dismissing.
		switch (v.getId()) {
		case R.id.txt_view_share_dialog_h3y:
			responseClick(ClickState.TENCENT);
			break;
		case R.id.txt_view_share_dialog_sina:
			responseClick(ClickState.SINA);
			break;
		case R.id.txt_view_share_dialog_weixin:
			responseClick(ClickState.WEIXIN);
			break;
		case R.id.txt_view_share_dialog_qzone:
			responseClick(ClickState.QZONE);
			break;
		case R.id.txt_view_share_dialog_friends:
			responseClick(ClickState.FRIENDS);
			break;
		case R.id.txt_view_share_dialog_accusation:
			responseClick(ClickState.ACCUSATION);
			break;
		case R.id.txt_view_share_dialog_delete:
			responseClick(ClickState.DELETE);
			break;
		case R.id.txt_view_share_dialog_exit:
			responseClick(ClickState.EXIT);
			break;
		case R.id.btn_view_share_dialog_cancle:
			responseClick(ClickState.CANCLE);
			break;
		default:
			break;
		}
	}

	/**
	 * The listener runs before dismiss(), so it sees the dialog still showing, and the dialog is
	 * dismissed whether or not a listener is set.
	 */
	private void responseClick(ClickState state) {
		if (shareDailogItemClickListener != null) {
			shareDailogItemClickListener.onItemClick(state);
		}
		dialog.dismiss();
	}

	public ShareDialog setShareDailogItemClickListener(OnShareDailogItemClickListener shareDailogItemClickListener) {
		this.shareDailogItemClickListener = shareDailogItemClickListener;
		return this;
	}

	/**
	 * Receives exactly one ClickState per tap, after which the dialog closes.
	 */
	public static interface OnShareDailogItemClickListener {
		void onItemClick(ClickState state);
	}

}
