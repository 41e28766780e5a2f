/*
 * Composes a post with text plus up to nine photos or one video, then sends it to one of two
 * endpoints. A blank or missing lid extra hides the title field and sends through
 * ReleaseInfoAction in wormHolePublish; a non-blank lid sends title, content and lid through
 * HStickAction in circlePublish. Media arrive in onActivityResult from the picker activities and
 * through VideoPickEvent on EventBus. The adapter holds both the media paths and the publish type,
 * and updateViewVisiable swaps the grid with the add-media buttons as that list fills or empties.
 * The other hooks use the views found in initView, so it must run before them.
 */
package com.ixnefen.h3y.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.ImageCheckManager;
import com.ixnefen.h3y.common.configer.ResponseVerifyCallBackAdapterWithToast;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.common.constants.RequestCode;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.event.PublishCircleEvent;
import com.ixnefen.h3y.core.event.PublishWormholeEvent;
import com.ixnefen.h3y.core.event.VideoPickEvent;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.db.eo.TieBaPublishDTO;
import com.ixnefen.h3y.data.web.action.HStickAction;
import com.ixnefen.h3y.data.web.action.ReleaseInfoAction;
import com.ixnefen.h3y.data.web.dto.CCircleClassficationDTO;
import com.ixnefen.h3y.data.web.dto.CircleTypeDTO;
import com.ixnefen.h3y.data.web.dto.PostsDTO;
import com.ixnefen.h3y.data.web.models.response.PostNoteRes;
import com.ixnefen.h3y.data.web.models.response.PostWormNoteRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.adapter.NotePublishPhotoBrowserAdapter;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.ActionSheetDialog;
import com.ixnefen.h3y.view.widget.CommTopBar;
import com.ixnefen.h3y.view.widget.DialogLoading;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class H3yNewPublishNoteActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra key for the target lid; a blank or absent value selects the wormhole path
     * everywhere below.
     */
    public static final String PUBLISH_NOTE_LID_KEY = "PUBLISH_NOTE_LID_KEY";

    private static final String TAG = H3yNewPublishNoteActivity.class.getSimpleName();

    /**
     * Intent extra key whose value postCirclePublishEvent later sends as the CircleTypeDTO name.
     */
    public static final String S_BUNDLE_FROM = "publish_to";

    /**
     * Read once in loadData and used only by postCirclePublishEvent; stays null when the intent
     * carries no extras.
     */
    private String mFrom;

    /**
     * Null or blank means a wormhole post with no title; otherwise it is sent as the post's lid
     * and as the circle id in PublishCircleEvent.
     */
    private String lid;

    private CommTopBar ctb_activity_note_publish_header;

    /**
     * Created anew in each publish call's first step and dismissed in that call's callback.
     */
    private DialogLoading mDialog;

    private EditText edt_act_note_publish_add_title;
    private EditText edt_act_note_publish_add_content;

    private ImageView img_act_note_publish_add_photograph;
    private ImageView img_act_note_publish_add_rec;

    private LinearLayout lin_act_note_publish_operate;

    private GridView grid_act_note_publish;

    /**
     * Holds the media paths and the publish type shared by grid taps, both publish paths,
     * verifyParams and the visibility toggle.
     */
    private NotePublishPhotoBrowserAdapter adapter;

    @Override
    protected void initView() {

        // The layout must be inflated before any generateView lookup can find these ids.
        setContentView(R.layout.act_h3y_new_publish_note);

        ctb_activity_note_publish_header = generateView(R.id.ctb_activity_note_publish_header);

        img_act_note_publish_add_rec = generateView(R.id.img_act_note_publish_add_rec);
        img_act_note_publish_add_photograph = generateView(R.id.img_act_note_publish_add_photograph);

        edt_act_note_publish_add_title = generateView(R.id.edt_act_note_publish_add_title);
        edt_act_note_publish_add_content = generateView(R.id.edt_act_note_publish_add_content);

        grid_act_note_publish = generateView(R.id.grid_act_note_publish);

        lin_act_note_publish_operate = generateView(R.id.lin_act_note_publish_operate);

    }

    @Override
    protected void loadSkin() {
        
        // Each skin entry is looked up by resource name and type, then drawn from the Resources
        // object it carries, so a new skin only has to supply the same names.
        SkinResEO mTopBackRes = ResourceManager.getInstance().getResThrowException("bg_comm_topbar", "mipmap");
        ctb_activity_note_publish_header.setTopBarDrawable(mTopBackRes.getRes().getDrawable(mTopBackRes.getResId()));

           
        SkinResEO mTitleColorRes = ResourceManager.getInstance().getResThrowException("comm_title", "color");
        ctb_activity_note_publish_header.setTitleTextColor(mTitleColorRes.getRes().getColor(mTitleColorRes.getResId()));

         
        SkinResEO backSkinResEO = ResourceManager.getInstance().getResThrowException("selector_back", "drawable");
        ctb_activity_note_publish_header.setLeftDrawable(backSkinResEO.getRes().getDrawable(backSkinResEO.getResId()));

        SkinResEO rightSendResEO = ResourceManager.getInstance().getResThrowException("selector_note_publish_publish", "drawable");
        ctb_activity_note_publish_header.setRightDrawable(rightSendResEO.getRes().getDrawable(rightSendResEO.getResId()));
    }

    @Override
    protected void loadData() {
        //初始化Type --> 决定发表思维型虫洞还是旋流漩涡

        Bundle mBundle = getIntent().getExtras();
        // Launching without extras leaves mFrom null, which later becomes a null circle type name.
        if(mBundle != null){
            mFrom = mBundle.getString(S_BUNDLE_FROM);
        }

        // lid has its own null checks on the intent and its extras, so a missing bundle falls into
        // the wormhole case.
        lid = getIntent() != null && getIntent().getExtras() != null ?
                getIntent().getExtras().getString(PUBLISH_NOTE_LID_KEY) : null;

        //初始页面显示
        if(StringUtils.isBlank(lid)) {
            // Only circlePublish sends a title, so the title field is hidden for wormhole posts.
            L.e(TAG, "Lib is null:表示虫洞发布");

            edt_act_note_publish_add_title.setVisibility(View.GONE);

        }

        adapter = new NotePublishPhotoBrowserAdapter();
        // Removing an item re-runs the visibility toggle, so deleting the last photo brings the
        // add buttons back.
        adapter.setRemoveCallBack(new NotePublishPhotoBrowserAdapter.RemoveCallBack() {
            @Override
            public void callBack(int size) {
                updateViewVisiable();
            }
        });
        grid_act_note_publish.setAdapter(adapter);

        // Sets the grid and buttons from the adapter's starting data before any media is picked.
        updateViewVisiable();
    }

    @Override
    protected void addListener() {

        grid_act_note_publish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only photo mode reacts to taps; in video or text mode the tap does nothing.
                switch (adapter.getPublishType()) {
                    case PUBLISH_PHOTO:
                        // A tap at index equal to the list size counts as "add more" while fewer
                        // than 9 photos exist. For example, with 3 photos position 3 opens the
                        // camera, and positions 0 to 2 open the preview at that photo.
                        if (adapter.getDatasource().size() != 9 && position == adapter.getDatasource().size()) {
                            // Stores the current list and the limit of 9 in the shared
                            // ImageCheckManager; the TAKEPHOTO branch of onActivityResult reloads
                            // the adapter from getHasCheckImaList.
                            ImageCheckManager.getImageCheckManager().setHasCheckImaList(adapter.getDatasource(), 9);

                            Intent photoPickerIntent = new Intent(BaseActivity.getCurrentActivity(), TakePhotoActivity.class);
                            startActivityForResult(photoPickerIntent, RequestCode.ACTH3YNEWPUBLISHNOTE_TO_ACTTAKEPHOTO);
                        } else {
                            // The paths are copied into an ArrayList because that is the type
                            // putStringArrayListExtra takes.
                            ArrayList<String> imageListNoteHeaderList = new ArrayList<String>();

                            imageListNoteHeaderList.addAll(adapter.getDatasource());

                            Intent imageCheckNoteHeaderIntent = new Intent(BaseActivity.getCurrentActivity(), PhotoPreviewActivity.class);
                            imageCheckNoteHeaderIntent.putStringArrayListExtra("images_path", imageListNoteHeaderList);
                            imageCheckNoteHeaderIntent.putExtra("image_position", position);
                            // On OK the IMAGESHOW branch only refreshes the adapter and the
                            // visibility; nothing is read back from the result intent.
                            startActivityForResult(imageCheckNoteHeaderIntent, RequestCode.ACTH3YNEWPUBLISHNOTE_TO_IMAGESHOW);
                        }

                        break;
                    default:
                        break;
                }
            }
        });

        ctb_activity_note_publish_header.setOnTopBarClickListener(new CommTopBar.OnTopBarClickListener() {
            @Override
            public void onLeftLayoutClick() {
                finish();
            }

            @Override
            public void onRightLayoutClick() {

               // verifyParams only rejects blank text-only posts; the route is then chosen by lid,
               // the same test loadData used to hide the title.
               if(verifyParams()){
                   if(StringUtils.isBlank(lid)){
                       L.e(TAG, "虫洞发布");
                       wormHolePublish();
                   }else{
                       L.e(TAG, "圈圈发布");
                       circlePublish();
                   }
               }

            }
        });

        img_act_note_publish_add_photograph.setOnClickListener(this);
        img_act_note_publish_add_rec.setOnClickListener(this);

        // Needed for onEventMainThread to receive VideoPickEvent; it is undone in onDestroy.
        EventBus.getDefault().register(this);

    }

    /**
     * doAsync takes three steps in order: the first shows the loading dialog, the second builds
     * and sends the post, and the third dismisses the dialog and checks the reply.
     */
    private void wormHolePublish(){
        doAsync(new AsyncTaskUtils.CallEarliest<PostWormNoteRes>() {
                    @Override
                    public void onCallEarliest() throws Exception {
                        mDialog = new DialogLoading(BaseActivity.getCurrentActivity()).builder();
                        mDialog.show();
                    }
                }, new AsyncTaskUtils.Callable<PostWormNoteRes>() {
                    @Override
                    public PostWormNoteRes call() throws Exception {

                        PostsDTO postsDTO = new PostsDTO();

                        // The content is trimmed here, while circlePublish sends it untrimmed.
                        postsDTO.setNEWS(edt_act_note_publish_add_content.getText().toString().trim());
                        postsDTO.setTime(System.currentTimeMillis());
                        // The author uid comes from the logged-in user held by AuthCore.
                        postsDTO.setUID(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());

                        // The publish type decides both which media field is filled and which
                        // analytics event name is sent: photoPublish, videoPublish, or textPublish
                        // for anything else.
                        switch (adapter.getPublishType()) {
                            case PUBLISH_PHOTO:
                                MobclickAgent.onEvent(BaseActivity.getCurrentActivity(), "photoPublish");

                                postsDTO.setImage(adapter.getDatasource());
                                break;
                            case PUBLISH_VIDEO:
                                MobclickAgent.onEvent(BaseActivity.getCurrentActivity(), "videoPublish");

                                // Video mode sends only the first path; the adapter holds a single
                                // video.
                                postsDTO.setVideo(adapter.getDatasource().get(0));
                                break;
                            default:
                                MobclickAgent.onEvent(BaseActivity.getCurrentActivity(), "textPublish");
                                break;
                        }

                        return ReleaseInfoAction.postNote(postsDTO);
                    }
                }
                //后台执行完
                , new AsyncTaskUtils.Callback<PostWormNoteRes>() {
                    @Override
                    public void onCallback(final PostWormNoteRes pCallbackValue) {
                        //关闭ProgressDialog
                        mDialog.dismiss();

                        // Only success is handled here; every other outcome is left to
                        // ResponseVerifyCallBackAdapterWithToast.
                        HttpUtils.verifyRes(pCallbackValue, new ResponseVerifyCallBackAdapterWithToast() {
                            @Override
                            public void doHttpSuccess() {
                                T.show(BaseActivity.getCurrentActivity(), pCallbackValue.getMsg(), Toast.LENGTH_SHORT);

                                finish();

                                // Other subscribers learn of the new wormhole post through this
                                // event once the screen is closing.
                                EventBus.getDefault().post(new PublishWormholeEvent());
                            }
                        });
                    }
                }

        );
    }

    /**
     * Works like wormHolePublish, but sends a TieBaPublishDTO that also carries the lid, the type
     * code and the title to HStickAction.
     */
    private void circlePublish(){

        doAsync(new AsyncTaskUtils.CallEarliest<PostNoteRes>() {
                    @Override
                    public void onCallEarliest() throws Exception {
                        mDialog = new DialogLoading(BaseActivity.getCurrentActivity()).builder();
                        mDialog.show();
                    }
                }, new AsyncTaskUtils.Callable<PostNoteRes>() {
                    @Override
                    public PostNoteRes call() throws Exception {

                        TieBaPublishDTO tiebaPublishDTO = new TieBaPublishDTO();

                        tiebaPublishDTO.setLid(lid);
                        // The type goes to the server as the enum's getCode value, not its name.
                        tiebaPublishDTO.setType(adapter.getPublishType().getCode());

                        tiebaPublishDTO.setTitle(edt_act_note_publish_add_title.getText().toString());

                        tiebaPublishDTO.setContent(edt_act_note_publish_add_content.getText().toString());

                        switch (adapter.getPublishType()) {
                            case PUBLISH_PHOTO:
                                MobclickAgent.onEvent(BaseActivity.getCurrentActivity(), "photoPublish");

                                tiebaPublishDTO.setImage(adapter.getDatasource());
                                break;
                            case PUBLISH_VIDEO:
                                MobclickAgent.onEvent(BaseActivity.getCurrentActivity(), "videoPublish");

                                tiebaPublishDTO.setVideo(adapter.getDatasource().get(0));
                                break;
                            default:
                                MobclickAgent.onEvent(BaseActivity.getCurrentActivity(), "textPublish");
                                break;
                        }

                        return HStickAction.postNote(tiebaPublishDTO);
                    }
                }
                //后台执行完
                , new AsyncTaskUtils.Callback<PostNoteRes>() {
                    @Override
                    public void onCallback(final PostNoteRes pCallbackValue) {
                        //关闭ProgressDialog
                        mDialog.dismiss();

                        // Failure and error both show the same retry toast and keep the screen
                        // open, so the user can press publish again with the same input.
                        HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                            @Override
                            public void doHttpSuccess() {

                                //发布贴在旋流漩涡的某个圈圈
                                postCirclePublishEvent();

                                T.show(BaseActivity.getCurrentActivity(), pCallbackValue.getMsg(), Toast.LENGTH_SHORT);
                                finish();
                            }

                            @Override
                            public void doHttpFailed() {
                                T.show(BaseActivity.getCurrentActivity(), "发布失败，请重试！！！", Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void doHttpError() {
                                T.show(BaseActivity.getCurrentActivity(), "发布失败，请重试！！！", Toast.LENGTH_SHORT);
                            }
                        });


                    }
                }

        );

    }

    /**
     * Wraps mFrom as the circle type name and lid as the circle id, the two values this screen was
     * launched with.
     */
    private void postCirclePublishEvent(){

        CircleTypeDTO mPublishTo = new CircleTypeDTO();
        mPublishTo.setName(mFrom);

        CCircleClassficationDTO mToCircle = new CCircleClassficationDTO();
        mToCircle.setId(lid);

        EventBus.getDefault().post(new PublishCircleEvent(mPublishTo, mToCircle));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_act_note_publish_add_photograph: {
                // Clears the shared selection with the limit of 9 before a fresh pick, so the
                // TAKEPHOTO branch loads only what is chosen now.
                ImageCheckManager.getImageCheckManager().setHasCheckImaList(null, 9);

                new ActionSheetDialog(getCurrentActivity())
                        .builder()
                        .addSheetItem("拍照", null,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {

                                        // Camera and album use the same request code, so both
                                        // results go through the same TAKEPHOTO branch.
                                        startActivityForResult(new Intent(BaseActivity.getCurrentActivity(), TakePhotoActivity.class), RequestCode.ACTH3YNEWPUBLISHNOTE_TO_ACTTAKEPHOTO);
                                    }
                                })
                        .addSheetItem("从相册选择", null,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        startActivityForResult(new Intent(BaseActivity.getCurrentActivity(), AlbumSelecterActivity.class), RequestCode.ACTH3YNEWPUBLISHNOTE_TO_ACTTAKEPHOTO);
                                    }
                                }).show();

            }
            break;
            case R.id.img_act_note_publish_add_rec: {
                // Both video options share ACTTAKESHOOT, so their results go through the same
                // video branch of onActivityResult.
                new ActionSheetDialog(getCurrentActivity())
                        .builder()
                        .addSheetItem("拍摄视频", null,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        startActivityForResult(new Intent(BaseActivity.getCurrentActivity(), TakeShootActivity.class), RequestCode.ACTH3YNEWPUBLISHNOTE_TO_ACTTAKESHOOT);
                                    }
                                })
                        .addSheetItem("从相册选择", null,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        startActivityForResult(new Intent(BaseActivity.getCurrentActivity(), VideoAlbumActivity.class), RequestCode.ACTH3YNEWPUBLISHNOTE_TO_ACTTAKESHOOT);
                                    }
                                }).show();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK, such as a cancel, leave the adapter and the views unchanged.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case RequestCode.ACTH3YNEWPUBLISHNOTE_TO_ACTTAKEPHOTO:

                    L.e(TAG, "拍照返回");

                    // Switches to photo mode and replaces the adapter's contents with the list
                    // kept in ImageCheckManager.
                    adapter.setPublishType(NotePublishActivity.PublishType.PUBLISH_PHOTO);
                    adapter.reSetData();
                    adapter.setDatasource(ImageCheckManager.getImageCheckManager().getHasCheckImaList());

                    updateViewVisiable();
                    break;
                case RequestCode.ACTH3YNEWPUBLISHNOTE_TO_ACTTAKESHOOT:

                    adapter.setPublishType(NotePublishActivity.PublishType.PUBLISH_VIDEO);
                    // reSetData keeps the items (earlier photos, or the path VideoPickEvent just added)
                    adapter.clear();
                    adapter.reSetData();
                    // Expects the returning activity to put at least one path under
                    // SECECTER_LIST_KEY; only the first one is used.
                    adapter.addEntity(data.getStringArrayListExtra("SECECTER_LIST_KEY").get(0));

                    updateViewVisiable();

                    L.e(TAG, "拍着视频");

                    break;
                case RequestCode.ACTH3YNEWPUBLISHNOTE_TO_IMAGESHOW:
                    // No data is read from the intent; the adapter and the visibility are just
                    // refreshed.
                    adapter.notifyChange();
                    updateViewVisiable();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 选取视频后的事件回调
     */
    public void onEventMainThread(VideoPickEvent event) {
        // Under EventBus's naming rule, the onEventMainThread prefix makes this run on the UI
        // thread, so the adapter can be changed directly.
        adapter.setPublishType(NotePublishActivity.PublishType.PUBLISH_VIDEO);
        adapter.reSetData();
        adapter.addEntity(event.getVideoPath());

        updateViewVisiable();
    }

    /**
     * INVISIBLE rather than GONE keeps each view's space in the layout, so swapping them does not
     * shift the rest of the screen.
     */
    private void updateViewVisiable(){
        if(adapter.getDatasource().size()>0){
            lin_act_note_publish_operate.setVisibility(View.INVISIBLE);
            grid_act_note_publish.setVisibility(View.VISIBLE);
        }else{
            lin_act_note_publish_operate.setVisibility(View.VISIBLE);
            grid_act_note_publish.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only a text-only post with blank content fails, so photo and video posts may go out with no
     * text.
     */
    private boolean verifyParams(){
        boolean valid = true;

        if(adapter.getPublishType() == NotePublishActivity.PublishType.PUBLISH_WORD && StringUtils.isBlank(edt_act_note_publish_add_content.getText().toString())){
            T.show(getCurrentActivity(), "请说点什么吧!!!", Toast.LENGTH_SHORT);

            valid = false;
        }

        return valid;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no VideoPickEvent reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
