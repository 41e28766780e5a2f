/*
 * Binds a list of users to rows that each show an avatar, a display name, an account and an add
 * button. The button's state depends on whether the row is the signed-in user and whether a friend
 * request was already sent. Tapping the button while connected runs a CallEarliest step that
 * disables it, then sends a roster request through AsyncTaskUtils. The response is routed through
 * HttpUtils.verifyRes into success, failure or error branches. getView and the class's own onClick
 * share the view fields and curFriend, so onClick acts on whatever the most recent getView call
 * left there.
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
import com.ixnefen.h3y.common.enums.RosterType;
import com.ixnefen.h3y.common.utils.AuthUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.dto.UserDTO;
import com.ixnefen.h3y.data.web.models.response.RosterRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.adapter.viewhold.ViewHolder;
import com.ixnefen.h3y.view.widget.RoundedImageView;

public class AddFriendsAdapter extends AbsBaseAdapter<UserDTO> implements View.OnClickListener {

    /**
     * Reassigned on every getView call, so these point at the most recently bound row rather than
     * at any fixed row.
     */
    private TextView mAccountTv, mNickNameTv;
    private RoundedImageView mAvatarRiv;
    private ImageView mAddIv;

    /**
     * Used as Glide's lifecycle owner for avatar loads, while inflation and connectivity checks
     * use the inherited context.
     */
    private Activity mActivity;

    public AddFriendsAdapter(Activity pContext) {
        this.mActivity = pContext;
    }

    /**
     * Looks up the row's children by id, so it works the same for freshly inflated and recycled
     * rows.
     */
    private void assignViews(View pConvertView) {
        mAvatarRiv = ViewHolder.get(pConvertView, R.id.riv_item_add_friends_avatar);
        mAddIv = ViewHolder.get(pConvertView, R.id.iv_item_add_friends_add);
        mNickNameTv = ViewHolder.get(pConvertView, R.id.tv_item_add_friends_nickname);
        mAccountTv = ViewHolder.get(pConvertView, R.id.tv_item_add_friends_account);
    }

    /**
     * The item bound last; onClick and requestSuc() read it, so it reflects the last getView call,
     * not the row that was tapped.
     */
    private UserDTO curFriend;

    @Override
    public View getView(int position, View pConvertView, final ViewGroup pParent) {
        View converView = pConvertView;
        if (converView == null) {
            // Passing false gives the row layout params from the parent without attaching it,
            // since the list attaches returned rows itself.
            converView = LayoutInflater.from(context).inflate(R.layout.item_add_friends, pParent, false);
        }

        // Runs for every bind, not only after inflation, because the views are held in shared
        // fields rather than kept per row.
        assignViews(converView);

        curFriend = getDatasource().get(position);

        Glide.with(mActivity).load(curFriend.getLogo()).dontAnimate()
                .placeholder(R.mipmap.ic_default_avatar).into(mAvatarRiv);
        mNickNameTv.setText(AuthUtils.getShowName(curFriend));
        mAccountTv.setText(curFriend.getAccount());

        // These finals pin this row's button and user into the listener, so later getView calls
        // that reassign mAddIv and curFriend don't change which row a tap acts on.
        final ImageView mFinalAdd = mAddIv;
        final UserDTO mFinalUser = curFriend ;
        // 不能添加到好友自己
        if (AuthCore.getAuthCore().getAuthinfo().getUser().getUid().equals(curFriend.getUID())) {

            // INVISIBLE rather than GONE keeps the space the button takes in the row.
            mAddIv.setEnabled(false);
            mAddIv.setVisibility(View.INVISIBLE);
        }
        // 未添加自己
        else {
            // Visibility must be reset because a recycled row may have been hidden as the
            // signed-in user's row.
            mAddIv.setVisibility(View.VISIBLE);

            // 已发送添加好友请求
            if (curFriend.isMessage()) {
                mAddIv.setEnabled(false);
                mAddIv.setImageResource(R.mipmap.sl_friends_subcribe);
            }
            // 未发送添加好友请求
            else {
                // Enabled explicitly because a recycled row may still be disabled from an item
                // whose request was already sent.
                mAddIv.setEnabled(true);
                mAddIv.setImageResource(R.drawable.selector_friend_add);
            }
        }
        // A new listener replaces the old one on each bind, so the captured user always matches
        // the data now shown; a disabled button gets no clicks.
        mAddIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline the tap does nothing and shows no message.
                if(NetUtils.isConnected(context)) {
                    AsyncTaskUtils.doAsync(new AsyncTaskUtils.CallEarliest<RosterRes>() {
                        @Override
                        public void onCallEarliest() throws Exception {
                            // Switching to the sent image before the call returns blocks a second
                            // tap from sending a duplicate request.
                            mFinalAdd.setEnabled(false);
                            mFinalAdd.setImageResource(R.mipmap.sl_friends_subcribe);
                        }
                    }, new AsyncTaskUtils.Callable<RosterRes>() {
                        @Override
                        public RosterRes call() throws Exception {
                            // RosterType.Request's code selects the kind of roster change sent for
                            // the captured user.
                            return mUserAction.requestFriends(RosterType.Request.getCode(), mFinalUser);
                        }
                    }, new AsyncTaskUtils.Callback<RosterRes>() {
                        @Override
                        public void onCallback(final RosterRes pCallbackValue) {
                            // verifyRes calls exactly one of the three callbacks below depending
                            // on the response.
                            HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                                @Override
                                public void doHttpSuccess() {
                                    //添加好友成功
                                    Snackbar.make(pParent, pCallbackValue.getMsg(), Snackbar.LENGTH_SHORT).show();
                                    requestSuc(mFinalUser);
                                }

                                @Override
                                public void doHttpFailed() {
                                    //添加好友失败
                                    L.e(TAG, "请求添加好友失败...");
                                    // The server's message is shown only when the code equals the
                                    // string "-889"; any other failure is just logged.
                                    if ("-889".equals(pCallbackValue.getCode())) {
                                        Snackbar.make(pParent, pCallbackValue.getMsg(), Snackbar.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void doHttpError() {
                                    //请求错误
                                    L.e(TAG, "请求添加好友错误...");
                                    // The error branch shows a fixed string resource, since the
                                    // response may carry no usable message.
                                    Snackbar.make(pParent, R.string.response_error, Snackbar.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }
        });

        return converView;
    }

    /**
     * One UserAction instance serves every row's request.
     */
    private UserAction mUserAction = new UserAction();

    /**
     * Runs the same request flow as the row listener but on mAddIv and curFriend, i.e. the last
     * bound row, and reports through T toasts instead of Snackbars.
     */
    @Override
    public void onClick(View v) {

        if (NetUtils.isConnected(context)) {
            AsyncTaskUtils.doAsync(new AsyncTaskUtils.CallEarliest<RosterRes>() {
                @Override
                public void onCallEarliest() throws Exception {
                    mAddIv.setEnabled(false);
                    mAddIv.setImageResource(R.mipmap.sl_friends_subcribe);
                }

            }, new AsyncTaskUtils.Callable<RosterRes>() {
                @Override
                public RosterRes call() throws Exception {
                    return mUserAction.requestFriends(RosterType.Request.getCode(), curFriend);
                }
            }, new AsyncTaskUtils.Callback<RosterRes>() {
                @Override
                public void onCallback(final RosterRes pCallbackValue) {
                    HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                        @Override
                        public void doHttpSuccess() {
                            T.showShort(R.string.has_send);
                            requestSuc();
                        }

                        @Override
                        public void doHttpFailed() {
                            L.e(TAG, "请求添加好友失败...");
                            // Same rule as the row listener: only the "-889" code gets the server
                            // message shown.
                            if ("-889".equals(pCallbackValue.getCode())) {
                                T.showShort(pCallbackValue.getMsg());
                            }
                        }

                        @Override
                        public void doHttpError() {
                            T.showShort(R.string.request_error);
                        }
                    });

                }
            });
        }
    }

    /**
     * Delegates with curFriend, the last bound item.
     */
    private void requestSuc() {
        requestSuc(curFriend);
    }

    /**
     * Copies uid, logo as avatar, account, and the raw name (not the AuthUtils display name) into
     * a new UserEO.
     */
    private void requestSuc(UserDTO pUser) {
        UserEO lUserEO = new UserEO();
        lUserEO.setUid(pUser.getUID());
        lUserEO.setAvatar(pUser.getLogo());
        lUserEO.setAccount(pUser.getAccount());
        lUserEO.setNickName(pUser.getName());

    }

}
