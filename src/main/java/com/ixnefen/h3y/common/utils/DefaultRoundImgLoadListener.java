/*
 * Puts a placeholder drawable into a RoundedImageView while the image loader fetches a network
 * image, and again if the fetch fails. Completion and cancellation change nothing, so either the
 * loaded bitmap or the last placeholder stays shown.
 */
package com.ixnefen.h3y.common.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.view.widget.RoundedImageView;

/**
 * 自定义的图片加载过程监听：主要处理网络图片未加载成功前的默认List下的带圆角图片
 */
public class DefaultRoundImgLoadListener implements ImageLoadingListener {

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// The view passed in must be a RoundedImageView, or this cast throws ClassCastException.
		RoundedImageView roundedView=(RoundedImageView) view;
		roundedView.setImageDrawable(UIUtils.getDrawable(R.drawable.ic_default_image_load));
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		RoundedImageView roundedView=(RoundedImageView) view;
		roundedView.setImageDrawable(UIUtils.getDrawable(R.drawable.ic_default_image_load));
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
		
	}
	
	

}
