/*
 * Shows one circle post with its header, praise avatars and a paged comment list, and lets the
 * user praise, comment, reply, attach photos, copy or delete their own comments, and delete,
 * report or share the post. initView finds the views and addListener wires them. loadData reads
 * the post from the intent, creates the two adapters and fetches the details off the main thread;
 * only a successful response reaches initData, which builds the header and attaches the comment
 * adapter. noteCardInfo is the shared post model: the server response overwrites it, praise and
 * comment actions change it, and EventBus events carry it so other screens can refresh.
 */
package com.ixnefen.h3y.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.application.manager.ImageCheckManager;
import com.ixnefen.h3y.common.configer.ResponseVerifyCallBackAdapterWithToast;
import com.ixnefen.h3y.common.configer.ViewFindHelper;
import com.ixnefen.h3y.common.enums.PostKind;
import com.ixnefen.h3y.common.enums.PraiseState;
import com.ixnefen.h3y.common.utils.DateUtils;
import com.ixnefen.h3y.common.utils.IntentUtils;
import com.ixnefen.h3y.common.utils.KeyBoardUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.ListUtils;
import com.ixnefen.h3y.common.utils.NetUtils;
import com.ixnefen.h3y.common.utils.SocialManager;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.utils.UIUtils;
import com.ixnefen.h3y.common.constants.RequestCode;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.event.CLikeOrCommentEvent;
import com.ixnefen.h3y.core.event.PostDeleteEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.db.eo.CircleDetailsCommentEO;
import com.ixnefen.h3y.data.db.eo.CircleDetailsFaceEO;
import com.ixnefen.h3y.data.web.action.HStickAction;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.dto.CCircleDTO;
import com.ixnefen.h3y.data.web.models.response.CiecleDetailsPraiseRes;
import com.ixnefen.h3y.data.web.models.response.CircleDetailsCommentPostRes;
import com.ixnefen.h3y.data.web.models.response.CommentDeleteRes;
import com.ixnefen.h3y.data.web.models.response.LoadMoreAboutCircleRes;
import com.ixnefen.h3y.data.web.models.response.PostDeleteRes;
import com.ixnefen.h3y.data.web.models.response.QueryCircleDetailsCommentRes;
import com.ixnefen.h3y.data.web.models.response.ReportRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.adapter.CircleDetailsCommentAdapter;
import com.ixnefen.h3y.view.adapter.CirclePhotoBrowserAdapter;
import com.ixnefen.h3y.view.adapter.NoteDetailsInputPhotoBrowserAdapter;
import com.ixnefen.h3y.view.adapter.NoteDetailsPhotoAdapter;
import com.ixnefen.h3y.view.adapter.base.AbsBaseAdapter;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.ActionSheetDialog;
import com.ixnefen.h3y.view.widget.CommTopBar;
import com.ixnefen.h3y.view.widget.DialogLoading;
import com.ixnefen.h3y.view.widget.EditorDialog;
import com.ixnefen.h3y.view.widget.RoundedImageView;
import com.ixnefen.h3y.view.widget.ShareDialog;
import com.ixnefen.h3y.view.widget.StretchSudokuLayout;
import com.ixnefen.h3y.view.widget.SudokuLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 圈子详情界面
 */
public class CircleDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private static final String TAG = DetailsActivity.class.getSimpleName();
    /**
     * Intent extra key read by loadData. Its value may be a String post id or a serialized
     * CCircleDTO, and the String form is tried first.
     */
    public static final String NOTE_CARD_KEY = "NOTE_CARD_ID_KEY";
    private PullToRefreshListView listActivityDetailsComment;
    private EditText edtActivityDetailsInput;
    private ImageView imgActivityDetailsAddPhoto;
    private View emptyView;
    private CommTopBar mTopBarCtb;
    private GridView gridActivityDetailsInputPhoto;
    private GridView gridIncludeActivityDetailsPhotoList;
    /**
     * Copy of the selected input image paths handed to the image viewer. It is rebuilt on each
     * preview tap because putStringArrayListExtra needs an ArrayList.
     */
    private ArrayList<String> temp;//用于显示已经选择的相册图片
    /**
     * Reused for reporting; the details, load-more, praise and post-comment requests create a
     * fresh HStickAction on each call instead.
     */
    private UserAction mUserAction = new UserAction();
    /**
     * Reused for deleting the post and deleting comments.
     */
    private HStickAction mStickAction = new HStickAction();

    //----头布局中控件---
    private TextView tvHeadViewActivityDetailsCreateTime, txtActivityDetailsAge; //创建时间
    private ImageView imgHeadViewActivityDetailsSex;
    private TextView txt_act_details_head_note_title;
    private GridView gridActivityDetailsCommentPeople;
    private LinearLayout linActivityDetailsNotePraise;
    private LinearLayout lin_activity_details_input;
    private ImageView imgHeadViewActivityDetailsCommentIsPraise;
    private TextView txtActivityDetailsCommentCount;
    private TextView txtActivityDetailsNickName;
    private TextView txtActivityDetailsTime;
    private TextView txtActivityDetailsCommentContent;
    private RoundedImageView imgHeadVieActivityDetailsHeadIcon;

    private NoteDetailsPhotoAdapter commentDetailsPhotoAdapter;
    /**
     * Praise avatar adapter. It is created inside loadHeadView, so it stays null until initData
     * has run after a successful details response.
     */
    private CirclePhotoBrowserAdapter commentDetailsFaceAdapter;
    private CircleDetailsCommentAdapter commentDetailsAdapter;
    private NoteDetailsInputPhotoBrowserAdapter noteDetailsInputPhotoBrowserAdapter;

    /**
     * Server PraiseState code for the current user on this post. It is set from the details
     * response and flipped by the praise click before that request finishes. loadNotePraiseState
     * reads it to pick the icon and count colour.
     */
    private int praiseState;

    /**
     * Last comment built in onEditorAction. The same object is sent to the server and, on success,
     * receives its id and is inserted at the top of the list.
     */
    private CircleDetailsCommentEO entity;//笔记评论
    /**
     * Comment being replied to. Null means the next comment goes to the post itself. A comment row
     * tap sets it; a header tap or a successful post clears it.
     */
    private CircleDetailsCommentEO waitForCommentAtComment;//准备要评论的对象

    /**
     * Written by the background call in loadData and read in its callback. If there is no network
     * at call time it keeps its earlier value, which is null on the first load.
     */
    private QueryCircleDetailsCommentRes postDetailsRes;

    /**
     * Shared post model. Every request uses its id, the share menu uses its id and uid, and like
     * and comment events carry this same object.
     */
    private CCircleDTO noteCardInfo;
    /**
     * Loading dialog for the post delete request. It is created in the earliest step of delete and
     * dismissed when the response arrives.
     */
    private DialogLoading mLoading;

    @Override
    protected void initView() {
        // This must run before any other method touches a view, since addListener, loadSkin,
        // loadData and initData all use fields assigned here.
        setContentView(R.layout.activity_circle_details);
        //获取控件
        listActivityDetailsComment = generateView(R.id.list_activity_details_comment);
        edtActivityDetailsInput = generateView(R.id.edt_activity_details_input);
        imgActivityDetailsAddPhoto = generateView(R.id.img_activity_details_add_photo);
        mTopBarCtb = generateView(R.id.ctb_activity_details_header);
        gridActivityDetailsInputPhoto = generateView(R.id.grid_activity_details_input_photo);
        //添加到列表前提加载空引导页
        emptyView = LayoutInflater.from(getBaseContext()).inflate(R.layout.head_view_activity_details_empty, null);

        lin_activity_details_input = generateView(R.id.lin_activity_details_input);

        //输入法弹起时让输入栏跟随可见区域底部
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Runs on every layout pass of the window. When the soft keyboard shrinks
                        // the visible frame, the input bar moves to sit just above it. For
                        // example, a visible bottom of 1200 px and a bar measured at 96 px give
                        // the bar a y of 1104.
                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        lin_activity_details_input.setY(r.bottom - lin_activity_details_input.getMeasuredHeight());
                    }
                });
        //主动弹出输入法
        edtActivityDetailsInput.setFocusable(true);
        // Together with requestFocus, this puts the caret in the input field as soon as the screen
        // opens.
        edtActivityDetailsInput.setFocusableInTouchMode(true);
        edtActivityDetailsInput.requestFocus();
    }

    /**
     * 初始化定制头布局
     */
    private View loadHeadView(final CCircleDTO headInfo) {
        // Builds the post header from headInfo. It also assigns every header view field and
        // creates commentDetailsFaceAdapter, so the loadData callback may use those fields only
        // after initData has called this.
        View headView = LayoutInflater.from(getBaseContext()).inflate(R.layout.head_view_activity_details, null);
        // Tapping the header outside its controls cancels a pending reply: the hint returns to the
        // default and the next comment goes to the post.
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtActivityDetailsInput.setHint("说点什么呢？");
                waitForCommentAtComment = null;
            }
        });
        ViewFindHelper headViewFindHelper = new ViewFindHelper(headView);
        tvHeadViewActivityDetailsCreateTime = headViewFindHelper.generateView(R.id.tvHeadViewActivityDetailsCreateTime);
        txtActivityDetailsAge = headViewFindHelper.generateView(R.id.txtActivityDetailsAge);
        imgHeadViewActivityDetailsSex = headViewFindHelper.generateView(R.id.imgHeadViewActivityDetailsSex);
        txt_act_details_head_note_title = headViewFindHelper.generateView(R.id.txt_act_details_head_note_title);
        gridActivityDetailsCommentPeople = headViewFindHelper.generateView(R.id.grid_activity_details_comment_people);
        linActivityDetailsNotePraise = headViewFindHelper.generateView(R.id.lin_activity_details_note_praise);
        imgHeadViewActivityDetailsCommentIsPraise = headViewFindHelper.generateView(R.id.img_head_view_activity_details_comment_isPraise);
        txtActivityDetailsCommentCount = headViewFindHelper.generateView(R.id.txt_activity_details_comment_count);
        txtActivityDetailsNickName = headViewFindHelper.generateView(R.id.txt_activity_details_nick_name);
        txtActivityDetailsTime = headViewFindHelper.generateView(R.id.txt_activity_details_time);
        txtActivityDetailsCommentContent = headViewFindHelper.generateView(R.id.txt_activity_details_comment_content);
        imgHeadVieActivityDetailsHeadIcon = headViewFindHelper.generateView(R.id.img_head_view_activity_details_head_icon);
        View includeActivityDetailsPhoto = headViewFindHelper.generateView(R.id.include_activity_details_photo);
        View includeActivityDetailsVideo = headViewFindHelper.generateView(R.id.include_activity_details_video);

        //解决GridView item 点击背景色为黑色
        gridActivityDetailsCommentPeople.setSelector(android.R.color.transparent);
        // The praise row, the count text and the author avatar all go to this activity's onClick,
        // which switches on the view id.
        linActivityDetailsNotePraise.setOnClickListener(this);

        txtActivityDetailsCommentCount.setOnClickListener(this);
        imgHeadVieActivityDetailsHeadIcon.setOnClickListener(this);
        //评论点赞用户列表
        commentDetailsFaceAdapter = new CirclePhotoBrowserAdapter(R.layout.item_activity_details_head_icon);
        // Avatar taps in this grid reach onItemClick, which tells them apart from input-photo taps
        // by the parent's id.
        gridActivityDetailsCommentPeople.setAdapter(commentDetailsFaceAdapter);
        commentDetailsFaceAdapter.setDefaultImageDrable(getResources().getDrawable(R.drawable.head_default));
        gridActivityDetailsCommentPeople.setOnItemClickListener(this);


        // The same formatted post time is shown both here and in txtActivityDetailsTime below.
        tvHeadViewActivityDetailsCreateTime.setText(DateUtils.createTimeFormate(headInfo.getTime()));

        txt_act_details_head_note_title.setText(headInfo.getTitle());
        txtActivityDetailsNickName.setText(headInfo.getName());
        txt_act_details_head_note_title.setVisibility(StringUtils.isBlank(headInfo.getTitle()) ? View.GONE : View.VISIBLE);
        txtActivityDetailsCommentContent.setText(headInfo.getContent());
        // A zero or negative count shows as empty text instead of a number. For example, 0 gives
        // "" and 5 gives "5".
        txtActivityDetailsCommentCount.setText(headInfo.getPoint_number() > 0 ? headInfo.getPoint_number() + "" : "");
        txtActivityDetailsTime.setText(DateUtils.createTimeFormate(headInfo.getTime()));
        Glide.with(this)
                .load(headInfo.getLogo())
                .dontAnimate()
                .placeholder(R.mipmap.ic_default_avatar)
                .into(imgHeadVieActivityDetailsHeadIcon);

        // The header always shows the photo include. Video is shown inside the same
        // StretchSudokuLayout through setVideoList, not through the separate video include.
        includeActivityDetailsVideo.setVisibility(View.GONE);
        includeActivityDetailsPhoto.setVisibility(View.VISIBLE);
        final StretchSudokuLayout layout = (StretchSudokuLayout) includeActivityDetailsPhoto.findViewById(R.id.layout_sudo_include);
        //图片的点击事件
        layout.setGroupItemClickListener(new SudokuLayout.onGroupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //如果是视频则跳转到播放界面，否则就是图片
                if (layout.isVideoView()) {
                    // Play mode depends on what the layout was filled with below. The video path
                    // and the post content are passed as the player's path and title.
                    Bundle bundle = new Bundle();
                    bundle.putString("video_path", headInfo.getVideo().getVideo());
                    bundle.putString("video_title", headInfo.getContent());
                    IntentUtils.skipActivity(BaseActivity.getCurrentActivity(), PlayerActivity.class, bundle);
                } else {
                    // The list is copied into an ArrayList because the intent extra needs that
                    // type. The tapped position lets the viewer open on that picture.
                    ArrayList<String> imageListNoteHeaderList = new ArrayList<>();
                    imageListNoteHeaderList.addAll(headInfo.getImage());
                    Intent imageCheckNoteHeaderIntent = new Intent(BaseActivity.getCurrentActivity(), ImgCheckActivity.class);
                    imageCheckNoteHeaderIntent.putStringArrayListExtra("images_path", imageListNoteHeaderList);
                    imageCheckNoteHeaderIntent.putExtra("image_position", position);
                    startActivity(imageCheckNoteHeaderIntent);
                }
            }
        });
        //有视频则显示视频，否则显示图片
        if (StringUtils.isNotBlank(headInfo.getVideo() == null ? null : headInfo.getVideo().getVideo())) {
            // This runs only when the video object exists and its path is non-blank. A null video
            // or a blank path falls to the image branch.
            layout.setVideoList(headInfo.getVideo().getVideo());
        } else {
            layout.setViewList(headInfo.getImage(), false);
        }
        return headView;
    }

    @Override
    protected void loadSkin() {
        // Each skin resource is looked up by name and resource type. The returned SkinResEO gives
        // both the Resources object and the id used to load the drawable or colour.
        SkinResEO mShareRes = ResourceManager.getInstance().getResThrowException("selector_share", "drawable");
        mTopBarCtb.setRightDrawable(mShareRes.getRes().getDrawable(mShareRes.getResId()));

        //顶部栏
        SkinResEO mTopBackRes = ResourceManager.getInstance().getResThrowException("bg_comm_topbar", "mipmap");
        mTopBarCtb.setTopBarDrawable(mTopBackRes.getRes().getDrawable(mTopBackRes.getResId()));

        SkinResEO mTitleColorRes = ResourceManager.getInstance().getResThrowException("comm_title", "color");
        mTopBarCtb.setTitleTextColor(mTitleColorRes.getRes().getColor(mTitleColorRes.getResId()));

        SkinResEO backSkinResEO = ResourceManager.getInstance().getResThrowException("selector_back", "drawable");
        mTopBarCtb.setLeftDrawable(backSkinResEO.getRes().getDrawable(backSkinResEO.getResId()));
    }

    @Override
    protected void addListener() {
        // IME actions from the input field go to onEditorAction, which posts the comment when the
        // action is send.
        edtActivityDetailsInput.setOnEditorActionListener(this);
        imgActivityDetailsAddPhoto.setOnClickListener(this);
        mTopBarCtb.setOnTopBarClickListener(new CommTopBar.OnTopBarClickListener() {
            @Override
            public void onLeftLayoutClick() {
                finish();
            }

            @Override
            public void onRightLayoutClick() {
                // The share dialog also serves as the post's menu. Report and delete are handled
                // here, and any other item is treated as a share target.
                ShareDialog shareDialog = new ShareDialog(BaseActivity.getCurrentActivity()).builder()
                        .setShareDailogItemClickListener(new ShareDialog.OnShareDailogItemClickListener() {
                            @Override
                            public void onItemClick(ShareDialog.ClickState state) {
                                switch (state) {
                                    case ACCUSATION:// 举报
                                        report();
                                        break;
                                    case DELETE:// 删除
                                        // Delete asks for confirmation first. Only the positive
                                        // button calls delete; the negative button just closes the
                                        // dialog.
                                        new AlertDialog.Builder(CircleDetailActivity.this)
                                                .setMessage("确定要删除吗？")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        delete();
                                                    }
                                                })
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                })
                                                .show();
                                        break;
                                    default:
                                        // Shares a link built from the post id, together with the
                                        // app's share title, share text and logo.
                                        SocialManager.getInstance(CircleDetailActivity.this,
                                                UIUtils.getString(R.string.share_title), UIUtils.getString(R.string.share_content),
                                                R.mipmap.ic_share_logo)
                                                .share(state, "http://share.example/Html/pageStart.html?id=" + noteCardInfo.getId());
                                        break;
                                }
                            }
                        });
                // EXIT is always hidden. DELETE is also hidden unless the logged-in user's uid
                // equals the post's uid, so only the author sees it.
                shareDialog.setViewHide(ShareDialog.ClickState.EXIT);
                L.e(TAG, "用户信息：" + new Gson().toJson(AuthCore.getAuthCore().getAuthinfo().getUser()));
                L.e(TAG, "帖子信息：" + new Gson().toJson(noteCardInfo));
                if (!AuthCore.getAuthCore().getAuthinfo().getUser().getUid().equals(noteCardInfo.getUid())) {
                    // 非本人帖子， 隐藏 删除的 选项
                    shareDialog.setViewHide(ShareDialog.ClickState.DELETE);
                }
                shareDialog.show();
            }
        });
        // Taps in the input photo grid go to onItemClick, which identifies them by the grid's id.
        gridActivityDetailsInputPhoto.setOnItemClickListener(this);
        //上拉加载更多监听
        listActivityDetailsComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // Pull-from-end is the only mode set in initData, so this listener only handles
            // load-more.
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no comments there is no last id to page from. The spinner is reset and
                // nothing is requested.
                if (!ListUtils.isNotEmpty(commentDetailsAdapter.getDatasource())) {//没有数据则不允许上拉加载
                    listActivityDetailsComment.onRefreshComplete();
                    L.e(TAG, "当前不允许上拉加载");
                    return;
                }
                L.e(TAG, "上拉加载更多");
                doAsync(null, new AsyncTaskUtils.Callable<LoadMoreAboutCircleRes>() {
                    @Override
                    public LoadMoreAboutCircleRes call() throws Exception {
                        // The id of the last loaded comment serves as the paging cursor and is
                        // sent together with the post id. For example, with comments c1 to c20
                        // loaded, c20's id is sent.
                        return new HStickAction().loadCircleDetailsCommentMore(commentDetailsAdapter.getDatasource().get(commentDetailsAdapter.getDatasource().size() - 1).id, noteCardInfo.getId());
                    }
                }, new AsyncTaskUtils.Callback<LoadMoreAboutCircleRes>() {
                    @Override
                    public void onCallback(final LoadMoreAboutCircleRes pCallbackValue) {
                        // The spinner is reset before the response is verified, so it stops even
                        // when the request fails.
                        listActivityDetailsComment.onRefreshComplete();
                        HttpUtils.verifyRes(pCallbackValue, new ResponseVerifyCallBackAdapterWithToast() {
                            @Override
                            public void doHttpSuccess() {
                                // Missing data leaves comment null. Either a null or an empty list
                                // triggers the "no more" toast.
                                List<CircleDetailsCommentEO> comment = null;
                                if (pCallbackValue.getData() != null) {
                                    comment = pCallbackValue.getData().comment;
                                }
                                commentDetailsAdapter.addEntity(comment);
                                if (!ListUtils.isNotEmpty(comment)) {
                                    T.show(getCurrentActivity(), "没有更多了o( ﾟoﾟ)==", Toast.LENGTH_SHORT);//显示没有更多了
                                }
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * 删除
     */
    private void delete() {
        // Connectivity is checked first; offline, only a toast is shown and nothing is sent.
        if (NetUtils.isConnected(this)) {
            // The dialog is created in the earliest step so it is visible before the background
            // delete starts.
            doAsync(new AsyncTaskUtils.CallEarliest<PostDeleteRes>() {
                        @Override
                        public void onCallEarliest() throws Exception {
                            mLoading = new DialogLoading(CircleDetailActivity.this).builder();
                            mLoading.show();
                        }
                    }
                    , new AsyncTaskUtils.Callable<PostDeleteRes>() {
                        @Override
                        public PostDeleteRes call() throws Exception {
                            // The post is identified by the circle kind code together with its id.
                            return mStickAction.deletePost(PostKind.Circle.getCode(),
                                    noteCardInfo.getId());
                        }
                    }, new AsyncTaskUtils.Callback<PostDeleteRes>() {
                        @Override
                        public void onCallback(final PostDeleteRes pCallbackValue) {
                            // The dialog is dismissed before verifying, so it closes on success,
                            // failure and error alike.
                            mLoading.dismiss();
                            HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                                @Override
                                public void doHttpSuccess() {
                                    //将删除完成后的通告发送出去以便其他界面刷新
                                    EventBus.getDefault().post(new PostDeleteEvent(PostKind.Circle.getCode(), null, noteCardInfo));
                                    // The activity finishes after the event is posted, so
                                    // listeners receive it before this screen closes.
                                    finish();
                                }

                                @Override
                                public void doHttpFailed() {
                                    // The failure toast fills the request_failed format string
                                    // with the response's code.
                                    T.showShort(String.format(UIUtils.getString(R.string.request_failed), pCallbackValue.getCode()));
                                }

                                @Override
                                public void doHttpError() {
                                    T.showShort(UIUtils.getString(R.string.request_error));
                                }
                            });
                        }
                    });
        } else {
            T.showShort(R.string.no_net);
        }
    }

    /**
     * 举报
     */
    private void report() {
        // Offers five fixed reasons. Each item sends the text of its string resource as the
        // reason, so the text sent matches the app's current resources.
        new ActionSheetDialog(this)
                .builder()
                .addSheetItem(UIUtils.getString(R.string.pornography), null,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                doReport(UIUtils.getString(R.string.pornography));
                            }
                        })
                .addSheetItem(UIUtils.getString(R.string.advertising), null,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                doReport(UIUtils.getString(R.string.advertising));
                            }
                        })
                .addSheetItem(UIUtils.getString(R.string.fraudulence), null,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                doReport(UIUtils.getString(R.string.fraudulence));
                            }
                        })
                .addSheetItem(UIUtils.getString(R.string.rumor), null,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                doReport(UIUtils.getString(R.string.rumor));
                            }
                        })
                .addSheetItem(UIUtils.getString(R.string.other), null,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                doReport(UIUtils.getString(R.string.other));
                            }
                        })
                .show();
    }

    /**
     * Reports this post using its lid and id, a null third argument and the chosen reason. Unlike
     * delete, no connectivity check is made before the request.
     */
    private void doReport(final String info) {
        doAsync(null, new AsyncTaskUtils.Callable<ReportRes>() {
            @Override
            public ReportRes call() throws Exception {
                // Uses the lid that loadData copied from the details response. For a post opened
                // by id only, that value is set only once that response has succeeded.
                return mUserAction.reportCircle(noteCardInfo.getLid(), noteCardInfo.getId(), null, info);
            }
        }, new AsyncTaskUtils.Callback<ReportRes>() {
            @Override
            public void onCallback(final ReportRes pCallbackValue) {
                HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                    @Override
                    public void doHttpSuccess() {
                        T.showShort("举报成功, 等待处理");
                    }

                    @Override
                    public void doHttpFailed() {
                        T.showShort("举报失败, 错误码: " + pCallbackValue.getCode() + " (╯‵□′)╯︵┻━┻");
                    }

                    @Override
                    public void doHttpError() {
                        T.showShort("举报异常 (╯‵□′)╯︵┻━┻");
                    }
                });
            }
        });
    }

    @Override
    protected void loadData() {
        // If either the intent or its extras is missing, the id is treated as absent.
        String notePostId = (getIntent() == null || getIntent().getExtras() == null) ? null :
                getIntent().getExtras().getString(NOTE_CARD_KEY);
        //只传入了Id时，先用Id建立帖子信息
        if (!StringUtils.isBlank(notePostId)) {
            // This minimal DTO holds only the id. Every other field is filled in when the details
            // response arrives.
            noteCardInfo = new CCircleDTO();
            noteCardInfo.setId(notePostId);
        } else {
            // Falls back to a whole CCircleDTO passed under the same key.
            noteCardInfo = (getIntent() == null || getIntent().getExtras() == null) ? null : (CCircleDTO) getIntent().getExtras()
                    .getSerializable(NOTE_CARD_KEY);
            if (noteCardInfo == null) {
                // Without an id or a DTO there is nothing to load, so the activity stops here with
                // this exception.
                throw new NullPointerException("贴子ID不允许为空");
            }
        }
        // 加载失败（如无网络）时输入栏、上拉加载也要用到这两个适配器，先于请求建立
        noteDetailsInputPhotoBrowserAdapter = new NoteDetailsInputPhotoBrowserAdapter();
        // The input photo adapter is attached at once. The comment adapter is only created here
        // and is attached to the list later, in initData.
        gridActivityDetailsInputPhoto.setAdapter(noteDetailsInputPhotoBrowserAdapter);
        commentDetailsAdapter = new CircleDetailsCommentAdapter();

        // No early step is given, so no loading dialog is shown for the first load.
        doAsync(null, new AsyncTaskUtils.Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Offline, the request is skipped and postDetailsRes is left unchanged.
                if (NetUtils.isConnected(H3yApp.getContext())) {
                    postDetailsRes = new HStickAction().queryCircleDetailsCommentList(noteCardInfo.getId());
                }
                return null;
            }
        }, new AsyncTaskUtils.Callback<Void>() {
            @Override
            public void onCallback(final Void pCallbackValue) {
                // The result is read from the field, not from the callback value, because the
                // background step always returns null.
                HttpUtils.verifyRes(postDetailsRes, new ResponseVerifyCallBackAdapterWithToast() {
                    @Override
                    public void doHttpSuccess() {
                        //数据覆盖
                        noteCardInfo.setName(postDetailsRes.getPostDetails().name);
                        noteCardInfo.setPoint_number(postDetailsRes.getPostDetails().point_number);
                        noteCardInfo.setLogo(postDetailsRes.getPostDetails().logo);
                        noteCardInfo.setUid(postDetailsRes.getPostDetails().uid);
                        noteCardInfo.setContent(postDetailsRes.getPostDetails().content);
                        // The id is overwritten too, so later requests, the share link and events
                        // all use the id the server returned.
                        noteCardInfo.setId(postDetailsRes.getPostDetails().id);
                        noteCardInfo.setImage(postDetailsRes.getPostDetails().image);
                        noteCardInfo.setTitle(postDetailsRes.getPostDetails().title);
                        noteCardInfo.setVideo(postDetailsRes.getPostDetails().video);
                        noteCardInfo.setTime(postDetailsRes.getPostDetails().time);
                        noteCardInfo.setComment_number(postDetailsRes.getPostDetails().comment_number);
                        noteCardInfo.setType(postDetailsRes.getPostDetails().type);
                        noteCardInfo.setLid(postDetailsRes.getPostDetails().lid);
                        noteCardInfo.setPreview_number(postDetailsRes.getPostDetails().preview_number);
                        // This must run after the overwrite and before the adapter calls below.
                        // initData builds the header from noteCardInfo, attaches
                        // commentDetailsAdapter, and creates commentDetailsFaceAdapter through
                        // loadHeadView. Calling setDatasource earlier would hit null adapters.
                        initData();
                        L.e(new Gson().toJson(postDetailsRes.getData()));
                        // Fills the comment list with the first page from the same response.
                        commentDetailsAdapter.setDatasource(postDetailsRes.getData());
                        // Praise avatars arrive as point DTOs and are converted to
                        // CircleDetailsFaceEO items before being added.
                        commentDetailsFaceAdapter.addEntity(formatPraiseHeadIconList(postDetailsRes.getPointState().logo));
                        // praiseState keeps the server's PraiseState code. The praise click reads it
                        // to decide whether the tap likes or unlikes.
                        praiseState = postDetailsRes.getPointState().whetherPoint;
                        // Called once praiseState holds the server's value, so the header icon
                        // shows the loaded state.
                        loadNotePraiseState();
                    }
                });
            }
        });
    }

    /**
     * 初始化 数据
     */
    private void initData() {
        // Order matters here: the post header is added first and the empty hint second, so the
        // hint appears below the post and above any comments.
        listActivityDetailsComment.getRefreshableView().addHeaderView(loadHeadView(noteCardInfo));
        listActivityDetailsComment.getRefreshableView().addHeaderView(emptyView);
        listActivityDetailsComment.getRefreshableView().setSelector(android.R.color.transparent);
        // Only pull-from-end is enabled, so the load-more handler in addListener is the only
        // refresh gesture.
        listActivityDetailsComment.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The adapter is attached after the headers are added, and it receives the post id next,
        // which it keeps for its rows.
        listActivityDetailsComment.setAdapter(commentDetailsAdapter);
        //记录贴子id
        commentDetailsAdapter.setNoteId(noteCardInfo.getId());
        // The empty hint is removed once the data source has at least one comment.
        commentDetailsAdapter.setItemChangeListener(new AbsBaseAdapter.ItemChangeListener() {
            @Override
            public void change() {
                if (commentDetailsAdapter.getDatasource().size() > 0) {
                    listActivityDetailsComment.getRefreshableView().removeHeaderView(emptyView);
                }
            }
        });
        commentDetailsAdapter.setCircleDetailCommentMulitItemClickListener(new CircleDetailsCommentAdapter.CircleDetailCommentMulitItemClickListener() {
            @Override
            public void onLongClick(View view, int position) {
                // The position indexes the data source directly, with no header offset applied.
                final CircleDetailsCommentEO mCurrComment = commentDetailsAdapter.getDatasource().get(position);
                EditorDialog mEditor = new EditorDialog(CircleDetailActivity.this).builder();
                // 只有自己的评论才可以删除
                if (mCurrComment.uid.equals(AuthCore.getAuthCore().getAuthinfo().getUser().getUid())) {
                    // This item is added only when the comment's uid equals the logged-in user's
                    // uid; the copy item below is added for every comment.
                    mEditor.addSheet(getString(R.string.comment_delete), new EditorDialog.OnItemSheetClickListener() {
                        @Override
                        public void onItemClick() {
                            L.d(TAG, String.format("删除帖子id: %s 中的评论id: %s", mCurrComment.id, noteCardInfo.getId()));
                            deleteComment(mCurrComment);
                        }
                    });
                }
                // Copies only the comment's text; its images are not copied.
                mEditor.addSheet(getString(R.string.comment_copy), new EditorDialog.OnItemSheetClickListener() {
                    @Override
                    public void onItemClick() {
                        L.d(TAG, String.format("复制的帖子内容：%s", mCurrComment.content));
                        //兼容api 11
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // From API 11 the content ClipboardManager is used, and below that the
                            // older text ClipboardManager. Both are fetched through the
                            // application context.
                            android.content.ClipboardManager cmb = (android.content.ClipboardManager) H3yApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(mCurrComment.content);
                        } else {
                            //兼容api9
                            ClipboardManager cmb = (ClipboardManager) H3yApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(mCurrComment.content);
                        }
                    }
                }).show();
            }

            @Override
            public void onItemViewClick(View v, int position) {
                // This guard keeps an empty list from being indexed.
                if (commentDetailsAdapter.getDatasource().size() > 0) {
                    L.e(TAG, "Item点击位置" + position);
                    // Records the reply target. The next send passes it to postComment and copies
                    // its name into the new comment's reply field.
                    waitForCommentAtComment = commentDetailsAdapter.getDatasource().get(position);
                    KeyBoardUtils.openKeybord(edtActivityDetailsInput, BaseActivity.getCurrentActivity());
                    edtActivityDetailsInput.setHint("回复 @ " + waitForCommentAtComment.name);
                }
            }

            @Override
            public void onPhotoItemClick(int itemPosition, AdapterView<?> parent, View view, int position, long id) {
                L.e(TAG, "图片点击位置" + position);
                // Copies the tapped comment's images into an ArrayList for the viewer, which opens
                // at the tapped photo.
                ArrayList<String> photoList = new ArrayList<>();
                photoList.addAll(commentDetailsAdapter.getDatasource().get(itemPosition).image);
                Intent imageCheckNoteHeaderIntent = new Intent(BaseActivity.getCurrentActivity(), ImgCheckActivity.class);
                imageCheckNoteHeaderIntent.putStringArrayListExtra("images_path", photoList);
                imageCheckNoteHeaderIntent.putExtra("image_position", position);
                // The viewer is started from the application context, not from this activity, and
                // Android allows that only with FLAG_ACTIVITY_NEW_TASK.
                imageCheckNoteHeaderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                L.e("imageCheckNoteHeaderIntent", "总图片：" + photoList.size() + "-点击pos：" + position);
                H3yApp.getContext().startActivity(imageCheckNoteHeaderIntent);
            }

            @Override
            public void onHeadIconClick(int position) {
                Bundle mBundle = new Bundle();
                // The commenter's uid goes under the same "s_bundle_profile" key used for the
                // author avatar and the praise avatars.
                mBundle.putSerializable("s_bundle_profile", commentDetailsAdapter.getDatasource().get(position).uid);
                Intent intent = new Intent(BaseActivity.getCurrentActivity(), ProfilesActivity.class);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 删除评论
     */
    private void deleteComment(final CircleDetailsCommentEO mCurrComment) {
        // Offline, only a toast is shown and no request is made.
        if (NetUtils.isConnected(this)) {
            doAsync(null, new AsyncTaskUtils.Callable<CommentDeleteRes>() {
                @Override
                public CommentDeleteRes call() throws Exception {
                    // The comment is identified by the circle kind code, the post id and the
                    // comment's own id.
                    return mStickAction.deleteComment(PostKind.Circle.getCode(), noteCardInfo.getId(), mCurrComment.id);
                }
            }, new AsyncTaskUtils.Callback<CommentDeleteRes>() {
                @Override
                public void onCallback(CommentDeleteRes pCallbackValue) {
                    // Only success is handled in this callback: the same object is removed from
                    // the adapter.
                    HttpUtils.verifyResOnMainThread(pCallbackValue, new HttpUtils.ResponseCommCallback() {
                        @Override
                        public void doHttpSuccess() {
                            commentDetailsAdapter.remove(mCurrComment);
                        }
                    });
                }
            });
        } else {
            T.showShort(R.string.no_net);
        }
    }


    @Override
    public void onClick(View v) {
        // Handles the add-photo button, the author avatar and the praise row. Any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.img_activity_details_add_photo://选择照片按钮
                // With images already selected, the button switches between the keyboard and the
                // selected-images grid. With none selected, it opens the album picker.
                if (ListUtils.isNotEmpty(noteDetailsInputPhotoBrowserAdapter.getDatasource())) {
                    if (gridActivityDetailsInputPhoto.getVisibility() == View.VISIBLE) {
                        L.e("弹出输入法");
                        KeyBoardUtils.openKeybord(edtActivityDetailsInput, getBaseContext());
                        gridActivityDetailsInputPhoto.setVisibility(View.GONE);
                    } else {
                        L.e("关闭输入法");
                        KeyBoardUtils.closeKeybord(edtActivityDetailsInput, getBaseContext());
                        gridActivityDetailsInputPhoto.setVisibility(View.VISIBLE);
                    }
                } else {//数据为空，进入选择页面
                    L.e("添加图片");
                    // Passes the current selection and the number 4 to ImageCheckManager before
                    // opening the picker. onActivityResult reads the result back from the manager.
                    ImageCheckManager.getImageCheckManager().setHasCheckImaList(noteDetailsInputPhotoBrowserAdapter.getDatasource(), 4);
                    Intent photoPickerIntent = new Intent(getCurrentActivity(), AlbumSelecterActivity.class);
                    // Request code 0 here and the RequestCode constant in onItemClick both arrive
                    // at onActivityResult, which does not check the code.
                    startActivityForResult(photoPickerIntent, 0);
                }
                break;
            case R.id.img_head_view_activity_details_head_icon://点击头像 进入他人中心
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("s_bundle_profile", noteCardInfo.getUid());
                Intent intent = new Intent(getCurrentActivity(), ProfilesActivity.class);
                intent.putExtras(mBundle);
                startActivity(intent);
                break;
            case R.id.lin_activity_details_note_praise://点赞
                // Starts from the current count: praising adds one and unpraising subtracts one.
                // For example, a count of 7 that is already praised becomes 6 and the icon turns
                // unchecked.
                int praise = noteCardInfo.getPoint_number();
                switch (PraiseState.getAppType(praiseState)) {
                    case HasPraise://取消点赞
                        praise--;
                        // State and icon change at once, before the server answers;
                        // changePraiseState does not undo them.
                        praiseState = PraiseState.NonePraise.getCode();
                        changePraiseState(PraiseState.NonePraise);
                        //从赞列表移除自己
                        List<CircleDetailsFaceEO> praiseList = new ArrayList<>();
                        // Keeps every avatar except the current user's. For example, [A, me, B]
                        // becomes [A, B].
                        for (CircleDetailsFaceEO circleDetailsFaceEntity : commentDetailsFaceAdapter.getDatasource()) {
                            if (!circleDetailsFaceEntity.getUid().equals(AuthCore.getAuthCore().getAuthinfo().getUser().getUid())) {
                                praiseList.add(circleDetailsFaceEntity);
                            }
                        }
                        commentDetailsFaceAdapter.clear();
                        commentDetailsFaceAdapter.setDatasource(praiseList);
                        // postLikeEvent also lowers noteCardInfo's count by one before posting.
                        // The setPoint_number(praise) call below then writes the same value.
                        postLikeEvent(false);
                        break;
                    default://点赞
                        praise++;
                        praiseState = PraiseState.HasPraise.getCode();
                        changePraiseState(PraiseState.HasPraise);
                        //添加自己到赞列表
                        CircleDetailsFaceEO circleDetailsFaceDTO = new CircleDetailsFaceEO();
                        // The current user's avatar and uid are put at the top of the praise list
                        // so the change shows at once.
                        circleDetailsFaceDTO.setLogo(AuthCore.getAuthCore().getAuthinfo().getUser().getAvatar());
                        circleDetailsFaceDTO.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
                        commentDetailsFaceAdapter.addTopEntity(circleDetailsFaceDTO);
                        // Raises noteCardInfo's count by one and posts it; this equals praise,
                        // which is stored again below.
                        postLikeEvent(true);
                        break;
                }
                // This runs after praiseState has been switched, so the icon and count colour show the
                // new state.
                loadNotePraiseState();
                noteCardInfo.setPoint_number(praise);
                // Here the count is written as a number even when it is 0.
                txtActivityDetailsCommentCount.setText(praise + "");
                break;
            default:
                break;
        }
    }

    // 赞
    private void postLikeEvent(boolean isLike) {
        // Moves the shared count one step in the direction of isLike. It then posts noteCardInfo
        // in a CLikeOrCommentEvent so other screens can update.
        int likeCount = noteCardInfo.getPoint_number();
        noteCardInfo.setPoint_number(isLike ? ++likeCount : --likeCount);
        EventBus.getDefault().post(new CLikeOrCommentEvent(noteCardInfo));
    }

    //点赞动作, 仅做请求,不做任何操作
    private DialogLoading httpRequestDialog;

    private void changePraiseState(final PraiseState targetPraiseState) {
        // Shows a loading dialog first, then sends the target praise code for this post in the
        // background, and dismisses the dialog when the call returns.
        doAsync(new AsyncTaskUtils.CallEarliest<Object>() {
            @Override
            public void onCallEarliest() throws Exception {
                httpRequestDialog = new DialogLoading(BaseActivity.getCurrentActivity()).builder();
                httpRequestDialog.show();
            }
        }, new AsyncTaskUtils.Callable<Object>() {
            @Override
            public CiecleDetailsPraiseRes call() throws Exception {
                // The response is returned but never examined, so the state the caller already set
                // on screen stays as it is.
                return new HStickAction().praiseNote(noteCardInfo.getId(), targetPraiseState.getCode());
            }
        }, new AsyncTaskUtils.Callback<Object>() {
            @Override
            public void onCallback(final Object pCallbackValue) {
                httpRequestDialog.dismiss();
            }
        });
    }

    private void loadNotePraiseState() {
        // HasPraise shows the checked icon and the 0xff4343 colour. Every other state shows the
        // unchecked icon and the unchecked colour.
        switch (PraiseState.getAppType(praiseState)) {
            case HasPraise:
                imgHeadViewActivityDetailsCommentIsPraise.setImageResource(R.mipmap.details_check);
                txtActivityDetailsCommentCount.setTextColor(getResources().getColor(R.color.color_ff4343));
                break;
            default:
                imgHeadViewActivityDetailsCommentIsPraise.setImageResource(R.mipmap.details_uncheck);
                txtActivityDetailsCommentCount.setTextColor(getResources().getColor(R.color.details_note_praise_unchecked));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The keyboard is closed and the add-photo icon is set whatever the result.
        KeyBoardUtils.closeKeybord(edtActivityDetailsInput, getCurrentActivity());
        edtActivityDetailsInput.setFocusable(true);
        imgActivityDetailsAddPhoto.setImageResource(R.mipmap.add_photo_check);
        // Null data leaves the current selection and the grid unchanged.
        if (data != null) {
            List<String> dataRes = ImageCheckManager.getImageCheckManager().getHasCheckImaList();
            // The grid is hidden when the list is null or empty. For example, three paths make it
            // visible.
            gridActivityDetailsInputPhoto.setVisibility(dataRes == null || dataRes.size() == 0 ? View.GONE : View.VISIBLE);
            noteDetailsInputPhotoBrowserAdapter.setDatasource(dataRes);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids send their taps here, and they are told apart by the parent view's id.
        switch (parent.getId()) {
            case R.id.grid_activity_details_input_photo://已选图片列表
                // A position equal to the selection size is one past the last image, so that cell
                // opens the picker again; smaller positions preview. For example, with 2 images,
                // position 2 opens the picker and position 1 previews the second image.
                if (position == noteDetailsInputPhotoBrowserAdapter.getDatasource().size()) {
                    ImageCheckManager.getImageCheckManager().setHasCheckImaList(noteDetailsInputPhotoBrowserAdapter.getDatasource(), 4);
                    Intent photoPickerIntent = new Intent(getCurrentActivity(), AlbumSelecterActivity.class);
                    startActivityForResult(photoPickerIntent, RequestCode.ACTCIRCLEDETAILS_TO_ACTPHOTOPICKER);
                } else {//查看选择的图片
                    Intent imageCheckSelectPhotoListIntent = new Intent(getCurrentActivity(), ImgCheckActivity.class);
                    temp = new ArrayList<>();
                    temp.addAll(noteDetailsInputPhotoBrowserAdapter.getDatasource());
                    imageCheckSelectPhotoListIntent.putStringArrayListExtra("images_path", temp);
                    imageCheckSelectPhotoListIntent.putExtra("image_position", position);
                    startActivity(imageCheckSelectPhotoListIntent);
                }
                break;
            case R.id.grid_activity_details_comment_people:// 进入他人中心或者我的中心
                L.e(TAG, "点击头像，用户信息为：" + new Gson().toJson(commentDetailsFaceAdapter.getDatasource().get(position)));
                String userID = ((CircleDetailsFaceEO) commentDetailsFaceAdapter.getDatasource().get(position)).getUid();
                // An avatar with a blank uid opens nothing.
                if (StringUtils.isNotBlank(userID)) {
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("s_bundle_profile", userID);
                    Intent intent = new Intent(getCurrentActivity(), ProfilesActivity.class);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //获取文本内容，不为空时才调用上传api
        boolean handled = true;
        // Blank input is rejected with a toast for any action, and false is returned so the action
        // is left unhandled.
        if (StringUtils.isBlank(edtActivityDetailsInput.getText().toString())) {
            T.show(getCurrentActivity(), "评论内容不允许为空", Toast.LENGTH_SHORT);
            handled = false;
        } else if (actionId == EditorInfo.IME_ACTION_SEND) {
            // Only the send action builds and posts a comment. Other actions return false.
            entity = new CircleDetailsCommentEO();
            entity.content = edtActivityDetailsInput.getText().toString();
            // The comment gets the local clock time for display. Name, uid, age, avatar and
            // visibility come from the logged-in user.
            entity.time = System.currentTimeMillis();
            entity.name = AuthCore.getAuthCore().getAuthinfo().getUser().getNickName();
            entity.uid = AuthCore.getAuthCore().getAuthinfo().getUser().getUid();
            entity.age = String.valueOf(AuthCore.getAuthCore().getAuthinfo().getUser().getBornTime());
            // to is 0 when the user's isShown is true, and 1 otherwise.
            entity.to = AuthCore.getAuthCore().getAuthinfo().getUser().isShown() ? 0 : 1;
            List<String> uploadList = new ArrayList<>();
            // The paths are copied into a new list, so clearing the input adapter after success
            // leaves the comment's images intact.
            uploadList.addAll(noteDetailsInputPhotoBrowserAdapter.getDatasource());
            entity.image = uploadList;
            entity.logo = AuthCore.getAuthCore().getAuthinfo().getUser().getAvatar();
            // reply holds the target comment's name, or null for a comment on the post.
            entity.reply = waitForCommentAtComment != null ? waitForCommentAtComment.name : null;
            httpRequestForPostComment(entity, waitForCommentAtComment);
            // The field, hint and photo grid are reset right away, before the server replies.
            edtActivityDetailsInput.setText("");
            edtActivityDetailsInput.setHint("说点什么呢？");
            gridActivityDetailsInputPhoto.setVisibility(View.GONE);
            KeyBoardUtils.closeKeybord(edtActivityDetailsInput, getBaseContext());
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * 上传评论
     */
    private void httpRequestForPostComment(final CircleDetailsCommentEO entity, final CircleDetailsCommentEO refCircleDetailsComment) {
        doAsync(null, new AsyncTaskUtils.Callable<CircleDetailsCommentPostRes>() {
            @Override
            public CircleDetailsCommentPostRes call() throws Exception {
                // Sends the post id, the comment and the reply target, which may be null.
                return new HStickAction().postComment(noteCardInfo.getId(), entity, refCircleDetailsComment);
            }
        }, new AsyncTaskUtils.Callback<CircleDetailsCommentPostRes>() {
            @Override
            public void onCallback(final CircleDetailsCommentPostRes pCallbackValue) {
                HttpUtils.verifyRes(pCallbackValue, new ResponseVerifyCallBackAdapterWithToast() {
                    @Override
                    public void doHttpSuccess() {
                        L.e(TAG, "httpRequestPostComment:把数据加载至适配器");
                        // The returned data becomes the comment id, which a later long-press
                        // delete sends to the server.
                        entity.id = pCallbackValue.getData();
                        commentDetailsAdapter.addTopEntity(entity);
                        // The reply target and the selected images are cleared only on success;
                        // after a failure they are kept for the next send.
                        waitForCommentAtComment = null;
                        noteDetailsInputPhotoBrowserAdapter.clear();
                        postCommentEvent();
                    }
                });
            }
        });
    }

    private void postCommentEvent() {
        // Raises the shared comment count by one and posts the post object so other screens
        // update.
        int commentCount = noteCardInfo.getComment_number();
        noteCardInfo.setComment_number(++commentCount);
        EventBus.getDefault().post(new CLikeOrCommentEvent(noteCardInfo));
    }

    /**
     * Maps each point DTO's LOGO and UID onto a new CircleDetailsFaceEO, keeping the order. An
     * empty list gives an empty result; rowList must not be null, because the loop reads it
     * directly.
     */
    private List<CircleDetailsFaceEO> formatPraiseHeadIconList(List<QueryCircleDetailsCommentRes.CircleDetailPointDTO> rowList) {
        List<CircleDetailsFaceEO> circleDetailsFaceEOList = new ArrayList<>();
        for (QueryCircleDetailsCommentRes.CircleDetailPointDTO circleDetailPointDTO : rowList) {
            CircleDetailsFaceEO circleDetailsFaceEO = new CircleDetailsFaceEO();
            circleDetailsFaceEO.setLogo(circleDetailPointDTO.LOGO);
            circleDetailsFaceEO.setUid(circleDetailPointDTO.UID);
            circleDetailsFaceEOList.add(circleDetailsFaceEO);
        }
        return circleDetailsFaceEOList;
    }
}
