/*
 * An action-sheet dialog whose items stack in a vertical LinearLayout 75% of the display wide.
 * Callers call builder(), queue items with addSheet, then call show(). The first show builds one
 * TextView per queued item, with a background chosen by position and a one-pixel divider between
 * items. Tapping an item runs its listener, then dismisses. Later shows reuse those views, so
 * items added after the first show appear only after builder() inflates a new layout and all
 * queued items are rebuilt.
 */
package com.ixnefen.h3y.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.DensityUtils;
import com.ixnefen.h3y.common.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Action-sheet dialog. Items added with addSheet are turned into views when show() is first called.
 */
public class EditorDialog {

	private final Context context;
	private final Display display;
	private LinearLayout mRootLlyt;
	private Dialog dialog;
	private List<EditorSheet> mSheetArr;
	private boolean mSheetLoaded;

	public EditorDialog(Context context) {
		// The list is created here rather than in builder, so items may be queued before builder
		// and survive a later builder call.
		mSheetArr = new ArrayList<EditorDialog.EditorSheet>();
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	private void assignViews(View convertView) {
		mRootLlyt = (LinearLayout) convertView
				.findViewById(R.id.llyt_editor_root);
	}

	public EditorDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_editor,
				null);
		assignViews(view);
		// Reset so the next show fills the freshly inflated root.
		mSheetLoaded = false;
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		
		// The width is 75% of the display width, so 1080 px gives 810.
		mRootLlyt.setLayoutParams(new FrameLayout.LayoutParams((int) (display
				.getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public EditorDialog addSheet(String desc, OnItemSheetClickListener listener) {
		mSheetArr.add(new EditorSheet(desc, listener));
		return this;
	}

	public EditorDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public void show() {
		// The flag makes sure items are added to the root once; repeated shows would otherwise
		// append duplicates.
		if (!mSheetLoaded) {
			loadSheet();
			mSheetLoaded = true;
		}
		dialog.show();
	}

	private void loadSheet() {
		if (mSheetArr != null && mSheetArr.size() > 0) {
			int sheetSize = mSheetArr.size();
			for (int i = 0; i < sheetSize; i++) {
				final EditorSheet mItemEs = mSheetArr.get(i);
				TextView mSheetTv = new TextView(context);
				mSheetTv.setText(mItemEs.mEditorDesc);
				mSheetTv.setTextColor(UIUtils.getColor(R.color.black));
				// The text size is 38 raw pixels, not density-scaled, while the padding is
				// converted from 12 dp.
				mSheetTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38f);
				mSheetTv.setPadding(DensityUtils.dp2px(context, 12f), DensityUtils.dp2px(context, 12f), DensityUtils.dp2px(context, 12f), DensityUtils.dp2px(context, 12f));
				mSheetTv.setGravity(Gravity.CENTER);
				// pick the background matching the item's position in the list
				if (sheetSize==1) {
					// A lone item uses the background for a single entry.
					mSheetTv.setBackgroundResource(R.drawable.sl_editor_only);
				}else{
					// With three items, indices 0, 1 and 2 get the top, mid and bottom
					// backgrounds.
					if (i==0) {
						mSheetTv.setBackgroundResource(R.drawable.sl_editor_top);
					}else if(i==sheetSize-1){
						mSheetTv.setBackgroundResource(R.drawable.sl_editor_bottom);
					}else{
						mSheetTv.setBackgroundResource(R.drawable.sl_editor_mid);
					}
				}
				mSheetTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				mSheetTv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The listener is called without a null check, so addSheet needs a
						// non-null listener; the dialog closes after it returns.
						mItemEs.mEditorListener.onItemClick();
						dialog.dismiss();
					}
				});
				mRootLlyt.addView(mSheetTv);
				// A divider follows every item except the last, so n items get n - 1 dividers.
				if (sheetSize>1&&i<sheetSize-1) {
					View mDivideView = new View(context);
					mDivideView.setBackgroundColor(UIUtils.getColor(R.color.gainsboro));
					mDivideView.setPadding(DensityUtils.dp2px(context, 12f), 0, DensityUtils.dp2px(context, 12f), 0);
					// Each divider is one pixel high and spans the full width.
					mDivideView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
					mRootLlyt.addView(mDivideView);
				}
			}
		}
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Inner class that holds one queued item's label and its click listener.
	 */
	public class EditorSheet {
		String mEditorDesc;
		OnItemSheetClickListener mEditorListener;

		public EditorSheet(String desc, OnItemSheetClickListener listener) {
			this.mEditorDesc = desc;
			this.mEditorListener = listener;
		}
	}

	public interface OnItemSheetClickListener {
		public void onItemClick();
	}
}
