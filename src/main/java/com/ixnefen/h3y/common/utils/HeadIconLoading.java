/*
 * Shows the default avatar in a RoundedImageView when a head-icon load begins and again when it
 * fails, so a failed avatar URL leaves the default avatar in place rather than an empty view.
 */
package com.ixnefen.h3y.common.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.view.widget.RoundedImageView;

/**
 * 设置头像的加载监听
 * 
 */

public class HeadIconLoading implements ImageLoadingListener {

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		((RoundedImageView)view).setImageDrawable(UIUtils.getDrawable(R.mipmap.ic_default_avatar));
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		((RoundedImageView)view).setImageDrawable(UIUtils.getDrawable(R.mipmap.ic_default_avatar));
	}

	/**
	 * Nothing is done here, so the default avatar set at start is replaced only by what the loader
	 * itself displays.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

}
