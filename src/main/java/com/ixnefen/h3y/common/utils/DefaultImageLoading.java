/*
 * Image-loader listener that puts the default placeholder drawable into the target view when
 * loading starts and when it fails, leaving success and cancellation untouched.
 */
package com.ixnefen.h3y.common.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixnefen.android.h3y.R;

/**
 * 普通图片的加载监听：加载中和加载失败时显示默认图片
 */
public class DefaultImageLoading implements ImageLoadingListener {

	/**
	 * The view is cast to ImageView, so this listener suits only image-view targets; any other
	 * view throws ClassCastException.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		((ImageView) view).setImageDrawable(UIUtils.getDrawable(R.drawable.ic_default_image_load));
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		((ImageView) view).setImageDrawable(UIUtils.getDrawable(R.drawable.ic_default_image_load));
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

}
