/*
 * Shows one circle: a list header with its background image, logo, name, introduction, member
 * count, join or registration button and an optional advertise strip, above a pull-to-refresh list
 * of the circle's posts. initView builds the list, header and adapter, and creates the loading
 * dialog that refreshData uses. loadData reads the circle id and classify name from the intent
 * extras and calls refreshData, which fills mCurrentCircle and mCirclesArr. addListener wires
 * clicks, scrolling, pull-to-refresh and EventBus. Joining, registration, exit, report, delete and
 * load-more each go through doAsync with three callbacks, where HttpUtils.verifyRes splits the
 * result into success, failure and error. mCirclesArr is the one shared post list: refresh
 * replaces it, load-more appends to it, and deletes and events edit it before it is handed to the
 * adapter.
 */
package com.ixnefen.h3y.view.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.CircleRefreshType;
import com.ixnefen.h3y.common.enums.CircleStatus;
import com.ixnefen.h3y.common.enums.PostKind;
import com.ixnefen.h3y.common.utils.IntentUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.SocialManager;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.core.event.CLikeOrCommentEvent;
import com.ixnefen.h3y.core.event.JoinCircleEvent;
import com.ixnefen.h3y.core.event.PostDeleteEvent;
import com.ixnefen.h3y.core.event.PublishCircleEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.HStickAction;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.dto.ActiveDTO;
import com.ixnefen.h3y.data.web.dto.CCircleClassficationDTO;
import com.ixnefen.h3y.data.web.dto.CCircleDTO;
import com.ixnefen.h3y.data.web.dto.CircleTypeDTO;
import com.ixnefen.h3y.data.web.enums.ResponseStatus;
import com.ixnefen.h3y.data.web.models.response.CircleExitRes;
import com.ixnefen.h3y.data.web.models.response.CircleListRes;
import com.ixnefen.h3y.data.web.models.response.JoinClassficationRes;
import com.ixnefen.h3y.data.web.models.response.LoadMoreAboutCircleRes;
import com.ixnefen.h3y.data.web.models.response.PostDeleteRes;
import com.ixnefen.h3y.data.web.models.response.RegistrationRes;
import com.ixnefen.h3y.data.web.models.response.ReportRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.adapter.CircleAdapter;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.ActionSheetDialog;
import com.ixnefen.h3y.view.widget.AdvertiseView;
import com.ixnefen.h3y.view.widget.DialogLoading;
import com.ixnefen.h3y.view.widget.RoundedImageView;
import com.ixnefen.h3y.view.widget.ShareDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the top bar and header buttons, the item-click listener for post
 * rows and the pull-to-refresh listener.
 */
public class CircleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener{

    public static final String TAG = CircleActivity.class.getSimpleName();
    /**
     * Extra keys read in loadData: the id selects the circle to query and report, and the "from"
     * value is the classify name passed on to the publish screen and put into join and exit
     * events.
     */
    public static final String S_BUNDLE_CIRCLE_ID = "circle_id";
    public static final String S_BUNDLE_CIRCLE_FROM = "circle_from";

    private PullToRefreshListView mPostsPtrlv;
    private RoundedImageView mAvatarRiv;
    private TextView mTitleTv, mSignTv;
    private ImageView mBackGroundIv, mRegistrationIv;
    private ImageView mBackIv, mShareIv, mPublishIv, mMemberIv;
    private ObjectAnimator mAnimator;
    private TextView mCircleTitleTv;
    private AdvertiseView mAdvertiseView;
    private TextView mMemberCountTv;
    private RelativeLayout mMemberLlyt;

    private CircleAdapter mAdapter;
    private HStickAction mCircleAction = new HStickAction();
    private UserAction mUserAction = new UserAction();
    /**
     * Posts in list order. The adapter position maps to an index here once the header rows are
     * subtracted. refreshData assigns a new list object, so code must read the field each time
     * rather than hold an older reference.
     */
    private List<CCircleDTO> mCirclesArr = new ArrayList<>();
    private DialogLoading mLoading;
    /**
     * mCurrId comes from the intent. mCurrentCircle stays null until the first successful refresh,
     * and onClick checks for that before using it.
     */
    private String mCurrId;
    private CCircleClassficationDTO mCurrentCircle;
    private String mClassifyName;
    private boolean mIsScrolling = false;
    private int mLastVisibleItemPosition = 0;
    private LinearLayout mTopBarLlyt;

    /**
     * 1 means the publish button is shown and 0 means it is hidden. Both start at 1 because the
     * button starts in place. An animation starts only when the status flips, so a run of scroll
     * events in one direction triggers one animation.
     */
    private int mLastScrollStatus = 1;
    private int mCurrScrollStatus = 1;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_circle);
        assignViews();


        // Inflating with the list as parent but without attaching gives the header proper sizing.
        // The next lines then give it AbsListView.LayoutParams, the type a ListView expects for
        // its children.
        View header = getLayoutInflater().inflate(R.layout.v_circles_header, mPostsPtrlv, false);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(lp);
        ListView lv = mPostsPtrlv.getRefreshableView();
        // The header goes onto the inner ListView before setAdapter, the order older platform
        // versions require for header views.
        lv.addHeaderView(header);

        assignHeaderViews(header);

        // BOTH enables pull from the start, which reloads, and pull from the end, which loads
        // more. onRefresh tells them apart by the current mode.
        mPostsPtrlv.setMode(PullToRefreshBase.Mode.BOTH);

        //set adapter
        mAdapter = new CircleAdapter(this, new CircleAdapter.CircleClickListener() {
            @Override
            public void delete(int position) {
                deleteCircle(position);
            }
        });

        mPostsPtrlv.setAdapter(mAdapter);
        // Built here so the first refreshData call, made with isRefresh false, has a dialog to
        // show.
        mLoading = new DialogLoading(this).builder();

    }

    /**
     * Captures the post object and its id before the request. A successful result then removes
     * that object rather than an index, which may point elsewhere if the list was refreshed or
     * extended in the meantime. Without a connection it only shows a message.
     */
    private void deleteCircle(final int position) {
        final CCircleDTO post = mCirclesArr.get(position);
        final String cid = post.getId();
        if (NetUtils.isConnected(this)) {

            doAsync(new AsyncTaskUtils.CallEarliest<PostDeleteRes>() {
                @Override
                public void onCallEarliest() throws Exception {
                    // Each delete builds a new dialog and stores it in the shared mLoading field,
                    // replacing the one created in initView.
                    mLoading = new DialogLoading(CircleActivity.this).builder();
                    mLoading.show();
                }
            }, new AsyncTaskUtils.Callable<PostDeleteRes>() {
                @Override
                public PostDeleteRes call() throws Exception {
                    return mCircleAction.deletePost(PostKind.Circle.getCode(), cid);
                }
            }, new AsyncTaskUtils.Callback<PostDeleteRes>() {

                @Override
                public void onCallback(final PostDeleteRes res) {
                    mLoading.dismiss();
                    HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {
                        @Override
                        public void doHttpSuccess() {
                            // remove(Object) finds the post by equals. The whole list is then
                            // passed back to the adapter to redraw.
                            mCirclesArr.remove(post);
                            mAdapter.setDatasource(mCirclesArr);
                        }

                        @Override
                        public void doHttpFailed() {
                            Snackbar.make(mPostsPtrlv, String.format(UIUtils.getString(R.string.response_failed), res.getCode()), Snackbar.LENGTH_SHORT).show();
                        }

                        @Override
                        public void doHttpError() {
                            Snackbar.make(mPostsPtrlv, R.string.request_error, Snackbar.LENGTH_LONG)
                                    .setAction(R.string.retry, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The retry looks the post up again because its index
                                            // can change. Example: a post at index 3 is retried at
                                            // index 2 if a row above it was removed. If the post
                                            // is gone, index is -1 and nothing is sent.
                                            int index = mCirclesArr.indexOf(post);
                                            if (index >= 0) {
                                                deleteCircle(index);
                                            }
                                        }
                                    }).show();
                        }
                    });
                }

            });

        } else {
            Snackbar.make(mPostsPtrlv, R.string.no_net, Snackbar.LENGTH_SHORT).show();
        }

    }

    /**
     * Estimates the list's scroll offset from the first visible child, assuming every row has that
     * child's height. Example: first visible position 2, child height 300 and top -120 give 120 +
     * 2 * 300 = 720. It returns 0 when the list has no children yet.
     */
    public int getScrollY() {
        View c = mPostsPtrlv.getRefreshableView().getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = mPostsPtrlv.getRefreshableView().getFirstVisiblePosition();
        int top = c.getTop();

        return -top + firstVisiblePosition * c.getHeight();

    }

    /**
     * The last offset from getScrollY. Both scroll handlers share it, and it is updated only when
     * the offset actually changes.
     */
    private int oldY = 0;

    /**
     * The scroll listener that addListener installs. On top of the publish-button logic, it pauses
     * Glide image loading while the list is dragged or flung and resumes it when the list comes to
     * rest.
     */
    private class OnCircleScrollListenre implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    mIsScrolling = false;
                    Glide.with(CircleActivity.this).resumeRequests();
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    mIsScrolling = true;
                    Glide.with(CircleActivity.this).pauseRequests();
                    break;
                case SCROLL_STATE_FLING:
                    mIsScrolling = false;
                    Glide.with(CircleActivity.this).pauseRequests();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // A larger offset than before means the content moved up, so the button hides. A
            // smaller offset shows it. An equal offset returns early and leaves oldY and the last
            // visible position as they were.
            int newY = getScrollY();
            if (newY > oldY) {//set button to hide
                mCurrScrollStatus = 0;
                // Only the 1 to 0 transition starts the hide animation. Example: three downward
                // events in a row produce one animateHide call, because the second and third find
                // mLastScrollStatus already 0.
                if (mCurrScrollStatus != mLastScrollStatus) {
                    mAnimator = animateHide(mPublishIv);
                }
                mLastScrollStatus = 0;

            } else if (newY < oldY) {//set button to show

                mCurrScrollStatus = 1;
                if (mCurrScrollStatus != mLastScrollStatus) {
                    mAnimator = animateShow(mPublishIv);
                }
                mLastScrollStatus = 1;

            } else {
                return;
            }

            oldY = newY;
            mLastVisibleItemPosition = firstVisibleItem;
        }
    }

    /**
     * Looks up the views of the activity layout only. Views that live inside the list header are
     * found on the header itself in assignHeaderViews.
     */
    private void assignViews() {
        mPostsPtrlv = (PullToRefreshListView) findViewById(R.id.ptrlv_activity_circle_posts);
        mBackIv = (ImageView) findViewById(R.id.iv_activity_circle_back);
        mShareIv = (ImageView) findViewById(R.id.iv_activity_circle_share);
        mPublishIv = (ImageView) findViewById(R.id.iv_activity_circle_publish);
        mTopBarLlyt = (LinearLayout) findViewById(R.id.llyt_activity_circle_topbar);
        mCircleTitleTv = (TextView) findViewById(R.id.tv_activity_circle_title);
    }

    private void assignHeaderViews(View headerView) {

        mBackGroundIv = (ImageView) headerView.findViewById(R.id.iv_activity_circle_top_ground);
        mAvatarRiv = (RoundedImageView) headerView.findViewById(R.id.riv_activity_circle_top_avatar);
        mTitleTv = (TextView) headerView.findViewById(R.id.riv_activity_circle_top_title);
        mSignTv = (TextView) headerView.findViewById(R.id.riv_activity_circle_top_sign);
        mMemberLlyt = (RelativeLayout) headerView.findViewById(R.id.llyt_activity_circle_member);
        mMemberCountTv = (TextView) headerView.findViewById(R.id.iv_activity_circle_member_count);
        mRegistrationIv = (ImageView) headerView.findViewById(R.id.iv_activity_circle_registration);
        mAdvertiseView = (AdvertiseView) headerView.findViewById(R.id.av_circles_header_advertise);
        mMemberIv = (ImageView) headerView.findViewById(R.id.iv_activity_circle_member_img);
    }

    /**
     * Requires the intent to carry extras, since getExtras returns null without them and the next
     * line would then throw. The first load passes isRefresh false, so the loading dialog is
     * shown.
     */
    @Override
    protected void loadData() {
        Bundle mBundle = getIntent().getExtras();
        mCurrId = mBundle.getString(S_BUNDLE_CIRCLE_ID);
        mClassifyName = mBundle.getString(S_BUNDLE_CIRCLE_FROM);
        refreshData(false);
    }

    /**
     * Called only after a successful refreshData, with data.home as the circle. The gray MULTIPLY
     * filter darkens the background image under the header text.
     */
    private void loadHeader(CircleListRes res) {
        CCircleClassficationDTO circleHead = res.getData().home;
        mBackGroundIv.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        Glide.with(this)
                .load(circleHead.getImage())
                .placeholder(R.drawable.bg_default)
                .into(mBackGroundIv);
        Glide.with(this).load(circleHead.getLogo())
                .dontAnimate()
                .placeholder(R.mipmap.ic_default_avatar).into(mAvatarRiv);

        mTitleTv.setText(circleHead.getName());
        mSignTv.setText(circleHead.getIntroduce());
        mMemberCountTv.setText(String.valueOf(circleHead.getActor()));
        // Maps the focus code to a status, and each status picks the button image. A code matching
        // none of the three leaves the button as it was.
        switch(CircleStatus.getCircleStatus(circleHead.getFocus())){
            case NotJoin:
                showNotJoin();
                break;
            case NotRegistration:
                showJoinButNotRegistration();
                break;
            case HasRegistration:
                showRegistration();
                break;
            default:
                break;
        }
        // The button is made visible whatever the status, after its image has been chosen.
        mRegistrationIv.setVisibility(View.VISIBLE);

        // The advertise strip is shown only for a non-empty activity list. A null or empty list
        // hides it with GONE, so it takes no space.
        List<ActiveDTO> lstActiveArr = res.getData().activity;
        if (lstActiveArr != null && lstActiveArr.size() > 0) {
            mAdvertiseView.setVisibility(View.VISIBLE);
            mAdvertiseView.setAdvertiseArr(res.getData().activity);
        } else {
            mAdvertiseView.setVisibility(View.GONE);
        }
    }

    /**
     * Under the Donuts and GRASS skins only the image is swapped, taken from the skin's mipmap
     * resources. Under any other skin the button is also disabled, so taps stop, and the publish
     * button is shown.
     */
    private void showRegistration() {
        switch(ResourceManager.getInstance().getCurSkinType()){
            case Donuts:
            case GRASS:
                SkinResEO mRegistrationRes = ResourceManager.getInstance().getResThrowException(SKIN_REGISTRATION, "mipmap");
                mRegistrationIv.setImageDrawable(mRegistrationRes.getRes().getDrawable(mRegistrationRes.getResId()));
                break;
            default:
                mRegistrationIv.setImageResource(R.mipmap.ic_circle_has_registration);
                mRegistrationIv.setEnabled(false);
                mPublishIv.setVisibility(View.VISIBLE);
                break;
        }
    }

    private static final String SKIN_REGISTRATION = "ic_circle_has_registration";
    //未加入（true），加入但未注册(true)、已注册（false）
    private void showJoinButNotRegistration() {
        switch(ResourceManager.getInstance().getCurSkinType()){
            case Donuts:
            case GRASS:
                SkinResEO mNotRegistrationRes = ResourceManager.getInstance().getResThrowException(SKIN_NOT_REGISTRATION, "drawable");
                mRegistrationIv.setImageDrawable(mNotRegistrationRes.getRes().getDrawable(mNotRegistrationRes.getResId()));
                break;
            default:
                mRegistrationIv.setImageResource(R.drawable.selector_circle_registration);
                mRegistrationIv.setEnabled(true);
                mPublishIv.setVisibility(View.VISIBLE);
                break;
        }
    }
    private static final String SKIN_NOT_REGISTRATION = "selector_circle_registration";

    /**
     * Unlike the other two, this method leaves the publish button's visibility as it is. onClick
     * separately refuses to publish for a NotJoin circle.
     */
    private void showNotJoin() {
        switch(ResourceManager.getInstance().getCurSkinType()){
            case Donuts:
            case GRASS:
                SkinResEO mNotJoinRes = ResourceManager.getInstance().getResThrowException(SKIN_NOT_JOIN, "drawable");
                mRegistrationIv.setImageDrawable(mNotJoinRes.getRes().getDrawable(mNotJoinRes.getResId()));
                break;
            default:
                mRegistrationIv.setImageResource(R.drawable.selector_circle_join);
                mRegistrationIv.setEnabled(true);
                break;
        }
    }
    private static final String SKIN_NOT_JOIN = "selector_circle_join";

    /**
     * isRefresh is true for pull-down and for the publish event, where the list's own indicator
     * shows progress. It is false for the first load, which shows the loading dialog and dismisses
     * it after the result is handled.
     */
    private void refreshData(final boolean isRefresh) {
        doAsync(new AsyncTaskUtils.CallEarliest<CircleListRes>() {
            @Override
            public void onCallEarliest() throws Exception {
                if (!isRefresh) {
                    mLoading.show();
                }
            }
        }, new AsyncTaskUtils.Callable<CircleListRes>() {
            @Override
            public CircleListRes call() throws Exception {
                return mCircleAction.queryCircleList(mCurrId);
            }
        }, new AsyncTaskUtils.Callback<CircleListRes>() {
            @Override
            public void onCallback(final CircleListRes res) {
                // Stops the pull indicator first, whatever the result, so a failed request does
                // not leave it spinning.
                mPostsPtrlv.onRefreshComplete();
                HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {
                    @Override
                    public void doHttpSuccess() {
                        // Set before loadHeader. From here on this object is what join, exit and
                        // registration update and what onClick reads.
                        mCurrentCircle = res.getData().home;
                        loadHeader(res);
                        // The server list replaces mCirclesArr; a null list is kept as an empty one.
                        mCirclesArr = res.getData().info;
                        if (mCirclesArr == null) {
                            mCirclesArr = new ArrayList<>();
                        }
                        // setDatasource ignores an empty list, so an empty result clears the old rows.
                        if (mCirclesArr.size() > 0) {
                            mAdapter.setDatasource(mCirclesArr);
                        } else {
                            mAdapter.clear();
                        }
                    }

                    @Override
                    public void doHttpFailed() {
                        Snackbar.make(mPostsPtrlv, String.format(UIUtils.getString(R.string.response_failed), res.getCode()), Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void doHttpError() {
                        Snackbar.make(mPostsPtrlv, R.string.response_error, Snackbar.LENGTH_SHORT).show();
                    }
                });

                // Dismisses only the dialog that onCallEarliest showed. Pull-down refreshes never
                // showed one.
                if (!isRefresh) {
                    mLoading.dismiss();
                }
            }
        });
    }

    @Override
    protected void addListener() {
        mBackIv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);
        mRegistrationIv.setOnClickListener(this);
        mPostsPtrlv.getRefreshableView().setOnItemClickListener(this);
        mPublishIv.setOnClickListener(this);
        mMemberLlyt.setOnClickListener(this);
        mPostsPtrlv.getRefreshableView().setOnScrollListener(new OnCircleScrollListenre());
        mPostsPtrlv.setOnRefreshListener(this);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // Runs before the circle has loaded. Back always passes. The registration button passes
        // only when offline, so the no-network message can show. Every other tap, and a
        // registration tap while online, is ignored because the cases below dereference
        // mCurrentCircle.
        if (mCurrentCircle == null && v.getId() != R.id.iv_activity_circle_back
                && (v.getId() != R.id.iv_activity_circle_registration || NetUtils.isConnected(this))) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_activity_circle_back:
                finish();
                break;
            case R.id.iv_activity_circle_share:
                // Report is hidden. EXIT is hidden when the user has not joined, and DELETE is
                // always hidden. The report and exit items route to report and exitCircle, and any
                // other state shares the circle through SocialManager with the circle id.
                ShareDialog shareDialog = new ShareDialog(getCurrentActivity()).builder()
                        .setReportVisiable(false)//隐藏举报
                        .setShareDailogItemClickListener(new ShareDialog.OnShareDailogItemClickListener() {
                            @Override
                            public void onItemClick(ShareDialog.ClickState state) {
                                switch(state){
                                    case ACCUSATION:
                                        report();
                                        break;
                                    case EXIT:
                                        exitCircle(mCurrId);
                                        break;
                                    default:
                                        SocialManager.getInstance(CircleActivity.this, UIUtils.getString(R.string.share_title), UIUtils.getString(R.string.share_content), R.mipmap.ic_share_logo).share(state, "http://share.example/Html/pageStart.html?id=" + mCurrentCircle.getId());
                                        break;
                                }
                            }
                        });
                if(CircleStatus.NotJoin.getCode() == mCurrentCircle.getFocus()){
                    shareDialog.setViewHide(ShareDialog.ClickState.EXIT);
                }
                shareDialog.setViewHide(ShareDialog.ClickState.DELETE);
                shareDialog.show();
                break;
            case R.id.iv_activity_circle_publish:
                // Publishing is refused with a message until the user has joined. Otherwise the
                // circle id and classify name go to the publish screen.
                if (CircleStatus.NotJoin.getCode() == mCurrentCircle.getFocus() ) {
                    Snackbar.make(mPostsPtrlv, "不加入怎能愉快玩耍 (*/ω＼*)", Snackbar.LENGTH_SHORT).show();
                } else {
                    //点击发布
                    Bundle bundle = new Bundle();
                    bundle.putString("PUBLISH_NOTE_LID_KEY", mCurrentCircle.getId());
                    bundle.putString("publish_to", mClassifyName);
                    IntentUtils.skipActivity(getCurrentActivity(), H3yNewPublishNoteActivity.class, bundle);
                }
                break;
            case R.id.llyt_activity_circle_member:
                Bundle rankingBbundle = new Bundle();
                // The member area opens the ranking screen for the current circle id.
                rankingBbundle.putString("NOTE_ID_KEY", mCurrentCircle.getId());
                IntentUtils.skipActivity(getCurrentActivity(), RankingChartsActivity.class, rankingBbundle);
                break;
            case R.id.iv_activity_circle_registration:
                // The same button joins when the focus is NotJoin and registers when it is
                // NotRegistration. HasRegistration does nothing here.
                if(NetUtils.isConnected(this)){
                    //加入并签到
                    if(CircleStatus.NotJoin.getCode() == mCurrentCircle.getFocus()){
                        //加入社区
                        addFocus();
                    }else if(CircleStatus.NotRegistration.getCode() == mCurrentCircle.getFocus()){
                        //签到
                        doRegistration();
                    }
                }else{
                    Snackbar.make(mPostsPtrlv, R.string.no_net, Snackbar.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 退出圈圈
     */
    private void exitCircle(final String currId) {
        // Offline shows a message. Online, the confirm dialog appears only when the user is in the
        // circle, and its positive button exits mCurrId.
        if(NetUtils.isConnected(this)){
            if(CircleStatus.NotJoin.getCode() != mCurrentCircle.getFocus()){
                new AlertDialog.Builder(this).setMessage(R.string.exit_circle_desc).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doExitCircle(mCurrId);

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                }).show();
            }

        }else{
            Snackbar.make(mPostsPtrlv, R.string.no_net, Snackbar.LENGTH_SHORT).show();
        }
    }


    private void doExitCircle(final String currId) {
        // Passes no early callback, so no loading dialog appears. A successful result marks the
        // circle NotJoin, resets the button, lowers the member count and posts the change. The
        // retry action reruns with the same id.
        doAsync(null, new AsyncTaskUtils.Callable<CircleExitRes>() {
            @Override
            public CircleExitRes call() throws Exception {
                return mCircleAction.exitCircle(currId);
            }
        }, new AsyncTaskUtils.Callback<CircleExitRes>() {
            @Override
            public void onCallback(final CircleExitRes res) {
                HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {
                    @Override
                    public void doHttpSuccess() {
                            L.d(TAG, String.format("退出圈圈成功，圈圈id：%s", currId));
                            //更新当前页面显示
                            mCurrentCircle.setFocus(CircleStatus.NotJoin.getCode());
                            showNotJoin();
                            //更新圈圈人数
                            mCurrentCircle.setActor(mCurrentCircle.getActor() - 1);
                            mMemberCountTv.setText(String.valueOf(mCurrentCircle.getActor()));
                            //更新圈圈列表的显示
                            postQuitCircleEvent();

                        }

                    @Override
                    public void doHttpFailed() {
                        Snackbar.make(mPostsPtrlv, String.format(UIUtils.getString(R.string.response_failed), res.getCode()), Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void doHttpError() {
                        Snackbar.make(mPostsPtrlv, R.string.response_error, Snackbar.LENGTH_LONG)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        doExitCircle(currId);
                                    }
                                }).show();
                    }
                });
            }
        });
    }

    /**
     * Each of the five reasons sends its own label string as the report info.
     */
    private void report() {
        new ActionSheetDialog(this).builder()
                .addSheetItem(UIUtils.getString(R.string.pornography), null, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        doReport(UIUtils.getString(R.string.pornography));
                    }
                })
                .addSheetItem(UIUtils.getString(R.string.advertising), null, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        doReport(UIUtils.getString(R.string.advertising));
                    }
                })
                .addSheetItem(UIUtils.getString(R.string.fraudulence), null, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        doReport(UIUtils.getString(R.string.fraudulence));
                    }
                })
                .addSheetItem(UIUtils.getString(R.string.rumor), null, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        doReport(UIUtils.getString(R.string.rumor));
                    }
                })
                .addSheetItem(UIUtils.getString(R.string.other), null, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        doReport(UIUtils.getString(R.string.other));
                    }
                })
                .show();
    }

    /**
     * 提交举报，info 为举报原因
     */
    private void doReport(final String info) {
        // Reports the circle by mCurrId, with two null arguments and the chosen reason. The retry
        // action resends the same reason.
        doAsync(null, new AsyncTaskUtils.Callable<ReportRes>() {

            @Override
            public ReportRes call() throws Exception {
                return mUserAction.reportCircle(mCurrId, null, null, info);
            }

        }, new AsyncTaskUtils.Callback<ReportRes>() {

            @Override
            public void onCallback(final ReportRes res) {
                HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {

                    @Override
                    public void doHttpSuccess() {
                        Snackbar.make(mPostsPtrlv, "举报成功, 等待处理", Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void doHttpFailed() {
                        Snackbar.make(mPostsPtrlv, String.format(UIUtils.getString(R.string.request_failed), res.getCode()), Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void doHttpError() {
                        Snackbar.make(mPostsPtrlv, UIUtils.getString(R.string.request_error), Snackbar.LENGTH_SHORT)
                                .setAction(UIUtils.getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        doReport(info);
                                    }
                                }).show();
                    }
                });
            }

        });

    }

    //签到
    private void doRegistration() {
        // Shows a fresh loading dialog and asks the server to register in the current circle.
        // Success shows the server's message, stores HasRegistration and switches the button.
        // Failure codes are mapped in showRegistrationFailure.
        doAsync(new AsyncTaskUtils.CallEarliest<RegistrationRes>() {
            @Override
            public void onCallEarliest() throws Exception {
                mLoading = new DialogLoading(CircleActivity.this).builder();
                mLoading.show();
            }
        }, new AsyncTaskUtils.Callable<RegistrationRes>() {
            @Override
            public RegistrationRes call() throws Exception {
                return mCircleAction.registrationClassfication(mCurrentCircle.getId());
            }
        }, new AsyncTaskUtils.Callback<RegistrationRes>() {
            @Override
            public void onCallback(final RegistrationRes res) {

                mLoading.dismiss();
                HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {
                    @Override
                    public void doHttpSuccess() {
                        Snackbar.make(mPostsPtrlv, res.getMsg(), Snackbar.LENGTH_SHORT).show();
                        //更新当前页面显示和数据源
                        mCurrentCircle.setFocus(CircleStatus.HasRegistration.getCode());
                        showRegistration();
                    }

                    @Override
                    public void doHttpFailed() {
                        showRegistrationFailure(res);
                    }

                    @Override
                    public void doHttpError() {
                        Snackbar.make(mPostsPtrlv, R.string.response_error, Snackbar.LENGTH_LONG)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        doRegistration();
                                    }
                                }).show();
                    }
                });

            }
        });
    }

    /**
     * Compares the response code with four known statuses using equals. A code matching none of
     * them shows no message.
     */
    private void showRegistrationFailure(RegistrationRes res) {
        if (ResponseStatus.DonotJoinCircle.getCode().equals(res.getCode())) {
            Snackbar.make(mPostsPtrlv, ResponseStatus.DonotJoinCircle.getMessage(), Snackbar.LENGTH_SHORT).show();
        } else if (ResponseStatus.HasRegistration.getCode().equals(res.getCode())) {
            Snackbar.make(mPostsPtrlv, ResponseStatus.HasRegistration.getMessage(), Snackbar.LENGTH_SHORT).show();
        } else if (ResponseStatus.RegistrationFaulure.getCode().equals(res.getCode())) {
            Snackbar.make(mPostsPtrlv, ResponseStatus.RegistrationFaulure.getMessage(), Snackbar.LENGTH_SHORT).show();
        } else if (ResponseStatus.ParametersError.getCode().equals(res.getCode())) {
            Snackbar.make(mPostsPtrlv, ResponseStatus.ParametersError.getMessage(), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Joins the current circle. On success the server's data becomes the new focus code, the
     * button follows it, and postJoinCircleEvent stores the higher member count and notifies other
     * screens.
     */
    private void addFocus() {
        doAsync(new AsyncTaskUtils.CallEarliest<JoinClassficationRes>() {
            @Override
            public void onCallEarliest() throws Exception {
                mLoading = new DialogLoading(CircleActivity.this).builder();
                mLoading.show();
            }
        }, new AsyncTaskUtils.Callable<JoinClassficationRes>() {
            @Override
            public JoinClassficationRes call() throws Exception {
                return mCircleAction.joinClassfication(mCurrentCircle.getId());
            }
        }, new AsyncTaskUtils.Callback<JoinClassficationRes>() {
            @Override
            public void onCallback(final JoinClassficationRes res) {
                //隐藏加载弹出框
                mLoading.dismiss();

                HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {
                    @Override
                    public void doHttpSuccess() {
                        Snackbar.make(mPostsPtrlv, "加入圈圈成功", Snackbar.LENGTH_SHORT).show();
                        // The text uses the stored count plus one while the stored value is still
                        // the old one. Example: 12 shows 13, then postJoinCircleEvent stores 13.
                        // Reversing the order would show 14.
                        mMemberCountTv.setText(String.valueOf(mCurrentCircle.getActor() + 1));
                        // The server's data decides the focus and which button image is shown; a
                        // joined circle can come back already registered.
                        int status = res.getData();
                        mCurrentCircle.setFocus(status);
                        // A focus outside these two codes leaves the button image unchanged.
                        if(CircleStatus.NotRegistration.getCode() == status){
                            showJoinButNotRegistration();
                        }else if(CircleStatus.HasRegistration.getCode() == status){
                            showRegistration();
                        }

                        //更新圈圈列表的显示
                        postJoinCircleEvent();
                    }

                    @Override
                    public void doHttpFailed() {
                        showAddFocusFailure(res);
                    }

                    @Override
                    public void doHttpError() {
                        Snackbar.make(mPostsPtrlv, R.string.response_error, Snackbar.LENGTH_LONG)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        addFocus();
                                    }
                                }).show();
                    }
                });

            }
        });
    }

    /**
     * 更新圈圈列表的显示
     */
    private void postJoinCircleEvent() {
        // Increments the stored member count before posting; the focus stays as the server answered.
        int mMemberCount = mCurrentCircle.getActor();
        mCurrentCircle.setActor(++mMemberCount);
        // Only the name is set on the source DTO, and it carries the classify name this screen was
        // opened with. The event also carries mCurrentCircle, the same object this screen keeps
        // using.
        CircleTypeDTO mFrom = new CircleTypeDTO();
        mFrom.setName(mClassifyName);
        EventBus.getDefault().post(new JoinCircleEvent(mFrom, mCurrentCircle));
    }

    /**
     * 更新圈圈列表的显示
     */
    private void postQuitCircleEvent() {
        // The count was already lowered in doExitCircle and is written back unchanged. The focus
        // is set to 0 before posting. The exit goes out as a JoinCircleEvent too, differing from a
        // join only in the circle's values.
        int mMemberCount = mCurrentCircle.getActor();
        mCurrentCircle.setActor(mMemberCount);
        mCurrentCircle.setFocus(0);
        CircleTypeDTO mFrom = new CircleTypeDTO();
        mFrom.setName(mClassifyName);
        EventBus.getDefault().post(new JoinCircleEvent(mFrom, mCurrentCircle));
    }

    /**
     * Covers three join failure codes. Any other code shows nothing.
     */
    private void showAddFocusFailure(JoinClassficationRes res) {
        if (ResponseStatus.HasJoinCircle.getCode().equals(res.getCode())) {
            Snackbar.make(mPostsPtrlv, ResponseStatus.HasJoinCircle.getMessage(), Snackbar.LENGTH_SHORT).show();
        } else if (ResponseStatus.ParametersError.getCode().equals(res.getCode())) {
            Snackbar.make(mPostsPtrlv, ResponseStatus.ParametersError.getMessage(), Snackbar.LENGTH_SHORT).show();
        } else if (ResponseStatus.JoinFailure.getCode().equals(res.getCode())) {
            Snackbar.make(mPostsPtrlv, ResponseStatus.JoinFailure.getMessage(), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * List positions count header rows, meaning the pull-to-refresh header and the circle header,
     * so positions below the header count are ignored. Example: header count 2 and position 5
     * select post index 3. The post's preview count is raised locally and the post is sent to the
     * detail screen as a Serializable.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //防止刷新头控件的点击事件导致数组越界
        int headviewCount = mPostsPtrlv.getRefreshableView().getHeaderViewsCount();
        if (position >= headviewCount) {
            L.d(TAG, "点击的帖子：" + new Gson().toJson(mCirclesArr.get(position - mPostsPtrlv.getRefreshableView().getHeaderViewsCount())));

            CCircleDTO mCurrPosts = mCirclesArr.get(position - 2);
            mCurrPosts.setPreview_number(mCurrPosts.getPreview_number() + 1);
            mCirclesArr.set(mCirclesArr.indexOf(mCurrPosts), mCurrPosts);
            Bundle detailsBundle = new Bundle();
            detailsBundle.putSerializable("NOTE_CARD_ID_KEY", mCurrPosts);
            IntentUtils.skipActivity(getCurrentActivity(), CircleDetailActivity.class, detailsBundle);
            //只做本地的+1不做更新
            mAdapter.setDatasource(mCirclesArr);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                mIsScrolling = false;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                mIsScrolling = true;
                break;
            case SCROLL_STATE_FLING:
                mIsScrolling = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        int newY = getScrollY();
        if (newY > oldY) {//set button to hide
            mCurrScrollStatus = 0;
            if (mCurrScrollStatus != mLastScrollStatus) {
                mAnimator = animateHide(mPublishIv);
            }
            mLastScrollStatus = 0;

        } else if (newY < oldY) {//set button to show

            mCurrScrollStatus = 1;
            if (mCurrScrollStatus != mLastScrollStatus) {
                mAnimator = animateShow(mPublishIv);
            }
            mLastScrollStatus = 1;

        } else {
            return;
        }

        oldY = newY;
        mLastVisibleItemPosition = firstVisibleItem;
    }

    /**
     * Slides the view down by a distance equal to its bottom coordinate in its parent. Example: a
     * bottom of 1800 gives translationY 1800. It starts from the current translation, so a
     * reversal mid-animation continues from where the view is.
     */
    private ObjectAnimator animateHide(View targetView) {
        int distance = targetView.getBottom();
        return animationFromTo(targetView, targetView.getTranslationY(), distance);
    }

    private ObjectAnimator animateShow(View targetView) {
        // Returns the view to its laid-out position, at translationY 0, from wherever it currently
        // is.
        return animationFromTo(targetView, targetView.getTranslationY(), 0);
    }

    /**
     * Each call builds and starts a new 400 ms animator. The caller stores it in mAnimator.
     */
    private ObjectAnimator animationFromTo(View view, float start, float end) {
        String propertyName = "translationY";
        // Construct an ObjectAnimator with the desired duration
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, start, end);
        animator.setDuration(400).start();
        return animator;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
            //下拉刷新
            refreshData(true);
        } else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
            //上拉加载
            loadMore();
        }
    }

    /**
     * Paging is keyed by the id of the last post, so an empty list cannot page and only shows
     * have_no_more. Every path ends in onRefreshComplete, so the pull-up indicator always stops.
     */
    private void loadMore() {

        if(mCirclesArr != null && mCirclesArr.size()>0) {
            if (NetUtils.isConnected(this)) {
                doAsync(null, new AsyncTaskUtils.Callable<LoadMoreAboutCircleRes>() {
                    @Override
                    public LoadMoreAboutCircleRes call() throws Exception {
                        //请求更多
                        return mCircleAction.loadMoreCircles(mCirclesArr.get(mCirclesArr.size() - 1).getId(), CircleRefreshType.Circles.getCode());
                    }
                }, new AsyncTaskUtils.Callback<LoadMoreAboutCircleRes>() {
                    @Override
                    public void onCallback(final LoadMoreAboutCircleRes res) {
                        HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {
                            @Override
                            public void doHttpSuccess() {
                                //列表尚未设置适配器时重新创建
                                if (mPostsPtrlv.getRefreshableView().getAdapter() == null) {
                                    // Deletes through deleteCircle, as the adapter built in initView.
                                    mAdapter = new CircleAdapter(CircleActivity.this, new CircleAdapter.CircleClickListener() {
                                        @Override
                                        public void delete(int position) {
                                            deleteCircle(position);
                                        }
                                    });

                                    mPostsPtrlv.setAdapter(mAdapter);
                                }

                                // New posts are appended to mCirclesArr and the whole list is
                                // passed to the adapter. A null or empty page leaves the list as
                                // it is and shows no_more.
                                List<CCircleDTO> mMoreCirclesArr = res.getData().post;
                                if (mMoreCirclesArr != null && mMoreCirclesArr.size() > 0) {
                                    mCirclesArr.addAll(mMoreCirclesArr);
                                    mAdapter.setDatasource(mCirclesArr);
                                } else {
                                    Snackbar.make(mPostsPtrlv, R.string.no_more, Snackbar.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void doHttpFailed() {
                                Snackbar.make(mPostsPtrlv, String.format(UIUtils.getString(R.string.response_failed), res.getCode()), Snackbar.LENGTH_SHORT).show();
                            }

                            @Override
                            public void doHttpError() {
                                Snackbar.make(mPostsPtrlv, R.string.response_error, Snackbar.LENGTH_SHORT).show();
                            }
                        });
                        //停止刷新动画
                        mPostsPtrlv.onRefreshComplete();
                    }
                });
            } else {
                mPostsPtrlv.onRefreshComplete();
                Snackbar.make(mPostsPtrlv, R.string.no_net, Snackbar.LENGTH_SHORT).show();
            }
        }else{
            //停止刷新动画
            mPostsPtrlv.onRefreshComplete();
            Snackbar.make(mPostsPtrlv, R.string.have_no_more, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * A published post triggers a reload without the loading dialog, since isRefresh is true.
     */
    public void onEventMainThread(PublishCircleEvent event) {
        refreshData(true);
    }

    public void onEventMainThread(CLikeOrCommentEvent event) {
        // A null event is rejected with an exception. Otherwise the matching post, found by
        // equals, is replaced by the event's object so like and comment counts show.
        if (event == null) {
            throw new NullPointerException("点赞或评论信息为空");
        }

        CCircleDTO mCircle = event.getCircle();
        if (mCirclesArr.contains(mCircle)) {
            mCirclesArr.set(mCirclesArr.indexOf(mCircle), mCircle);
            mAdapter.setDatasource(mCirclesArr);
        } else {
            L.d(TAG, "当前虫洞列表没有点赞的帖子");
        }
    }
    /**
     * Handles only posts of the Circle kind. A deleted post present in the list is removed by
     * equals. If the list becomes empty, a new adapter with the same delete callback is set on the
     * inner ListView in place of the old rows.
     */
    public void onEventMainThread(PostDeleteEvent event) {
        if(event != null){
            switch(PostKind.getPostKind(event.getType())){
                case Circle:
                    if(mCirclesArr != null && mCirclesArr.contains(event.getDelCircle())){
                        L.d(TAG, String.format("删除圈圈帖子，帖子信息:\n%s",new Gson().toJson(mCirclesArr.get(mCirclesArr.indexOf(event.getDelCircle())))));
                        mCirclesArr.remove(event.getDelCircle());
                        if(mCirclesArr != null && mCirclesArr.size() > 0){
                            mAdapter.setDatasource(mCirclesArr);
                        } else{
                            // An emptied list gets a fresh adapter, set directly on the inner
                            // ListView, with the same delete listener as in loadMore.
                            mAdapter = new CircleAdapter(CircleActivity.this, new CircleAdapter.CircleClickListener() {
                                @Override
                                public void delete(int position) {
                                    deleteCircle(position);
                                }
                            });

                            mPostsPtrlv.getRefreshableView().setAdapter(mAdapter);
                        }
                    } else {
                        L.d(TAG, String.format("原列表中未包含帖子id为 %s 的帖子", event.getDelCircle().getId()));
                    }
                    break;
                default:
                    L.d(TAG, "删除的帖子类型不是圈圈");
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the register call in addListener, so no
        // events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }



    //加载皮肤
    @Override
    protected void loadSkin() {
        // Applies only the common skin resources. The per-skin button images are chosen in the
        // show* methods instead.
        loadCommSkin();
    }
    /**
     * Resource names looked up in the active skin by ResourceManager, each paired with its
     * resource type at the call site.
     */
    private static final String SKIN_COMM_TOPBAR_TITLE_TXT_COLOR = "comm_title";
    private static final String SKIN_BACK_CIRCLE_TOPBAR = "bg_comm_topbar";
    private static final String SKIN_COMM_SHARE = "selector_share";
    private static final String SKIN_COMM_BACK = "selector_back";
    private static final String SKIN_CIRCLE_MEMBER = "selector_member";


    //通用皮肤
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadCommSkin(){
        //顶部通知栏背景
        SkinResEO mTopBarRes = ResourceManager.getInstance().getResThrowException(SKIN_BACK_CIRCLE_TOPBAR, "mipmap");
        // View.setBackground needs API level 16, which the TargetApi annotation on this method
        // marks.
        mTopBarLlyt.setBackground(mTopBarRes.getRes().getDrawable(mTopBarRes.getResId()));
        //标题字体颜色
        SkinResEO mTitleRes = ResourceManager.getInstance().getResThrowException(SKIN_COMM_TOPBAR_TITLE_TXT_COLOR, "color");
        mCircleTitleTv.setTextColor(mTitleRes.getRes().getColor(mTitleRes.getResId()));
        //返回
        SkinResEO mBackRes = ResourceManager.getInstance().getResThrowException(SKIN_COMM_BACK, "drawable");
        mBackIv.setImageDrawable(mBackRes.getRes().getDrawable(mBackRes.getResId()));
        //分享
        SkinResEO mShareRes = ResourceManager.getInstance().getResThrowException(SKIN_COMM_SHARE, "drawable");
        mShareIv.setImageDrawable(mShareRes.getRes().getDrawable(mShareRes.getResId()));
        //成员
        SkinResEO mMemberRes = ResourceManager.getInstance().getResThrowException(SKIN_CIRCLE_MEMBER, "drawable");
        mMemberIv.setImageDrawable(mMemberRes.getRes().getDrawable(mMemberRes.getResId()));
    }

    //默认皮肤
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadDefaultSkin(){
    }

    //Donuts 皮肤
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadDonutsSkin(){
        //返回
        SkinResEO mBackRes = ResourceManager.getInstance().getResThrowException(SKIN_COMM_BACK, "mipmap");
        // Looks up the back and share images as mipmap resources, where loadCommSkin uses the
        // drawable type for the same names.
        mBackIv.setImageDrawable(mBackRes.getRes().getDrawable(mBackRes.getResId()));
        //分享
        SkinResEO mShareRes = ResourceManager.getInstance().getResThrowException(SKIN_COMM_SHARE, "mipmap");
        mShareIv.setImageDrawable(mShareRes.getRes().getDrawable(mShareRes.getResId()));
        //顶部通知栏背景
        SkinResEO mTopBarRes = ResourceManager.getInstance().getResThrowException(SKIN_BACK_CIRCLE_TOPBAR, "mipmap");
        mTopBarLlyt.setBackground(mTopBarRes.getRes().getDrawable(mTopBarRes.getResId()));
    }

    //花草皮肤
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadGrassSkin(){
    }
}
