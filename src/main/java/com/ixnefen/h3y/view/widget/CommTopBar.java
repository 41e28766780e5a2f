/*
 * A composite top bar that inflates a fixed layout into itself and fills its left, right and title
 * slots with icons and text read from XML attributes, then applies a skin background and title
 * colour from the ResourceManager. The constructor order matters. Views are looked up before
 * listeners attach, and attributes are read before they are applied. The background image height
 * is taken from a measurement of the root, after the text is set. Public setters later change
 * single slots, mostly toggling visibility on null or empty input. Taps on the left and right
 * containers are forwarded to an optional OnTopBarClickListener.
 */
package com.ixnefen.h3y.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;

import org.apache.commons.lang3.StringUtils;

public class CommTopBar extends RelativeLayout implements View.OnClickListener {

	/**
	 * Skin resource names looked up in loadSkin, the first as a "mipmap" and the second as a
	 * "color".
	 */
	private static final String SKIN_COMM_TOPBAR_BACKGROUND = "bg_comm_topbar";
	private static final String SKIN_COMM_TOPBAR_TITLE_TXT_COLOR = "comm_title";

	private ImageView mLeftIv, mTitleIv, mRightIv, mBackIv;
	private TextView mLeftTv, mTitleTv, mRightTv;
	private LinearLayout mLeftLlyt, mRightLlyt;
	private RelativeLayout mRootRlyt;
	private Space mSpace;
	/**
	 * Holds 0 when the attribute is absent, because obtainAttributes passes 0 as the default
	 * resource id.
	 */
	private int leftDrawRes;
	private int rightDrawRes;
	private String leftDesc;
	private String rightDesc;
	private String title;
	private int titleRes;
	private int backRes;

	private OnTopBarClickListener mListener;

	public CommTopBar(Context context) {
		// With null attrs, obtainStyledAttributes yields only defaults, so every resource id is 0
		// and every string is null.
		this(context, null);
	}

	public CommTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Passing this as the root attaches the inflated views as children, which is what lets
		// assignViews find them with findViewById.
		mInflater.inflate(R.layout.v_topbar, this);
		assignViews();
		addListener();
		obtainAttributes(context, attrs);
		mLeftIv.setImageResource(leftDrawRes);
		mLeftTv.setText(leftDesc);
		mRightIv.setImageResource(rightDrawRes);
		mRightTv.setText(rightDesc);
		// Re-applies the text through the setter so the right label is hidden when the attribute
		// is empty or missing.
		setRightDesc(rightDesc);
		mTitleIv.setImageResource(titleRes);
		mTitleTv.setText(title);
		// stretch the background image to the measured height of the bar
		mRootRlyt.measure(0, 0);
		// measure(0, 0) uses UNSPECIFIED specs, so the measured height is the root's natural
		// content height after the texts above are set.
		int rootHeight = mRootRlyt.getMeasuredHeight();
		ViewGroup.LayoutParams lp = mBackIv.getLayoutParams();
		// Sizes the background image to the root's height so the background covers the whole bar;
		// this relies on the inflated view already having layout params.
		lp.height = rootHeight;
		mBackIv.setLayoutParams(lp);
		mBackIv.setImageResource(backRes);
		// Runs last so the skin's title colour replaces any colour given by the layout.
		loadSkin();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void loadSkin() {
		// Each lookup returns a SkinResEO pairing a Resources object with an id, and the drawable
		// and colour are resolved from that Resources rather than from this view's context.
		SkinResEO mTopBackRes = ResourceManager.getInstance()
				.getResThrowException(SKIN_COMM_TOPBAR_BACKGROUND, "mipmap");
		mBackIv.setBackground(mTopBackRes.getRes().getDrawable(
				mTopBackRes.getResId()));
		SkinResEO mTitleColorRes = ResourceManager.getInstance()
				.getResThrowException(SKIN_COMM_TOPBAR_TITLE_TXT_COLOR, "color");
		mTitleTv.setTextColor(mTitleColorRes.getRes().getColor(
				mTitleColorRes.getResId()));
	}

	private void obtainAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CommTopBar);
		// Values are read by index into the CommTopBar styleable array; unset resource ids fall
		// back to 0 and unset strings to null.
		leftDrawRes = typedArray
				.getResourceId(0, 0);
		rightDrawRes = typedArray.getResourceId(2, 0);
		leftDesc = typedArray.getString(1);
		rightDesc = typedArray.getString(4);
		title = typedArray.getString(5);
		titleRes = typedArray.getResourceId(3, 0);
		backRes = typedArray.getResourceId(7, 0);
		// Every value has been copied into fields before the array is released.
		typedArray.recycle();
	}

	private void assignViews() {
		mLeftLlyt = (LinearLayout) findViewById(R.id.llyt_v_topbar_left);
		mLeftIv = (ImageView) findViewById(R.id.iv_v_topbar_left);
		mLeftTv = (TextView) findViewById(R.id.tv_v_topbar_left);
		mTitleTv = (TextView) findViewById(R.id.tv_v_topbar_title);
		mTitleIv = (ImageView) findViewById(R.id.iv_v_topbar_title);
		mRightLlyt = (LinearLayout) findViewById(R.id.llyt_v_topbar_right);
		mRightIv = (ImageView) findViewById(R.id.iv_v_topbar_right);
		mRightTv = (TextView) findViewById(R.id.tv_v_topbar_right);
		mBackIv = (ImageView) findViewById(R.id.iv_v_topbar_back);
		mRootRlyt = (RelativeLayout) findViewById(R.id.rlyt_v_topbar_root);
		mSpace = (Space) findViewById(R.id.v_v_topbat_status);
		// The status spacer is shown only on API 19 and above and is removed from layout
		// otherwise.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mSpace.setVisibility(View.VISIBLE);
		} else {
			mSpace.setVisibility(View.GONE);
		}
	}

	private void addListener() {
		mLeftLlyt.setOnClickListener(this);
		mRightLlyt.setOnClickListener(this);
	}

	public void setOnTopBarClickListener(OnTopBarClickListener listener) {
		this.mListener = listener;
	}

	public void setTitle(String title) {
		// Null and "" both hide the text view; the previous text stays in it.
		if (StringUtils.isEmpty(title)) {
			mTitleTv.setVisibility(View.GONE);
		} else {
			mTitleTv.setVisibility(View.VISIBLE);
			mTitleTv.setText(title);
		}
	}

	public void setTitleRes(int titleRes) {
		// -1 is the only value that hides the title image; any other value, 0 included, shows the
		// view with that resource.
		if (titleRes != -1) {
			mTitleIv.setVisibility(View.VISIBLE);
			mTitleIv.setImageResource(titleRes);
		} else {
			mTitleIv.setVisibility(View.GONE);
		}
	}

	public void setTitleTextColor(int titleTextColor) {
		mTitleTv.setTextColor(titleTextColor);
	}

	public void setTitlteDrawable(Drawable titleDrawable) {
		// Null leaves the current image and visibility untouched, unlike the left and right
		// drawable setters, which hide their views on null.
		if (titleDrawable != null) {
			mTitleIv.setImageDrawable(titleDrawable);
		}
	}

	public void setLeftDrawable(Drawable leftDrawable) {
		if (leftDrawable != null) {
			mLeftIv.setImageDrawable(leftDrawable);
			mLeftIv.setVisibility(View.VISIBLE);
		} else {
			mLeftIv.setVisibility(View.GONE);
		}
	}

	public void setRightDrawable(Drawable rightDrawable) {
		if (rightDrawable != null) {
			mRightIv.setImageDrawable(rightDrawable);
			mRightIv.setVisibility(View.VISIBLE);
		} else {
			mRightIv.setVisibility(View.GONE);
		}
	}

	public void setRightDesc(String rightDesc) {
		if (!StringUtils.isEmpty(rightDesc)) {
			mRightTv.setText(rightDesc);
			mRightTv.setVisibility(View.VISIBLE);
		} else {
			mRightTv.setVisibility(View.GONE);
		}
	}

	public void setRightDescTextColor(int rightDescTextColor) {
		mRightTv.setTextColor(rightDescTextColor);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setRightTextBackground(Drawable rightTextBackground) {
		if (rightTextBackground != null) {
			mRightTv.setBackground(rightTextBackground);
		}
	}

	public void setRightBackground(int resID) {
		mRightTv.setBackgroundResource(resID);
	}



	/**
	 * Null hides the whole background image view instead of clearing its background.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setTopBarDrawable(Drawable backDrawable) {
        if (backDrawable != null){
            mBackIv.setBackground(backDrawable);
            mBackIv.setVisibility(View.VISIBLE);
        }
        else
            mBackIv.setVisibility(View.GONE);
    }

	/**
	 * INVISIBLE rather than GONE, so the container keeps occupying its space in the bar.
	 */
	public void setLeftLayoutVisibility(boolean isShow) {
		if (isShow) {
			mLeftLlyt.setVisibility(View.VISIBLE);
		} else {
			mLeftLlyt.setVisibility(View.INVISIBLE);
		}
	}

	public void setRightLayoutVisibility(boolean isShow) {
		if (isShow) {
			mRightLlyt.setVisibility(View.VISIBLE);
		} else {
			mRightLlyt.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the two containers registered in addListener route here; a tap with no listener set
		// is simply dropped.
		switch (v.getId()) {
		case R.id.llyt_v_topbar_left:
			if (mListener != null) {
				mListener.onLeftLayoutClick();
			}
			break;
		case R.id.llyt_v_topbar_right:
			if (mListener != null) {
				mListener.onRightLayoutClick();
			}
			break;
		}
	}

	public interface OnTopBarClickListener {
		void onLeftLayoutClick();

		void onRightLayoutClick();
	}
}
