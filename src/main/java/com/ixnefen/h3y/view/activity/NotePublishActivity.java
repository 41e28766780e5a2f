/*
 * Lets the user write a post of one of three kinds — text only, with photos, or with a video —
 * chosen by an int extra from the caller. Confirming puts the text, the time, the user id and any
 * media into a PostsDTO, returns it as this activity's result under "MyRelease_Publish", then
 * closes. In photo mode, grid taps either open a picker, whose first result is appended, or open a
 * preview of the chosen photo. Pulling the scroll view down moves a header view by the pull
 * distance and fades the bottom icon.
 */
package com.ixnefen.h3y.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.dto.PostsDTO;
import com.ixnefen.h3y.view.adapter.NotePublishPhotoBrowserAdapter;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;
import com.ixnefen.h3y.view.widget.EdgePullScrollView;
import com.ixnefen.h3y.view.widget.ExpandGridView;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * 发布界面
 */
@Deprecated
public class NotePublishActivity extends BaseActivity {
    /**
     * Read as an int extra: 0 is text, 1 is photo, 2 is video. A missing extra counts as text.
     */
    public final static String PUBLISH_TYPE_KEY = "PUBLISH_TYPE_KEY";//发布文字类型:0为没有照片文字类型1为允许照片文字类型2为允许视频文字类型


    /**
     * The codes are not in declaration order (video is 2, photo is 1), so lookups must go through
     * getPublishType and never through ordinal().
     */
    public enum PublishType {
        PUBLISH_WORD(0),//发布文字类型
        PUBLISH_VIDEO(2),//只允许视频类型
        PUBLISH_PHOTO(1);//只允许图片类

        int code;

        private PublishType(int pCode) {
            code = pCode;
        }

        /**
         * Any code with no matching constant falls back to PUBLISH_WORD; for example, 5 gives text
         * mode.
         */
        public static PublishType getPublishType(int pCode) {
            for (PublishType aPublishType : PublishType.values()) {
                if (aPublishType.getCode() == pCode) {
                    return aPublishType;
                }
            }
            return PUBLISH_WORD;
        }

        public int getCode() {
            return code;
        }
    }

    //组件 UI
    private CommTopBar ctbActivityNotePublishHeader;//头菜单
    private ExpandGridView gridRefreshActivityNotePublish;//Grid控件，显示图片或者视频文件
    private ImageView imgActivityNotePublishBottom;//背景图,如果是文字的话，就是文字图标，视频就是视频图标，图片就是图片图标


    /**
     * Moved by hand during a pull. headTopLoc and headBottomLoc hold its laid-out top and bottom,
     * and every pull offset is added to them.
     */
    private View topView; //在滑动中要被移动的视图

    private int headTopLoc;//头视图的位置
    private int headBottomLoc;

    private EdgePullScrollView scrollRefrshActivityNotePublish;

    private EditText edtActivityNotePulishMsg;//编辑框


    //数据

    private float defaultHeightView;//默认高度


    private NotePublishPhotoBrowserAdapter adapter;

    private PublishType nowPublishType;

    /**
     * 加载View
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_note_publish);
        topView = findViewById(R.id.top_view);
        //获取所要移动的View的上下坐标
        topView.post(new Runnable() {
            @Override
            public void run() {
                // Posting the read until after layout gives real coordinates; a pull before then
                // would offset from 0.
                headTopLoc = topView.getTop();
                headBottomLoc = topView.getBottom();
            }
        });
        ctbActivityNotePublishHeader = (CommTopBar) findViewById(R.id.ctb_activity_note_publish_header);
        gridRefreshActivityNotePublish = (ExpandGridView) findViewById(R.id.grid_activity_note_publish);
        imgActivityNotePublishBottom = (ImageView) findViewById(R.id.img_activity_note_publish_bottom);

        //下拉
        scrollRefrshActivityNotePublish = (EdgePullScrollView) findViewById(R.id.scroll_refrsh_activity_note_publish);
        scrollRefrshActivityNotePublish.setmPullLocationListener(new EdgePullScrollView.PullLocationListener() {
            @Override
            public void PullOffset(int offset) {
                // Shifts the view down by the pull distance while keeping its height and
                // horizontal bounds.
                topView.layout(
                        topView.getLeft(),
                        headTopLoc + offset,
                        topView.getRight(),
                        headBottomLoc + offset
                );
                //透明度随下拉距离变化
                float alpha = (float) (scrollRefrshActivityNotePublish.getHeaderHeight() - offset) / scrollRefrshActivityNotePublish.getHeaderHeight();
                // Example: header height 200 and offset 50 give alpha (200 - 50) / 200 = 0.75.
                // Offset 0 gives 1, and a pull of the full header height gives 0. The float cast
                // avoids integer division.
                L.e(alpha + "");
                imgActivityNotePublishBottom.setAlpha(alpha);
            }
        });

        edtActivityNotePulishMsg = (EditText) findViewById(R.id.edt_activity_note_pulish_msg);

    }

    /**
     * 前置数据
     */
    @Override
    protected void loadData() {
        // A null intent, a missing extra or an unknown code all give text mode.
        nowPublishType = getIntent() == null ? PublishType.PUBLISH_WORD : PublishType.getPublishType(getIntent().getIntExtra(PUBLISH_TYPE_KEY, PublishType.PUBLISH_WORD.getCode()));
        switch (nowPublishType) {
            case PUBLISH_PHOTO:
                imgActivityNotePublishBottom.setImageResource(R.mipmap.icon_publish_photo);
                gridRefreshActivityNotePublish.setVisibility(View.VISIBLE);
                break;
            case PUBLISH_VIDEO:
                imgActivityNotePublishBottom.setImageResource(R.mipmap.icon_publish_video);
                gridRefreshActivityNotePublish.setVisibility(View.VISIBLE);
                break;
            default:
                imgActivityNotePublishBottom.setImageResource(R.mipmap.icon_publish_word);
                // Text mode hides the grid entirely, so no grid taps can happen there.
                gridRefreshActivityNotePublish.setVisibility(View.GONE);
                break;

        }
        adapter = new NotePublishPhotoBrowserAdapter();
        adapter.setPublishType(nowPublishType);
        gridRefreshActivityNotePublish.setAdapter(adapter);
        // The initial file list comes from the "SECECTER_LIST_KEY" extra; it is null when there is
        // no intent.
        adapter.setDatasource(getIntent() == null ? null : getIntent().getStringArrayListExtra("SECECTER_LIST_KEY"));
    }

    /**
     * 监听函数
     */
    @Override
    protected void addListener() {
        ctbActivityNotePublishHeader.setOnTopBarClickListener(new CommTopBar.OnTopBarClickListener() {
            @Override
            public void onLeftLayoutClick() {
                finish();
            }

            @Override
            public void onRightLayoutClick() {
                //如果String为空，或者为空字符串，直接发布失败
                String newsStr = edtActivityNotePulishMsg.getText().toString().trim();
                // Because the text was trimmed first, text made only of spaces is rejected and
                // nothing is returned.
                if (StringUtils.isBlank(newsStr)) {
                    T.show(getCurrentActivity(), "描述内容不允许为空", 0);
                    return;
                }
                Intent goToMyReleaseForPublishDataIntent = new Intent();
                PostsDTO postsDTO = new PostsDTO();
                //先放字符串，然后放时间，然后放userid
                postsDTO.setNEWS(newsStr);
                postsDTO.setTime(System.currentTimeMillis());
                // The uid comes from the current AuthInfo user, so a logged-in user is needed
                // here.
                postsDTO.setUID(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());

                //视频只上传第一个文件
                switch (nowPublishType) {
                    case PUBLISH_PHOTO:
                        // Each mode reports its own analytics event name before the media is
                        // attached.
                        MobclickAgent.onEvent(getCurrentActivity(), "photoPublish");
                        postsDTO.setImage(adapter.getDatasource());
                        break;
                    case PUBLISH_VIDEO:
                        MobclickAgent.onEvent(getCurrentActivity(), "videoPublish");
                        // Only the first file is used, so this needs at least one entry in the
                        // data source.
                        postsDTO.setVideo(adapter.getDatasource().get(0));
                        break;
                    default:
                        MobclickAgent.onEvent(getCurrentActivity(), "textPublish");
                        break;
                }
                Bundle postBundle = new Bundle();
                postBundle.putSerializable("MyRelease_Publish", postsDTO);
                goToMyReleaseForPublishDataIntent.putExtras(postBundle);
                // The caller receives the PostsDTO through the result intent's extras, under the
                // key "MyRelease_Publish".
                setResult(Activity.RESULT_OK, goToMyReleaseForPublishDataIntent);
                finish();
            }
        });
        gridRefreshActivityNotePublish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (nowPublishType) {
                    case PUBLISH_PHOTO:
                        //还没有选满，且点击的Position等于数据的尺寸，那么就做选择照片的操作
                        if (adapter.getDatasource().size() != 9 && position == adapter.getDatasource().size()) {
                            Intent photoPickerIntent = new Intent(getCurrentActivity(), TakePhotoActivity.class);
                            // Request code 0; onActivityResult does not check it.
                            startActivityForResult(photoPickerIntent, 0);
                        } else {
                            //点击显示大图
                            ArrayList<String> imageListNoteHeaderList = new ArrayList<>();
                            // The preview gets its own copy of the current paths plus the index of
                            // the tapped tile.
                            imageListNoteHeaderList.addAll(adapter.getDatasource());
                            Intent imageCheckNoteHeaderIntent = new Intent(getCurrentActivity(), PhotoPreviewActivity.class);
                            imageCheckNoteHeaderIntent.putStringArrayListExtra("images_path", imageListNoteHeaderList);
                            imageCheckNoteHeaderIntent.putExtra("image_position", position);
                            startActivity(imageCheckNoteHeaderIntent);
                        }
                        break;
                }


            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying data is taken, whatever the request or result code. Only the first
        // path of its "SECECTER_LIST_KEY" list is added, so each pick adds at most one photo.
        if (data != null) {
            adapter.addEntity(data.getStringArrayListExtra("SECECTER_LIST_KEY").get(0));
            L.e("NotePublishActivity/onActivityResult/Adapter Size:" + adapter.getDatasource().size());
        }
    }
}
