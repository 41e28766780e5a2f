/*
 * Lists users with an avatar, display name and account, plus an add button. The button is disabled
 * and shows a different image once the user's relation type equals the friendship code. Tapping it
 * passes UserAction.subscribeFriends to AsyncTaskUtils.doAsync, and HttpUtils.verifyRes then
 * routes the response to success, failed or error handling. Each outcome reports through a
 * Snackbar on the list's parent, and success also marks the user as a friend and refreshes the
 * list. assignViews refills the row views into adapter fields on every bind.
 */
package com.ixnefen.h3y.view.adapter;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.RelationType;
import com.ixnefen.h3y.common.utils.AuthUtils;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.models.response.RosterRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.widget.RoundedImageView;

public class SubscribeFriendsAdapter extends AbsBaseAdapter<UserEO> {
    private RoundedImageView mAvatarRiv;
    private TextView mNickNameTv;
    private TextView mAccountTv;
    private ImageView mAddIv;

    private Activity mActivity;

    /**
     * One UserAction instance serves every row's click handler.
     */
    private UserAction mUserAction = new UserAction();

    /**
     * Glide avatar loads are scoped to this activity.
     */
    public SubscribeFriendsAdapter(Activity activity) {
        super();
        this.mActivity = activity;
    }


    private void assignViews(View convertView) {
        mAvatarRiv = ViewHolder.get(convertView, R.id.riv_item_add_friends_avatar);
        mAddIv = ViewHolder.get(convertView, R.id.iv_item_add_friends_add);
        mNickNameTv = ViewHolder.get(convertView, R.id.tv_item_add_friends_nickname);
        mAccountTv = ViewHolder.get(convertView, R.id.tv_item_add_friends_account);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_friends, parent, false);
        }
        assignViews(convertView);

        final UserEO curFriend = getDatasource().get(position);
        Glide.with(mActivity)
                .load(curFriend.getAvatar())
                .into(mAvatarRiv);
        mNickNameTv.setText(AuthUtils.getShowName(curFriend));
        mAccountTv.setText(curFriend.getAccount());




        // Both branches set the enabled state and the image, so a recycled row never keeps the
        // previous user's button state.
        if (RelationType.Friendship.getCode() == curFriend.getRelationType()) {
            //已经是好友
            mAddIv.setEnabled(false);
            mAddIv.setImageResource(R.mipmap.sl_friends_subcribe);
        } else {
            mAddIv.setEnabled(true);
            mAddIv.setImageResource(R.drawable.selector_friend_add);
        }


        //订阅
        final ImageView mSubIv = mAddIv;
        // Each bind replaces this listener, so a tap always subscribes the user the row shows at
        // that moment, captured as curFriend.
        mSubIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request runs inside call(), and its RosterRes result is handed to
                // onCallback.
                AsyncTaskUtils.doAsync(null, new AsyncTaskUtils.Callable<RosterRes>() {
                    @Override
                    public RosterRes call() throws Exception {
                        return mUserAction.subscribeFriends(curFriend);
                    }
                }, new AsyncTaskUtils.Callback<RosterRes>() {
                    @Override
                    public void onCallback(final RosterRes pCallbackValue) {
                        HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                            @Override
                            public void doHttpSuccess() {
                                // On success the user's relation type is updated and the list is
                                // rebound, so whichever row shows this user is disabled.
                                Snackbar.make(parent, pCallbackValue.getMsg(), Snackbar.LENGTH_SHORT).show();

                                curFriend.setRelationType(RelationType.Friendship.getCode());
                                SubscribeFriendsAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public void doHttpFailed() {
                                // A failed response shows the server's code formatted into the
                                // response_failed string. An error shows a fixed message and does
                                // not read the response.
                                Snackbar.make(parent, String.format(UIUtils.getString(R.string.response_failed), pCallbackValue.getCode()), Snackbar.LENGTH_SHORT).show();
                            }

                            @Override
                            public void doHttpError() {
                                Snackbar.make(parent, R.string.response_error, Snackbar.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });


        return convertView;
    }
}
