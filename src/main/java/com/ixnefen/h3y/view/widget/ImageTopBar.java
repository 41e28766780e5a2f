/*
 * A title bar of three images, left, center and right, inflated into this RelativeLayout; only the
 * left and right images forward clicks to a listener. The constructor inflates the layout, finds
 * the views, wires the clicks, then reads the XML attributes and applies them. The setters can
 * later change or hide the images, with -1 as the sentinel value.
 */
package com.ixnefen.h3y.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnefen.android.h3y.R;

/**
 * 图片顶部标题栏： 由三个ImageView构成，其中左右两侧可响应点击事件；
 *
 */
public class ImageTopBar extends RelativeLayout implements View.OnClickListener {

	private OnTopBarClickListener mListener;

	private ImageView mLeftIv;
	private ImageView mRightIv;
	private ImageView mTitleIv;

	private int leftDrawRes;
	private int rightDrawRes;
	private int titleRes;
	private int backRes;

	public ImageTopBar(Context context) {
		this(context, null);
	}

	public ImageTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.view_img_top_bar, this);
		assignViews();
		addListener();
		obtainAttributes(context, attrs);

		mLeftIv.setImageResource(leftDrawRes);
		mRightIv.setImageResource(rightDrawRes);
		mTitleIv.setImageResource(titleRes);
	}

	/**
	 * Reads the ImageTopBar styleable by index, so indexes 0 to 3 must follow the order of its
	 * declared attributes. An unset attribute yields resource id 0, which leaves that image empty.
	 */
	private void obtainAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ImageTopBar);
		leftDrawRes = typedArray.getResourceId(0, 0);
		rightDrawRes = typedArray.getResourceId(1, 0);
		titleRes = typedArray.getResourceId(2, 0);
		backRes = typedArray.getResourceId(3, 0);
		typedArray.recycle();
	}

	private void assignViews() {
		mLeftIv = (ImageView) findViewById(R.id.iv_view_img_top_bar_left);
		mTitleIv = (ImageView) findViewById(R.id.iv_view_img_top_bar_center);
		mRightIv = (ImageView) findViewById(R.id.iv_view_img_top_bar_right);
	}

	private void addListener() {
		mLeftIv.setOnClickListener(this);
		mRightIv.setOnClickListener(this);
	}

	public void setOnTopBarClickListener(OnTopBarClickListener listener) {
		mListener = listener;
	}

	/**
	 * A value of -1 keeps the current title image. In setLeftRes and setRightRes, the same value
	 * hides that side instead.
	 */
	public void setTitleRes(int titleRes) {
		if (titleRes != -1)
			mTitleIv.setImageResource(titleRes);
	}

	public void setLeftRes(int leftRes) {
		if (leftRes != -1)
			mLeftIv.setImageResource(leftRes);
		else
			mLeftIv.setVisibility(GONE);
	}

	public void setRightRes(int rightRes) {
		if (rightRes != -1)
			mRightIv.setImageResource(rightRes);
		else
			mRightIv.setVisibility(GONE);
	}

	/**
	 * Clicks are dropped while no listener has been set.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_view_img_top_bar_left:
			if (null != mListener)
				mListener.onLeftLayoutClick();
			break;
		case R.id.iv_view_img_top_bar_right:
			if (null != mListener)
				mListener.onRightLayoutClick();
			break;
		}
	}

	public interface OnTopBarClickListener {

		/** 左侧区域点击 **/
		void onLeftLayoutClick();

		/** 右侧区域点击 **/
		void onRightLayoutClick();

	}
}
