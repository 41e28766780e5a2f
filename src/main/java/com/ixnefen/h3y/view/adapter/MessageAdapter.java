/*
 * Binds each push message to a list row: avatar, commenter name, formatted time and reply text,
 * plus either a thumbnail or a text description. The view fields are re-pointed at the current
 * row's views on every getView call, so showThumb and the binding code act on the row being built.
 * Which of Video, Image and Info the message carries decides the thumbnail branch.
 */
package com.ixnefen.h3y.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.common.enums.PostType;
import com.ixnefen.h3y.common.utils.DateUtils;
import com.ixnefen.h3y.common.utils.DefaultImageLoading;
import com.ixnefen.h3y.common.utils.DensityUtils;
import com.ixnefen.h3y.common.utils.HeadIconLoading;
import com.ixnefen.h3y.common.utils.ImageLoadManager;
import com.ixnefen.h3y.common.utils.ThumbLoader;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.data.web.models.response.CirclePushDataRes;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import org.apache.commons.lang3.StringUtils;

/**
 * @title 消息
 */
public class MessageAdapter extends AbsBaseAdapter<CirclePushDataRes.PushData> {
	// 用户头像
	private RoundedImageView mAvatarRiv;
	// 缩略图
	private RoundedImageView mThumbRiv;
	// 纯文字时使用
	private TextView mStatusDescTv;
	// 评论者昵称
	private TextView mNickTv;
	// 评论时间
	private TextView mCreateTimeTv;
	// 回复内容
	private TextView mReplyTv;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_activity_message, parent, false);
		}
		// Runs for recycled rows too, because the fields otherwise still refer to whichever row
		// was bound last.
		assignViews(convertView);
		CirclePushDataRes.PushData curMsg = getDatasource().get(position);
		// 用户头像
		ImageLoadManager.displayImage(curMsg.Logo, mAvatarRiv, new HeadIconLoading());
		// 回复者昵称
		mNickTv.setText(curMsg.CommentName);
		// 回复时间
		mCreateTimeTv.setText(DateUtils.createTimeFormate(curMsg.Time));
		// 回复内容
		mReplyTv.setText(curMsg.Comment);

		// Video wins over Image, so a message with both shows the video thumbnail. The Info text
		// is shown only when both are empty.
		if (!StringUtils.isEmpty(curMsg.Video)) {
			// 视频
			showThumb(PostType.Video);
			// 获取缩略图
			final Context context = H3yApp.getContext();
			// The same value is passed as width and height, so the video thumbnail is requested
			// square.
			int thumbHeight = DensityUtils.dp2px(context,
					UIUtils.getDimens(R.dimen.message_thumb_height));

			ThumbLoader thumbLoader = new ThumbLoader();
			thumbLoader.showThumbAsyn(mThumbRiv, thumbHeight, thumbHeight, curMsg.Video,
					R.mipmap.ic_comment);
		} else if (!StringUtils.isEmpty(curMsg.Image)) {
			// 图片
			showThumb(PostType.Photo);
			// Uses the same loader path as the avatar, but with a different placeholder listener.
			ImageLoadManager.displayImage(curMsg.Image, mThumbRiv, new DefaultImageLoading());
		} else {
			// 纯文字
			showThumb(PostType.Txt);
			mStatusDescTv.setText(curMsg.Info);
		}

		return convertView;
	}

	private void showThumb(PostType type) {
		// Both visibilities are set in each case because a recycled row may still show the other
		// layout from its previous message.
		switch (type) {
			case Video:
			case Photo:
				mThumbRiv.setVisibility(View.VISIBLE);
				mStatusDescTv.setVisibility(View.GONE);
				break;
			case Txt:
				mThumbRiv.setVisibility(View.GONE);
				mStatusDescTv.setVisibility(View.VISIBLE);
				break;
		}
	}

	private void assignViews(View convertView) {
		mAvatarRiv = ViewHolder.get(convertView, R.id.riv_activity_message_avatar);
		mThumbRiv = ViewHolder.get(convertView, R.id.riv_activity_message_thumb);
		mStatusDescTv = ViewHolder.get(convertView, R.id.tv_activity_message_status_desc);
		mNickTv = ViewHolder.get(convertView, R.id.tv_activity_message_nick);
		mCreateTimeTv = ViewHolder.get(convertView, R.id.tv_activity_message_create_time);
		mReplyTv = ViewHolder.get(convertView, R.id.tv_activity_message_reply);
	}

}
