/*
 * Shows the signed-in user's avatar and a list of their published posts, and starts the photo,
 * video and text publishing flows. Photo and video capture both report back under one request
 * code. The remembered publishType tells them apart when the captured extras are forwarded to
 * NotePublishActivity. The editor's result returns a PostsDTO, which is inserted at the top of the
 * list. publishType is saved in the instance state so it survives recreation. A first-use guide
 * image is driven by a preference that setUserVisibleHint and guide taps move toward Gone. Avatar
 * changes arrive over EventBus, registered in addListener and unregistered in onDestroyView.
 */
package com.ixnefen.h3y.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.umeng.analytics.MobclickAgent;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.common.enums.BeginGuideStatus;
import com.ixnefen.h3y.common.utils.HeadIconLoading;
import com.ixnefen.h3y.common.utils.ImageLoadManager;
import com.ixnefen.h3y.common.utils.IntentUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.SPUtils;
import com.ixnefen.h3y.common.constants.RequestCode;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.event.AvatarUploadEvent;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.ReleaseInfoAction;
import com.ixnefen.h3y.data.web.dto.PostsDTO;
import com.ixnefen.h3y.data.web.models.response.QueryMyReleaseListRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.activity.DetailsActivity;
import com.ixnefen.h3y.view.activity.MainActivity;
import com.ixnefen.h3y.view.activity.MyReleaseSettingActivity;
import com.ixnefen.h3y.view.activity.NotePublishActivity;
import com.ixnefen.h3y.view.activity.TakePhotoActivity;
import com.ixnefen.h3y.view.activity.TakeShootActivity;
import com.ixnefen.h3y.view.adapter.DataChangeListener;
import com.ixnefen.h3y.view.adapter.MyReleaseAdapter;
import com.ixnefen.h3y.view.base.BaseFragment;
import com.ixnefen.h3y.view.widget.CommTopBar;
import com.ixnefen.h3y.view.widget.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import me.maxwin.view.XListView;

import org.apache.commons.lang3.StringUtils;

/**
 * 发布碎屏界面
 */
public class MyReleaseFragment extends BaseFragment implements View.OnClickListener, PLA_AdapterView.OnItemClickListener {
    /**
     * Log tag for every L.d and L.e call in this fragment.
     */
    public static final String TAG = MyReleaseFragment.class.getSimpleName();

    private LinearLayout linActivityMyreleaseHeader;

    private XListView mContentMclv;
    private CommTopBar commTopBarActivityMyrelease;
    private TextView textViewActivityMyreleaseEmpty;
    private ImageView imgActivityMyreleaseWord;
    private ImageView imgActivityMyreleaserRecord;
    private ImageView imgActivityMyreleasePhotograph;
    private ImageView imgActivityMyreleaseUserHead;

    /**
     * Holds the posts shown in mContentMclv. The list reports the first post at position 1, so the
     * adapter index is position - 1.
     */
    private MyReleaseAdapter mAdapter;

    /**
     * 新手引导相关
     **/
    private static final String S_PUBLISH_GUIDE = "publish_guide";
    /**
     * J新手引导控件
     **/
    private ImageView mGuideIv;
    /**
     * 当前发布类型
     **/
    private NotePublishActivity.PublishType publishType;

    /**
     * Looks up every child view in the inflated layout. It must run before the adapter and
     * listeners are attached, because those use the fields set here.
     */
    private void assignViews(View convertView) {
        linActivityMyreleaseHeader = (LinearLayout) convertView.findViewById(R.id.lin_activity_myrelease_header);
        mContentMclv = (XListView) convertView.findViewById(R.id.xlv_activity_release_content);
        commTopBarActivityMyrelease = (CommTopBar) convertView.findViewById(R.id.comm_top_bar_activity_myrelease);
        textViewActivityMyreleaseEmpty = (TextView) convertView.findViewById(R.id.textView_activity_myrelease_empty);
        imgActivityMyreleaseWord = (ImageView) convertView.findViewById(R.id.img_activity_myrelease_word);
        imgActivityMyreleaserRecord = (ImageView) convertView.findViewById(R.id.img_activity_myrelease_record);
        imgActivityMyreleasePhotograph = (ImageView) convertView.findViewById(R.id.img_activity_myrelease_photograph);
        imgActivityMyreleaseUserHead = (RoundedImageView) convertView.findViewById(R.id.img_activity_myrelease_user_head);
        mGuideIv = (ImageView) convertView.findViewById(R.id.iv_fragmengt_publish_guide);
    }

    @Override
    protected View initView(View rootView, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_myrelease, null);
        assignViews(view);
        // Pull-to-refresh and load-more are both off. The list changes only through loadData and
        // through addTopEntity after a publish.
        mContentMclv.setPullLoadEnable(false);
        mContentMclv.setPullRefreshEnable(false);
        mAdapter = new MyReleaseAdapter();
        mContentMclv.setAdapter(mAdapter);
        // A transparent color resource used as the selector, so pressed rows get no highlight.
        mContentMclv.setSelector(io.vov.vitamio.R.color.transparent);
        return view;
    }

    /**
     * Shows the avatar from the current auth session, then queries the user's posts on a
     * background task. The result is checked on the callback. Only the success branch replaces the
     * adapter's data; failed and error responses leave the current list as it is.
     */
    @Override
    protected void loadData() {
        // 加载用户头像
        ImageLoadManager.displayImage(AuthCore.getAuthCore().getAuthinfo().getUser().getAvatar(), imgActivityMyreleaseUserHead, new HeadIconLoading());
        doAsync(null,
                new AsyncTaskUtils.Callable<QueryMyReleaseListRes>() {
                    @Override
                    public QueryMyReleaseListRes call() throws Exception {
                        // Runs inside the background task, not on the main thread.
                        return ReleaseInfoAction.queryMyReleaseList();
                    }
                },
                new AsyncTaskUtils.Callback<QueryMyReleaseListRes>() {
                    @Override
                    public void onCallback(final QueryMyReleaseListRes pCallbackValue) {
                        HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                            @Override
                            public void doHttpSuccess() {
                                mAdapter.setDatasource(pCallbackValue.getData());
                            }

                            @Override
                            public void doHttpFailed() {

                            }

                            @Override
                            public void doHttpError() {

                            }
                        });
                    }
                });
    }

    @Override
    protected void addListener() {
        mContentMclv.setOnItemClickListener(this);
        imgActivityMyreleasePhotograph.setOnClickListener(this);
        imgActivityMyreleaserRecord.setOnClickListener(this);
        imgActivityMyreleaseWord.setOnClickListener(this);

        // The left area opens the release settings. The right area switches the host pager to page
        // 1, which needs the host activity to be a MainActivity, or the cast throws
        // ClassCastException.
        commTopBarActivityMyrelease.setOnTopBarClickListener(new CommTopBar.OnTopBarClickListener() {
            @Override
            public void onLeftLayoutClick() {
                IntentUtils.skipActivity(getActivity(), MyReleaseSettingActivity.class);
            }

            @Override
            public void onRightLayoutClick() {
                ((MainActivity) getActivity()).getContentVp().setCurrentItem(1, true);
            }
        });
        // The adapter reports whether it holds any posts, and the empty-state text is shown or
        // hidden to match.
        mAdapter.setmDataChangeListener(new DataChangeListener() {
            @Override
            public void isDataEmpty(boolean isDataEmpty) {
                if (isDataEmpty) {
                    textViewActivityMyreleaseEmpty.setVisibility(View.VISIBLE);
                } else {
                    textViewActivityMyreleaseEmpty.setVisibility(View.GONE);
                }
            }
        });
        mGuideIv.setOnClickListener(this);
        // EventBus 注册
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // Starts from PUBLISH_WORD, so a tap on the guide image or an unmatched id still leaves
        // publishType set.
        publishType = NotePublishActivity.PublishType.PUBLISH_WORD;
        switch (v.getId()) {
            case R.id.img_activity_myrelease_photograph:
                MobclickAgent.onEvent(getActivity(), "publishMain_photo");
                publishType = NotePublishActivity.PublishType.PUBLISH_PHOTO;
                // Photo and video both use ACTMAIN_TO_ACTTAKEPHOTO. The publishType set just above
                // is the only thing onActivityResult can use to tell them apart.
                startActivityForResult(new Intent(getActivity(), TakePhotoActivity.class),
                        RequestCode.ACTMAIN_TO_ACTTAKEPHOTO);
                break;
            case R.id.img_activity_myrelease_record:
                MobclickAgent.onEvent(getActivity(), "publishMain_video");
                publishType = NotePublishActivity.PublishType.PUBLISH_VIDEO;
                startActivityForResult(new Intent(getActivity(), TakeShootActivity.class),
                        RequestCode.ACTMAIN_TO_ACTTAKEPHOTO);
                break;
            case R.id.img_activity_myrelease_word:
                MobclickAgent.onEvent(getActivity(), "publishMain_text");
                publishType = NotePublishActivity.PublishType.PUBLISH_WORD;
                startActivityForResult(new Intent(getActivity(), NotePublishActivity.class),
                        RequestCode.ACTMAIN_TO_ACTNOTEPUBLISH);
                break;
            case R.id.iv_fragmengt_publish_guide:
                // Tapping the guide stores Gone, so setUserVisibleHint keeps it hidden from then
                // on.
                SPUtils.put(H3yApp.getContext(), S_PUBLISH_GUIDE, BeginGuideStatus.Gone.getCode());
                mGuideIv.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.e(TAG, "onActivityResult{requestCode:" + requestCode + ",resultCode:" + resultCode + "}");
        // Results that carry no extras do nothing, for example a capture activity that returned no
        // data.
        if (data != null && data.getExtras() != null) {
            // Forwards the captured media extras to the note editor with the chosen type added.
            // After a video capture, publishType is PUBLISH_VIDEO, so its code goes in under
            // PUBLISH_TYPE_KEY.
            if (requestCode == RequestCode.ACTMAIN_TO_ACTTAKEPHOTO) {
                Bundle notePublishBundle = data.getExtras();
                notePublishBundle.putInt("PUBLISH_TYPE_KEY", publishType.getCode());
                Intent publishIntnet = new Intent(getActivity(), NotePublishActivity.class);
                publishIntnet.putExtras(notePublishBundle);
                startActivityForResult(publishIntnet, RequestCode.ACTMAIN_TO_ACTNOTEPUBLISH);
            } else if (requestCode == RequestCode.ACTMAIN_TO_ACTNOTEPUBLISH) {
                data.getExtras();
                PostsDTO postEntity = (PostsDTO) data.getExtras().getSerializable("MyRelease_Publish");
                mAdapter.addTopEntity(postEntity);
                postNote(postEntity);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the type chosen before a recreation. Without it, publishType would be null when
        // onActivityResult calls getCode on a capture result.
        if (savedInstanceState != null) {
            publishType = (NotePublishActivity.PublishType) savedInstanceState.getSerializable("publish_type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("publish_type", publishType);
    }

    private void postNote(PostsDTO postEntity) {

    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // Accepts positions 1 through the number of posts. With 3 posts, positions 1, 2 and 3 map
        // to indexes 0, 1 and 2, and position 0 is ignored.
        if (position > 0 && position <= mAdapter.getDatasource().size()) {
            MobclickAgent.onEvent(getActivity(), "publishMain_detail");
            if (position <= mAdapter.getDatasource().size()) {
                L.d(TAG, " \n当前数据源Length: " + mAdapter.getDatasource().size() + "\t当前点击Position: " + position);
                L.d(TAG, " \n当前点击的帖子信息：" + (new Gson().toJson(mAdapter.getDatasource().get(position - 1))));
                // Only posts with a non-empty CID open the details screen. The whole post is
                // passed as a Serializable under NOTE_CARD_ID_KEY.
                if (!StringUtils.isEmpty(((PostsDTO) mAdapter.getDatasource().get(position - 1)).getCID())) {
                    Bundle detailsBundle = new Bundle();
                    detailsBundle.putSerializable("NOTE_CARD_ID_KEY",
                            (Serializable) mAdapter.getDatasource().get(position - 1));
                    IntentUtils.skipActivity(getActivity(), DetailsActivity.class, detailsBundle);
                }
            }
        }
    }

    /**
     * Runs the guide as a small state machine in preferences. A stored value of 0 is read when the
     * key is unset. While the page is visible, any status other than Gone shows the guide and
     * stores Once. When the page is left with status Once, it becomes Gone. So the guide appears
     * on the first visit only. The null checks cover calls made before initView has assigned
     * mGuideIv.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        int guideStatus = (Integer) SPUtils.get(H3yApp.getContext(), S_PUBLISH_GUIDE, 0);
        L.d(TAG, "Publish Fragment's Guide Status is " + BeginGuideStatus.getBeginGuideStatus(guideStatus).getName());
        // 判断引导的显示与否
        if (isVisibleToUser) {
            if (BeginGuideStatus.Gone.getCode() == guideStatus) {
                if (mGuideIv != null) mGuideIv.setVisibility(View.GONE);
            } else {
                if (mGuideIv != null) mGuideIv.setVisibility(View.VISIBLE);
                SPUtils.put(H3yApp.getContext(), S_PUBLISH_GUIDE, BeginGuideStatus.Once.getCode());
            }
        } else if (!isVisibleToUser) {
            if (BeginGuideStatus.Once.getCode() == guideStatus) {
                SPUtils.put(H3yApp.getContext(), S_PUBLISH_GUIDE, BeginGuideStatus.Gone.getCode());
                if (mGuideIv != null) mGuideIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * EventBus calls this on the main thread after an avatar upload. It reloads the image from the
     * session's updated avatar, with no loading listener.
     */
    public void onEventMainThread(AvatarUploadEvent event) {
        L.d(TAG, "更新后的用户头像为：" + AuthCore.getAuthCore().getAuthinfo().getUser().getAvatar());
        ImageLoadManager.displayImage(AuthCore.getAuthCore().getAuthinfo().getUser().getAvatar(),
                imgActivityMyreleaseUserHead, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
