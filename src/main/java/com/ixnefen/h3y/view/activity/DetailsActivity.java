/*
 * Shows one wormhole post, received as a serialized PostsDTO in the launching intent. The post's
 * header sits on top of a comment list that loads more when pulled up from the end. From here the
 * user can like, comment or reply with photos, share, report or delete. loadData builds the header
 * and adapters from views that initView has already looked up, then fetches the comments on a
 * worker through doAsync. The like, comment and reply handlers then share two pieces of state:
 * noteCardInfo, which is changed in place and broadcast on EventBus as a LikeOrCommentEvent, and
 * waitForCommentAtComment, the reply target. Picked photos pass through the ImageCheckManager
 * singleton, which both the picker launch and onActivityResult use.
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
import com.ixnefen.h3y.common.enums.GenderType;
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
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.event.LikeOrCommentEvent;
import com.ixnefen.h3y.core.event.PostDeleteEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.action.HStickAction;
import com.ixnefen.h3y.data.web.action.StudentAction;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.dto.CommentDetailsDTO;
import com.ixnefen.h3y.data.web.dto.PostsDTO;
import com.ixnefen.h3y.data.web.dto.UserDTO;
import com.ixnefen.h3y.data.web.dto.WormUserDTO;
import com.ixnefen.h3y.data.web.models.response.CommentDeleteRes;
import com.ixnefen.h3y.data.web.models.response.LoadMoreWormCommentRes;
import com.ixnefen.h3y.data.web.models.response.PostCommentRes;
import com.ixnefen.h3y.data.web.models.response.PostDeleteRes;
import com.ixnefen.h3y.data.web.models.response.PostDetailsRes;
import com.ixnefen.h3y.data.web.models.response.ReportRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.adapter.CommentDetailsAdapter;
import com.ixnefen.h3y.view.adapter.NoteDetailsInputPhotoBrowserAdapter;
import com.ixnefen.h3y.view.adapter.NoteDetailsPhotoAdapter;
import com.ixnefen.h3y.view.adapter.PhotoBrowserAdapter;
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
 * Description: 虫洞的详情页面
 */
public class DetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    /**
     * Intent extra key under which the caller puts the serialized PostsDTO. loadData does nothing
     * at all when it is missing, so every adapter below stays null.
     */
    public static final String NOTE_CARD_KEY = "NOTE_CARD_ID_KEY";
    private static final String TAG = DetailsActivity.class.getSimpleName();

    private PullToRefreshListView listActivityDetailsComment;
    private EditText edtActivityDetailsInput;
    private ImageView imgActivityDetailsAddPhoto;
    private CommTopBar mTopBarCtb;
    private View descNoteView;
    private ImageView imgHeadViewActivityDetailsSex;
    private TextView txtActivityDetailsAge;
    private TextView txt_act_details_head_note_title;
    private GridView gridActivityDetailsCommentPeople;
    private LinearLayout linActivityDetailsNotePraise;
    private ImageView imgHeadViewActivityDetailsCommentIsPraise;
    private TextView txtActivityDetailsCommentCount;
    private TextView txtActivityDetailsNickName;
    private TextView txtActivityDetailsCommentContent;
    private TextView tvHeadViewActivityDetailsCreateTime;
    private TextView txtActivityDetailsTime;
    private RoundedImageView imgHeadVieActivityDetailsHeadIcon;
    private LinearLayout lin_activity_details_input;

    private GridView gridActivityDetailsInputPhoto;
    /**
     * The post being shown. Like and comment handlers change its Dz, Point, PointUserLogo and
     * Comment fields in place, then post it in a LikeOrCommentEvent so other screens can refresh.
     */
    private PostsDTO noteCardInfo;
    //用来存储post后的评论信息
    private CommentDetailsDTO entity;
    /**
     * Photos attached to the comment being written. Its data source seeds the picker, fills the
     * input grid and is copied into the outgoing comment's Image list.
     */
    private NoteDetailsInputPhotoBrowserAdapter noteDetailsInputPhotoBrowserAdapter;
    private CommentDetailsAdapter commentDetailsAdapter;
    /**
     * Avatars of users who liked the post. Entries may be UserDTO or WormUserDTO objects, which is
     * why the click and unlike code test the type with instanceof.
     */
    private PhotoBrowserAdapter commentDetailsFaceAdapter;
    private NoteDetailsPhotoAdapter commentDetailsPhotoAdapter;
    /**
     * Written on the worker thread in loadData and read in its callback on completion. It is
     * assigned only when the network check passes.
     */
    private PostDetailsRes postDetailsRes;
    /**
     * Loading dialog shown around the like/unlike request; mLoading plays the same role for post
     * deletion.
     */
    private DialogLoading httpRequestDialog;
    private DialogLoading mLoading;
    //记录点击评论item时的信息,记录着回复对象
    private CommentDetailsDTO waitForCommentAtComment;
    /**
     * Copy of the input photos handed to the image viewer, since putStringArrayListExtra needs an
     * ArrayList.
     */
    private ArrayList<String> temp;
    //空白的头部
    private View emptyView;

    //举报
    private UserAction mUserAction = new UserAction();
    //删除帖子、评论
    private HStickAction mStickAction = new HStickAction();


    @Override
    protected void initView() {
        // Views that the rest of the activity reads are looked up here. The post header and the
        // empty placeholder are inflated but not attached; loadData adds them to the list.
        setContentView(R.layout.activity_details);
        listActivityDetailsComment = (PullToRefreshListView) findViewById(R.id.list_activity_details_comment);
        edtActivityDetailsInput = (EditText) findViewById(R.id.edt_activity_details_input);
        imgActivityDetailsAddPhoto = (ImageView) findViewById(R.id.img_activity_details_add_photo);
        mTopBarCtb = (CommTopBar) findViewById(R.id.ctb_activity_details_header);
        // Inflated with a null parent because it is added later as a ListView header view;
        // loadHeadView binds its children.
        descNoteView = LayoutInflater.from(getBaseContext()).inflate(R.layout.head_view_activity_details, null);
        // Placeholder header shown while there are no comments. The adapter's change listener
        // removes it once comments exist.
        emptyView = LayoutInflater.from(getBaseContext()).inflate(R.layout.head_view_activity_details_empty, null);
        gridActivityDetailsInputPhoto = (GridView) findViewById(R.id.grid_activity_details_input_photo);
        lin_activity_details_input = generateView(R.id.lin_activity_details_input);
        // Runs on every layout pass of the window, including when the soft keyboard opens or
        // closes. It pins the input bar to the bottom of the visible frame; for example, with
        // rect.bottom 1200 and a bar 150 high, the bar's y becomes 1050, just above the keyboard.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                L.e(TAG, "当前绘制页面顶部的高度：" + rect.top);
                lin_activity_details_input.setY(rect.bottom - lin_activity_details_input.getMeasuredHeight());

            }
        });

        // Focuses the comment box when the screen opens.
        edtActivityDetailsInput.setFocusable(true);
        edtActivityDetailsInput.setFocusableInTouchMode(true);
        edtActivityDetailsInput.requestFocus();
    }


    /**
     * Binds the post header from headInfo and returns the same descNoteView instance. Gender, age
     * and the create-time row are read from noteCardInfo rather than headInfo; loadData passes the
     * same object, so they agree.
     */
    private View loadHeadView(final PostsDTO headInfo) {
        View headView = descNoteView;
        // Tapping anywhere on the header clears the reply target and restores the default hint, so
        // the next send comments on the post itself.
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtActivityDetailsInput.setHint("说点什么呢？");
                waitForCommentAtComment = null;
            }
        });
        tvHeadViewActivityDetailsCreateTime = (TextView) headView.findViewById(R.id.tvHeadViewActivityDetailsCreateTime);
        imgHeadViewActivityDetailsSex = (ImageView) headView.findViewById(R.id.imgHeadViewActivityDetailsSex);
        txtActivityDetailsAge = (TextView) headView.findViewById(R.id.txtActivityDetailsAge);
        txt_act_details_head_note_title = (TextView) headView.findViewById(R.id.txt_act_details_head_note_title);
        gridActivityDetailsCommentPeople = (GridView) headView.findViewById(R.id.grid_activity_details_comment_people);
        gridActivityDetailsCommentPeople.setSelector(android.R.color.transparent);
        linActivityDetailsNotePraise = (LinearLayout) headView.findViewById(R.id.lin_activity_details_note_praise);
        imgHeadViewActivityDetailsCommentIsPraise = (ImageView) headView.findViewById(R.id.img_head_view_activity_details_comment_isPraise);
        // The praise row and the count text both route to onClick's
        // lin_activity_details_note_praise case only when the row is tapped; the count's id is not
        // handled there.
        linActivityDetailsNotePraise.setOnClickListener(this);
        txtActivityDetailsCommentCount = (TextView) headView.findViewById(R.id.txt_activity_details_comment_count);
        txtActivityDetailsCommentCount.setOnClickListener(this);
        txtActivityDetailsNickName = (TextView) headView.findViewById(R.id.txt_activity_details_nick_name);
        txtActivityDetailsTime = (TextView) headView.findViewById(R.id.txt_activity_details_time);
        txtActivityDetailsCommentContent = (TextView) headView.findViewById(R.id.txt_activity_details_comment_content);
        imgHeadVieActivityDetailsHeadIcon = (RoundedImageView) headView.findViewById(R.id.img_head_view_activity_details_head_icon);
        View includeActivityDetailsVideo = headView.findViewById(R.id.include_activity_details_video);
        View includeActivityDetailsPhoto = headView.findViewById(R.id.include_activity_details_photo);
        imgHeadVieActivityDetailsHeadIcon.setOnClickListener(this);
        // Paints the heart icon and count color from noteCardInfo's Dz code.
        loadNotePraiseState(false);
        commentDetailsFaceAdapter = new PhotoBrowserAdapter(R.layout.item_activity_details_head_icon);
        gridActivityDetailsCommentPeople.setAdapter(commentDetailsFaceAdapter);
        gridActivityDetailsCommentPeople.setOnItemClickListener(this);
        // The likers' avatar list comes straight from the post DTO; later like toggles replace it
        // through the same adapter.
        commentDetailsFaceAdapter.setDatasource(headInfo.getPointUserLogo());
        commentDetailsFaceAdapter.setDefaultImageDrable(getResources().getDrawable(R.drawable.head_default));
        tvHeadViewActivityDetailsCreateTime.setText(DateUtils.createTimeFormate(noteCardInfo.getTime()));
        // GenderType maps the raw sex value; any value other than Female or Male gets the
        // unknown-gender icon.
        switch (GenderType.getGenderType(noteCardInfo.getSex())) {
            case Female:
                imgHeadViewActivityDetailsSex.setImageResource(R.mipmap.ic_wormhole_gender_female);
                break;
            case Male:
                imgHeadViewActivityDetailsSex.setImageResource(R.mipmap.ic_wormhole_gender_male);
                break;
            default:
                imgHeadViewActivityDetailsSex.setImageResource(R.mipmap.ic_wormhole_gender_donotknow);
                break;
        }
        txtActivityDetailsAge.setText(noteCardInfo.getVisibleAge());
        txtActivityDetailsNickName.setText(headInfo.getFullName());
        txt_act_details_head_note_title.setVisibility(View.GONE);
        // Blank or null text hides the content view instead of leaving an empty gap.
        txtActivityDetailsCommentContent.setVisibility(StringUtils.isBlank(headInfo.getNEWS()) ? View.GONE : View.VISIBLE);
        txtActivityDetailsCommentContent.setText(headInfo.getNEWS());
        // The like count shows only when positive. A count of 0 shows an empty string here,
        // whereas onClick later writes "0".
        txtActivityDetailsCommentCount.setText(headInfo.getPoint() > 0 ? headInfo.getPoint() + "" : "");
        txtActivityDetailsTime.setText(DateUtils.createTimeFormate(headInfo.getTime()));
        Glide.with(this).load(headInfo.getLogo()).dontAnimate().placeholder(R.mipmap.ic_default_avatar).into(imgHeadVieActivityDetailsHeadIcon);

        // The video include is always hidden; both video and photos are shown through the photo
        // include's sudoku layout.
        includeActivityDetailsVideo.setVisibility(View.GONE);
        includeActivityDetailsPhoto.setVisibility(View.VISIBLE);
        final StretchSudokuLayout layout = (StretchSudokuLayout) includeActivityDetailsPhoto.findViewById(R.id.layout_sudo_include);
        // A click on the media grid opens the player when the layout holds a video, passing the
        // video path and the post text as title. Otherwise it opens ImgCheckActivity at the tapped
        // image's position.
        layout.setGroupItemClickListener(new SudokuLayout.onGroupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (layout.isVideoView()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("video_path", headInfo.getVideo());
                    bundle.putString("video_title", headInfo.getNEWS());
                    IntentUtils.skipActivity(getCurrentActivity(), PlayerActivity.class, bundle);
                } else {
                    // Copied into an ArrayList because putStringArrayListExtra accepts only that
                    // type.
                    ArrayList<String> imageListNoteHeaderList = new ArrayList<>();
                    imageListNoteHeaderList.addAll(headInfo.getImage());
                    Intent imageCheckNoteHeaderIntent = new Intent(getCurrentActivity(), ImgCheckActivity.class);
                    imageCheckNoteHeaderIntent.putStringArrayListExtra("images_path", imageListNoteHeaderList);
                    imageCheckNoteHeaderIntent.putExtra("image_position", position);
                    startActivity(imageCheckNoteHeaderIntent);
                }
            }
        });
        // A non-blank video wins over images. When the post has neither, the layout is left empty.
        if (StringUtils.isNotBlank(headInfo.getVideo())) {
            layout.setVideoList(headInfo.getVideo());
        } else if (ListUtils.isNotEmpty(headInfo.getImage())) {
            layout.setViewList(headInfo.getImage(), false);
        }

        return headView;
    }

    @Override
    protected void loadSkin() {
        //设置topbar背景
        SkinResEO mTopBackRes = ResourceManager.getInstance().getResThrowException(
                "bg_comm_topbar", "mipmap");
        // Each skin entry is looked up by resource name and type. The returned SkinResEO carries
        // both the Resources object and the id needed to resolve the drawable or color.
        mTopBarCtb.setTopBarDrawable(mTopBackRes.getRes().getDrawable(mTopBackRes.getResId()));
        //设置topbar标题颜色
        SkinResEO mTitleColorRes = ResourceManager.getInstance().getResThrowException(
                "comm_title", "color");
        mTopBarCtb.setTitleTextColor(mTitleColorRes.getRes().getColor(mTitleColorRes.getResId()));
        SkinResEO backSkinResEO = ResourceManager.getInstance().getResThrowException(
                "selector_back",
                "drawable");
        mTopBarCtb.setLeftDrawable(backSkinResEO.getRes().getDrawable(backSkinResEO.getResId()));
        SkinResEO mShareRes = ResourceManager.getInstance().getResThrowException(
                "selector_share",
                "drawable");
        mTopBarCtb.setRightDrawable(mShareRes.getRes().getDrawable(mShareRes.getResId()));
    }

    @Override
    protected void addListener() {
        // Pressing the keyboard action key in the input triggers onEditorAction, which sends the
        // comment.
        edtActivityDetailsInput.setOnEditorActionListener(this);
        imgActivityDetailsAddPhoto.setOnClickListener(this);
        mTopBarCtb.setOnTopBarClickListener(new CommTopBar.OnTopBarClickListener() {
            @Override
            public void onLeftLayoutClick() {
                finish();
            }

            @Override
            public void onRightLayoutClick() {
                // The share dialog's items branch three ways: DELETE asks for confirmation before
                // delete(), ACCUSATION opens the report reasons, and every other state is passed
                // to SocialManager as a share target.
                final ShareDialog shareDialog = new ShareDialog(getCurrentActivity()).builder()
                        .setShareDailogItemClickListener(new ShareDialog.OnShareDailogItemClickListener() {
                            @Override
                            public void onItemClick(ShareDialog.ClickState state) {
                                switch (state) {
                                    case DELETE:
                                        new AlertDialog.Builder(DetailsActivity.this).setMessage(
                                                "确定要删除吗？").setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The negative button below has an empty handler, so
                                                        // "取消" only closes the dialog.
                                                        delete();
                                                    }
                                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                                        break;
                                    case ACCUSATION:
                                        report();
                                        break;
                                    default:
                                        // The shared page is built from the post's CID, so the
                                        // target is the same post shown here.
                                        SocialManager.getInstance(DetailsActivity.this, UIUtils.getString(R.string.share_title),
                                                UIUtils.getString(R.string.share_content), R.mipmap.ic_share_logo).share(state, "http://share.example/Html/pageStart.html?id=" + noteCardInfo.getCID());
                                        break;

                                }
                            }
                        });
                // EXIT is always hidden. DELETE stays visible only when the logged-in user's uid
                // equals the post's UID, so only the author can delete.
                shareDialog.setViewHide(ShareDialog.ClickState.EXIT);
                L.e(TAG, "用户信息：" + new Gson().toJson(AuthCore.getAuthCore().getAuthinfo().getUser()));
                L.e(TAG, "帖子信息：" + new Gson().toJson(noteCardInfo));
                if (!AuthCore.getAuthCore().getAuthinfo().getUser().getUid().equals(noteCardInfo.getUID())) {
                    shareDialog.setViewHide(ShareDialog.ClickState.DELETE);
                }
                shareDialog.show();
            }
        });


        gridActivityDetailsInputPhoto.setOnItemClickListener(this);
        // With PULL_FROM_END mode set in loadData, this refresh callback is the load-more path
        // rather than a reload.
        listActivityDetailsComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no comments loaded there is no last ID to page from, so the spinner is
                // stopped and no request is made.
                if (!ListUtils.isNotEmpty(commentDetailsAdapter.getDatasource())) {
                    listActivityDetailsComment.onRefreshComplete();
                    return;
                }
                L.e(TAG, "上拉加载更多");
                doAsync(null, new AsyncTaskUtils.Callable<LoadMoreWormCommentRes>() {
                    @Override
                    public LoadMoreWormCommentRes call() throws Exception {
                        // Paging is cursor based: the ID of the last loaded comment is sent. For
                        // example, with 20 comments the ID at index 19 is used.
                        return new StudentAction().loadMoreWormComment(commentDetailsAdapter.getDatasource().get(commentDetailsAdapter.getDatasource().size() - 1).ID);

                    }
                }, new AsyncTaskUtils.Callback<LoadMoreWormCommentRes>() {
                    @Override
                    public void onCallback(final LoadMoreWormCommentRes pCallbackValue) {
                        // Completed before verifying the response, so the spinner stops on failure
                        // as well as success.
                        listActivityDetailsComment.onRefreshComplete();
                        HttpUtils.verifyRes(pCallbackValue, new ResponseVerifyCallBackAdapterWithToast() {
                            @Override
                            public void doHttpSuccess() {
                                List<CommentDetailsDTO> commentDetailsDTOList = pCallbackValue.getData().Info;
                                // The page is appended even when empty; an empty page only adds
                                // the "no more" toast.
                                commentDetailsAdapter.addEntity(commentDetailsDTOList);
                                if (!ListUtils.isNotEmpty(commentDetailsDTOList)) {
                                    T.show(getCurrentActivity(), "没有更多了o( ﾟoﾟ)==", Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * delete
     */
    private void delete() {
        // Deletion needs the network; offline the user gets the no_net toast and nothing is sent.
        if (NetUtils.isConnected(this)) {
            doAsync(new AsyncTaskUtils.CallEarliest<PostDeleteRes>() {
                @Override
                public void onCallEarliest() throws Exception {
                    // The loading dialog is created before the request starts and dismissed in the
                    // callback, whatever the outcome.
                    mLoading = new DialogLoading(DetailsActivity.this).builder();
                    mLoading.show();
                }
            }, new AsyncTaskUtils.Callable<PostDeleteRes>() {
                @Override
                public PostDeleteRes call() throws Exception {
                    return mStickAction.deletePost(PostKind.Wormhole.getCode(), noteCardInfo.getCID());
                }
            }, new AsyncTaskUtils.Callback<PostDeleteRes>() {
                @Override
                public void onCallback(final PostDeleteRes pCallbackValue) {
                    mLoading.dismiss();
                    HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {

                        @Override
                        public void doHttpSuccess() {
                            // Other screens can drop the post on PostDeleteEvent. The activity
                            // finishes only on success, so a failed delete leaves the user on the
                            // page with a toast.
                            EventBus.getDefault().post(new PostDeleteEvent(PostKind.Wormhole.getCode(), noteCardInfo, null));
                            finish();
                        }

                        @Override
                        public void doHttpFailed() {
                            // request_failed is a format string that receives the server's
                            // response code.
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
     * Offers five fixed reasons; each item passes its own localized label as the report text.
     */
    private void report() {
        new ActionSheetDialog(this).builder().addSheetItem(
                UIUtils.getString(R.string.pornography), null, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        doReport(UIUtils.getString(R.string.pornography));
                    }
                }).addSheetItem(UIUtils.getString(R.string.advertising), null, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                doReport(UIUtils.getString(R.string.advertising));
            }
        }).addSheetItem(UIUtils.getString(R.string.fraudulence), null, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                doReport(UIUtils.getString(R.string.fraudulence));
            }
        }).addSheetItem(UIUtils.getString(R.string.rumor), null, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                doReport(UIUtils.getString(R.string.rumor));
            }
        }).addSheetItem(UIUtils.getString(R.string.other), null, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                doReport(UIUtils.getString(R.string.other));
            }
        }).show();
    }

    private void doReport(final String info) {
        doAsync(null, new AsyncTaskUtils.Callable<ReportRes>() {
            @Override
            public ReportRes call() throws Exception {
                // The report names the post by CID, passes null as the second argument and sends
                // the chosen reason text.
                return mUserAction.reportWormhole(noteCardInfo.getCID(), null, info);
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
        //取得传值
        if (getIntent().getSerializableExtra(NOTE_CARD_KEY) != null) {
            noteCardInfo = (PostsDTO) getIntent().getSerializableExtra(NOTE_CARD_KEY);
            //输入后的图片列表Grid
            noteDetailsInputPhotoBrowserAdapter = new NoteDetailsInputPhotoBrowserAdapter();
            gridActivityDetailsInputPhoto.setAdapter(noteDetailsInputPhotoBrowserAdapter);
            //Head label
            listActivityDetailsComment.getRefreshableView().addHeaderView(loadHeadView(noteCardInfo));
            //put empty view to ListView
            listActivityDetailsComment.getRefreshableView().addHeaderView(emptyView);
            listActivityDetailsComment.getRefreshableView().setSelector(android.R.color.transparent);
            // Only pulling up from the end is enabled, which matches the load-more callback set in
            // addListener.
            listActivityDetailsComment.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            //Adapter
            commentDetailsAdapter = new CommentDetailsAdapter();
            // Fires when the adapter's data changes. As soon as comments exist the empty
            // placeholder is removed; with an empty list it stays.
            commentDetailsAdapter.setItemChangeListener(new AbsBaseAdapter.ItemChangeListener() {
                @Override
                public void change() {
                    if (ListUtils.isNotEmpty(commentDetailsAdapter.getDatasource())) {
                        listActivityDetailsComment.getRefreshableView().removeHeaderView(emptyView);
                    }
                }
            });
            commentDetailsAdapter.setWormDetailsCommentMulitItemClickListener(new CommentDetailsAdapter.WormDetailsCommentMulitItemClickListener() {

                @Override
                public void onLongClick(View view, int position) {

                    // position indexes the adapter's data source, so the comment is taken from the
                    // same list that is drawn.
                    final CommentDetailsDTO mCurrComment = commentDetailsAdapter.getDatasource().get(position);
                    EditorDialog mEditor = new EditorDialog(DetailsActivity.this).builder();
                    //若为当前用户的评论,则提供删除操作
                    if (mCurrComment.UID.equals(AuthCore.getAuthCore().getAuthinfo().getUser().getUid())) {
                        mEditor.addSheet(getString(R.string.comment_delete), new EditorDialog.OnItemSheetClickListener() {
                            @Override
                            public void onItemClick() {
                                L.d(TAG, String.format("删除帖子id: %s 中的评论id: %s", mCurrComment.CID, mCurrComment.ID));
                                deleteComment(mCurrComment);
                            }
                        });
                    }
                    //生成复制操作
                    mEditor.addSheet(getString(R.string.comment_copy), new EditorDialog.OnItemSheetClickListener() {
                        @Override
                        public void onItemClick() {
                            L.d(TAG, String.format("复制的帖子内容：%s", mCurrComment.Comment));
                            // Both branches put the comment text on the clipboard with setText;
                            // only the ClipboardManager class cast differs by API level.
                            if (Build.VERSION.SDK_INT >= 11) {

                                ClipboardManager cmb = (ClipboardManager) H3yApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                                cmb.setText(mCurrComment.Comment);
                            } else {
                                android.content.ClipboardManager cmb = (android.content.ClipboardManager) H3yApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(mCurrComment.Comment);
                            }
                        }
                    }).show();
                }

                @Override
                public void onClick(View v, int position) {
                    // A tap on a comment makes it the reply target. The keyboard opens and the
                    // hint shows "回复 @" plus the author name; the next send carries that comment's
                    // ID.
                    if (commentDetailsAdapter.getDatasource().size() > 0) {
                        L.e(TAG, "当前点击Position：" + position);
                        waitForCommentAtComment = commentDetailsAdapter.getDatasource().get(position);
                        KeyBoardUtils.openKeybord(edtActivityDetailsInput, DetailsActivity.getCurrentActivity());
                        edtActivityDetailsInput.setHint("回复 @ " + waitForCommentAtComment.FullName);
                    }
                }

                // Opens the viewer on the tapped comment's photo list at the tapped index. It
                // starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK because
                // that context is not an activity.
                @Override
                public void onItemClick(int commentDetailsPosition, AdapterView<?> parent, View view, int photoClickPosition, long id) {
                    ArrayList<String> photoList = new ArrayList<>();
                    photoList.addAll(commentDetailsAdapter.getDatasource().get(commentDetailsPosition).Image);
                    Intent imageCheckNoteHeaderIntent = new Intent(DetailsActivity.getCurrentActivity(), ImgCheckActivity.class);
                    imageCheckNoteHeaderIntent.putStringArrayListExtra("images_path", photoList);
                    imageCheckNoteHeaderIntent.putExtra("image_position", photoClickPosition);
                    imageCheckNoteHeaderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    L.e("imageCheckNoteHeaderIntent", "总图片：" + (photoList.size()) + "-点击pos：" + photoClickPosition);
                    H3yApp.getContext().startActivity(imageCheckNoteHeaderIntent);

                }

                // Opens the commenter's profile, passing their UID under the "s_bundle_profile"
                // key, as the other profile launches here do.
                @Override
                public void onHeadIconClick(int position) {
                    L.e(TAG, "点击的用户信息：" + new Gson().toJson(commentDetailsAdapter.getDatasource().get(position)));
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("s_bundle_profile", commentDetailsAdapter.getDatasource().get(position).UID);
                    Intent intent = new Intent(DetailsActivity.getCurrentActivity(), ProfilesActivity.class);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            });

            listActivityDetailsComment.setAdapter(commentDetailsAdapter);
            // Fetches the full comment list on a worker. Offline, the call is skipped and the
            // callback verifies whatever postDetailsRes already holds.
            doAsync(null, new AsyncTaskUtils.Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if (NetUtils.isConnected(H3yApp.getContext())) {
                        postDetailsRes = new StudentAction().getPostDetail(noteCardInfo.getCID());
                    }
                    return null;
                }
            }, new AsyncTaskUtils.Callback<Void>() {
                @Override
                public void onCallback(Void pCallbackValue) {
                    HttpUtils.verifyRes(postDetailsRes, new ResponseVerifyCallBackAdapterWithToast() {
                        @Override
                        public void doHttpSuccess() {
                            L.e(new Gson().toJson(postDetailsRes.getData()));
                            // Replaces the list with the server's comments, which the change
                            // listener uses to drop the empty placeholder.
                            commentDetailsAdapter.setDatasource(postDetailsRes.getData());
                        }
                    });
                }
            });
        }
    }

    /**
     * delete comment
     *
     * @param mCurrComment
     */
    private void deleteComment(final CommentDetailsDTO mCurrComment) {
        // Offline only the no_net toast is shown.
        if (NetUtils.isConnected(this)) {
            doAsync(null, new AsyncTaskUtils.Callable<CommentDeleteRes>() {
                @Override
                public CommentDeleteRes call() throws Exception {
                    return mStickAction.deleteComment(PostKind.Wormhole.getCode(), mCurrComment.CID, mCurrComment.ID);
                }
            }, new AsyncTaskUtils.Callback<CommentDeleteRes>() {
                @Override
                public void onCallback(final CommentDeleteRes pCallbackValue) {
                    // The comment is removed from the adapter only after the server confirms, so a
                    // failed delete leaves the list unchanged.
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
        switch (v.getId()) {
            case R.id.img_activity_details_add_photo:
                // With photos already picked, the button toggles between the photo grid and the
                // keyboard: a visible grid is hidden and the keyboard opened, or the reverse. With
                // no photos it opens the album picker.
                if ((noteDetailsInputPhotoBrowserAdapter.getDatasource().size()) > 0) {
                    if (gridActivityDetailsInputPhoto.getVisibility() == View.VISIBLE) {
                        L.e("弹出输入法");
                        KeyBoardUtils.openKeybord(edtActivityDetailsInput, getBaseContext());
                        gridActivityDetailsInputPhoto.setVisibility(View.GONE);
                    } else {
                        L.e("关闭输入法");
                        KeyBoardUtils.closeKeybord(edtActivityDetailsInput, getBaseContext());
                        gridActivityDetailsInputPhoto.setVisibility(View.VISIBLE);
                    }

                } else {
                    L.e("添加图片");
                    // Hands the current selection and 4 to ImageCheckManager before starting the
                    // picker; onActivityResult reads the selection back from the same singleton.
                    ImageCheckManager.getImageCheckManager().setHasCheckImaList(noteDetailsInputPhotoBrowserAdapter.getDatasource(), 4);
                    Intent photoPickerIntent = new Intent(getCurrentActivity(), AlbumSelecterActivity.class);
                    startActivityForResult(photoPickerIntent, 0);
                }
                break;
            case R.id.img_head_view_activity_details_head_icon:
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("s_bundle_profile", noteCardInfo.getUID());
                Intent intent = new Intent(getCurrentActivity(), ProfilesActivity.class);
                intent.putExtras(mBundle);
                startActivity(intent);
                break;
            // Like toggling updates the screen and noteCardInfo before the request runs. For
            // example, with Point 5 and HasPraise, the count becomes 4, Dz becomes NonePraise and
            // the user's avatar is removed. Any other state raises 5 to 6 and puts the avatar
            // first.
            case R.id.lin_activity_details_note_praise:
                int praise = noteCardInfo.getPoint();
                //判断是否已点赞
                switch (PraiseState.getAppType(noteCardInfo.getDz())) {
                    case HasPraise:
                        praise--;
                        noteCardInfo.setDz(PraiseState.NonePraise.getCode());
                        changePraiseState(PraiseState.NonePraise);
                        List praiseList = new ArrayList<>();
                        // Only WormUserDTO entries whose UID matches the logged-in user are
                        // dropped; every other entry is copied over in order.
                        for (Object itemEntity : commentDetailsFaceAdapter.getDatasource()) {
                            if (itemEntity instanceof WormUserDTO && ((WormUserDTO) itemEntity).getUID().equals(AuthCore.getAuthCore().getAuthinfo().getUser().getUid())) {
                                continue;
                            }
                            praiseList.add(itemEntity);
                        }
                        // The adapter is cleared and refilled with the filtered list; its old list
                        // is not edited in place.
                        commentDetailsFaceAdapter.clear();
                        commentDetailsFaceAdapter.setDatasource(praiseList);
                        postCancelLikeEvnet();
                        break;
                    default:
                        praise++;
                        noteCardInfo.setDz(PraiseState.HasPraise.getCode());
                        changePraiseState(PraiseState.HasPraise);
                        //把当前用户信息插入到点赞的头部
                        WormUserDTO wormUserDTO = new WormUserDTO();
                        wormUserDTO.setLOGO(AuthCore.getAuthCore().getAuthinfo().getUser().getAvatar());
                        wormUserDTO.setUID(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
                        commentDetailsFaceAdapter.addTopEntity(wormUserDTO);
                        postLikeEvent();
                        break;
                }
                // Repaints icon and color from the Dz just set. The new count is then stored on
                // the post and shown, as "0" when it drops to zero.
                loadNotePraiseState(true);
                noteCardInfo.setPoint(praise);
                txtActivityDetailsCommentCount.setText(praise + "");
                break;
        }
    }

    /**
     * Copies the current liker list into the post before posting it, so listeners see avatars that
     * match the new count. postCancelLikeEvnet does the same for unlikes.
     */
    private void postLikeEvent() {
        noteCardInfo.setPointUserLogo(commentDetailsFaceAdapter.getDatasource());
        EventBus.getDefault().post(new LikeOrCommentEvent(noteCardInfo));
    }

    private void postCancelLikeEvnet() {
        noteCardInfo.setPointUserLogo(commentDetailsFaceAdapter.getDatasource());
        EventBus.getDefault().post(new LikeOrCommentEvent(noteCardInfo));
    }

    /**
     * Sends the target state code, the logged-in uid and the post CID. The loading dialog is shown
     * before the call and dismissed in the callback.
     */
    private void changePraiseState(final PraiseState targetPraiseState) {
        doAsync(new AsyncTaskUtils.CallEarliest<Object>() {
            @Override
            public void onCallEarliest() throws Exception {
                httpRequestDialog = new DialogLoading(DetailsActivity.getCurrentActivity()).builder();
                httpRequestDialog.show();
            }
        }, new AsyncTaskUtils.Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return new StudentAction().praiseNote(targetPraiseState.getCode(), AuthCore.getAuthCore().getAuthinfo().getUser().getUid(), noteCardInfo.getCID());
            }
        }, new AsyncTaskUtils.Callback<Object>() {
            @Override
            public void onCallback(Object pCallbackValue) {
                httpRequestDialog.dismiss();

            }
        });
    }

    //加载赞的状态
    private void loadNotePraiseState(boolean isManMade) {
        // HasPraise gets the checked heart and the color_ff4343 count color; every other Dz code
        // is painted as not liked.
        switch (PraiseState.getAppType(noteCardInfo.getDz())) {
            //已经点赞过，红心、粉字
            case HasPraise:
                imgHeadViewActivityDetailsCommentIsPraise.setImageResource(R.mipmap.details_check);
                txtActivityDetailsCommentCount.setTextColor(getResources().getColor(R.color.color_ff4343));
                break;
            //未点赞
            default:
                imgHeadViewActivityDetailsCommentIsPraise.setImageResource(R.mipmap.details_uncheck);
                txtActivityDetailsCommentCount.setTextColor(getResources().getColor(R.color.details_note_praise_unchecked));
                break;
        }
    }

    /**
     * Runs for every returning request. The keyboard is closed and the photo button icon changed
     * even when the picker returns no data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KeyBoardUtils.closeKeybord(edtActivityDetailsInput, getCurrentActivity());
        edtActivityDetailsInput.setFocusable(true);
        imgActivityDetailsAddPhoto.setImageResource(R.mipmap.add_photo_check);
        // The picked list is read from ImageCheckManager rather than the intent. A null or empty
        // selection hides the grid, and the adapter is set either way.
        if (null != data) {
            //选中的图片列表
            List<String> dataRes = ImageCheckManager.getImageCheckManager().getHasCheckImaList();
            int show = (null == dataRes || 0 == dataRes.size()) ? View.GONE : View.VISIBLE;
            gridActivityDetailsInputPhoto.setVisibility(show);
            noteDetailsInputPhotoBrowserAdapter.setDatasource(dataRes);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One handler serves several grids, told apart by the id of the parent view.
        switch (parent.getId()) {
            case R.id.grid_activity_details_input_photo:
                // A position equal to the photo count is the cell after the last photo, which
                // reopens the picker. With two photos, position 2 opens it, and positions 0 and 1
                // open the viewer.
                if (position == noteDetailsInputPhotoBrowserAdapter.getDatasource().size()) {
                    //若点击图片位置为最后一个
                    ImageCheckManager.getImageCheckManager().setHasCheckImaList(noteDetailsInputPhotoBrowserAdapter.getDatasource(), 4);
                    Intent photoPickerIntent = new Intent(getCurrentActivity(), AlbumSelecterActivity.class);
                    startActivityForResult(photoPickerIntent, 0);
                } else {
                    //点击图片，跳到大图浏览画面
                    Intent imageCheckSelectPhotoListIntent = new Intent(getCurrentActivity(), ImgCheckActivity.class);
                    temp = new ArrayList<>();
                    temp.addAll(noteDetailsInputPhotoBrowserAdapter.getDatasource());
                    imageCheckSelectPhotoListIntent.putStringArrayListExtra("images_path", temp);
                    imageCheckSelectPhotoListIntent.putExtra("image_position", position);
                    startActivity(imageCheckSelectPhotoListIntent);
                }
                break;
            case R.id.grid_activity_details_comment_people:
                // Liker entries come as either UserDTO or WormUserDTO, so the UID is read
                // according to the type. For any other type, or a blank UID, no profile opens.
                L.e(TAG, "点击头像，用户信息为：" + new Gson().toJson(commentDetailsFaceAdapter.getDatasource().get(position)));
                //取得UID
                Object clickEneity = commentDetailsFaceAdapter.getDatasource().get(position);
                String uid = null;
                if (clickEneity instanceof UserDTO) {
                    uid = ((UserDTO) clickEneity).getUID();
                } else if (clickEneity instanceof WormUserDTO) {
                    uid = ((WormUserDTO) clickEneity).getUID();
                }
                //得到用户信息成功，跳到对方主页
                if (StringUtils.isNotBlank(uid)) {
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("s_bundle_profile", uid);
                    Intent intent = new Intent(DetailsActivity.getCurrentActivity(), ProfilesActivity.class);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
                break;
            case R.id.grid_include_activity_details_photo_list:
                ArrayList<String> imageListNoteHeaderList = new ArrayList<>();
                imageListNoteHeaderList.addAll(commentDetailsPhotoAdapter.getDatasource());
                Intent imageCheckNoteHeaderIntent = new Intent(DetailsActivity.getCurrentActivity(), ImgCheckActivity.class);
                imageCheckNoteHeaderIntent.putStringArrayListExtra("images_path", imageListNoteHeaderList);
                imageCheckNoteHeaderIntent.putExtra("image_position", position);
                startActivity(imageCheckNoteHeaderIntent);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The blank check runs before the action id is tested, so any editor action on empty text
        // shows the toast and returns false.
        boolean handled = true;
        if (StringUtils.isBlank(edtActivityDetailsInput.getText().toString())) {
            T.show(DetailsActivity.getCurrentActivity(), "评论内容不允许为空", Toast.LENGTH_SHORT);
            return false;
        }
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            //输入后的信息
            entity = new CommentDetailsDTO();
            entity.Comment = edtActivityDetailsInput.getText().toString();
            entity.Time = System.currentTimeMillis();
            entity.Point = 0;
            entity.FullName = AuthCore.getAuthCore().getAuthinfo().getUser().getNickName();
            entity.age = String.valueOf(AuthCore.getAuthCore().getAuthinfo().getUser().getBornTime());
            entity.to = AuthCore.getAuthCore().getAuthinfo().getUser().isShown() ? 0 : 1;
            //初始化输入集合
            List<String> uploadList = new ArrayList<>();
            // The picked photo paths are copied, so clearing the input adapter later does not
            // empty this comment's Image list.
            uploadList.addAll(noteDetailsInputPhotoBrowserAdapter.getDatasource());
            entity.Image = uploadList;
            entity.CID = noteCardInfo.getCID();
            entity.LOGO = AuthCore.getAuthCore().getAuthinfo().getUser().getAvatar();
            entity.UID = AuthCore.getAuthCore().getAuthinfo().getUser().getUid();
            //回复信息
            entity.reply = waitForCommentAtComment == null ? null : waitForCommentAtComment.FullName;
            //发送评论
            httpRequestPostComment(waitForCommentAtComment == null ? null : waitForCommentAtComment.ID);
            // The text, hint, grid and keyboard are reset right after the request starts. The
            // reply target and picked photos are cleared only when the post succeeds.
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
     * The id is the comment being replied to, or null for a comment on the post. The body is the
     * entity field as onEditorAction has just built it, kept for this request so that a second
     * comment sent before the answer does not replace it.
     */
    private void httpRequestPostComment(final String id) {
        final CommentDetailsDTO comment = entity;
        doAsync(null, new AsyncTaskUtils.Callable<PostCommentRes>() {
            @Override
            public PostCommentRes call() throws Exception {
                return new StudentAction().postComment(id, comment);
            }
        }, new AsyncTaskUtils.Callback<PostCommentRes>() {
            @Override
            public void onCallback(final PostCommentRes pCallbackValue) {
                HttpUtils.verifyRes(pCallbackValue, new ResponseVerifyCallBackAdapterWithToast() {

                    @Override
                    public void doHttpSuccess() {
                        L.e(TAG, "httpRequestPostComment:把数据加载至适配器");
                        // The server answer's data is the new comment's ID. Storing it lets the
                        // comment be deleted or used as the paging cursor like a loaded one.
                        comment.ID = pCallbackValue.getData();
                        //把当前发出的评论置于头部
                        commentDetailsAdapter.addTopEntity(comment);
                        waitForCommentAtComment = null;
                        noteDetailsInputPhotoBrowserAdapter.clear();
                        postCommentEvnet();
                    }
                });
            }
        });
    }

    private void postCommentEvnet() {
        // Raises the post's comment count by one, for example from 7 to 8, then broadcasts the
        // updated post.
        int commentCount = noteCardInfo.getComment();
        //comment + 1
        noteCardInfo.setComment(++commentCount);
        EventBus.getDefault().post(new LikeOrCommentEvent(noteCardInfo));
    }
}
