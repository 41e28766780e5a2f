/*
 * Collects a feedback message and an optional contact from two text fields. When the top bar's
 * right button is tapped, it sends them twice: once into the Umeng feedback conversation and once
 * to the app's own server through HttpEngine on a background task. Only the server response
 * decides what the user sees: success thanks the user and closes the screen, and failure asks them
 * to retry. top_bar is assigned only in addListener, so loadSkin depends on addListener having run
 * first.
 */
package com.ixnefen.h3y.view.activity;

import android.widget.EditText;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinResEO;
import com.ixnefen.h3y.core.task.AsyncTaskUtils;
import com.ixnefen.h3y.data.web.HttpEngine;
import com.ixnefen.h3y.data.web.models.request.TicklingReq;
import com.ixnefen.h3y.data.web.models.response.TicklingRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.base.BaseActivity;
import com.ixnefen.h3y.view.widget.CommTopBar;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TicklingActivity extends BaseActivity {
    private EditText content;
    /**
     * Contact field; it is optional, since only the content field is checked before sending.
     */
    private EditText constact;
    private CommTopBar top_bar;
    private static final String TAG = TicklingActivity.class.getSimpleName();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tickling);
        constact = (EditText) findViewById(R.id.edt_activity_tickling_constact);
        content = (EditText) findViewById(R.id.edt_activity_tickling_content);

    }

    @Override
    protected void loadSkin() {
        // Each of the three lookups pairs a resource name with its type and resolves it through
        // the skin's Resources object, so the top bar background, title colour and back icon
        // follow the active skin.
        SkinResEO mTopBackRes = ResourceManager.getInstance().getResThrowException("bg_comm_topbar", "mipmap");
        top_bar.setTopBarDrawable(mTopBackRes.getRes().getDrawable(mTopBackRes.getResId()));

        SkinResEO mTitleColorRes = ResourceManager.getInstance().getResThrowException("comm_title", "color");
        top_bar.setTitleTextColor(mTitleColorRes.getRes().getColor(mTitleColorRes.getResId()));

        SkinResEO backSkinResEO = ResourceManager.getInstance().getResThrowException("selector_back", "drawable");
        top_bar.setLeftDrawable(backSkinResEO.getRes().getDrawable(backSkinResEO.getResId()));
    }

    @Override
    protected void addListener() {
        top_bar = (CommTopBar) findViewById(R.id.top_bar);

        top_bar.setOnTopBarClickListener(new CommTopBar.OnTopBarClickListener() {
            @Override
            public void onLeftLayoutClick() {
                finish();
            }

            @Override
            public void onRightLayoutClick() {
                // isBlank treats empty and whitespace-only text as missing, so a message of only
                // spaces shows the prompt and nothing is sent anywhere.
                if (StringUtils.isBlank(content.getText().toString())) {
                    T.show(getCurrentActivity(), "请输入你的意见或建议哦", Toast.LENGTH_SHORT);
                } else {
                    FeedbackAgent agent = new FeedbackAgent(getCurrentActivity());
                    Conversation conversion = agent.getDefaultConversation();
                    String h3y_response_content = content.getText().toString();
                    String get_result = "[" + constact.getText().toString() + "]";
                    conversion.addUserReply(h3y_response_content + get_result);
                    // sync pushes the queued reply; its outcome is only logged, never shown to the
                    // user, and it does not hold back the server request below.
                    conversion.sync(new SyncListener() {
                        @Override
                        public void onSendUserReply(List<Reply> replyList) {

                        }

                        @Override
                        public void onReceiveDevReply(List<Reply> replyList) {
                            // Logs one line per received reply, depending on whether its status is
                            // "sent".
                            for (Reply reply : replyList) {
                                if ("sent".equals(reply.status)) {
                                    L.e(TAG, "上传成功");

                                } else {
                                    L.e(TAG, "上传失败");

                                }
                            }
                        }
                    });

                    // null is passed for the early step, so unlike the email screen no loading
                    // dialog is shown while the request runs.
                    doAsync(null, new AsyncTaskUtils.Callable<TicklingRes>() {
                        @Override
                        public TicklingRes call() throws Exception {
                            return new HttpEngine<TicklingReq, TicklingRes>().syncRequest(new TicklingReq() {
                                @Override
                                public String getInfo() {
                                    // These getters read the fields when the request is built on
                                    // the background task, so the text present at that moment is
                                    // what gets sent, trimmed.
                                    return content.getText().toString().trim();
                                }

                                @Override
                                public String getContact() {
                                    return constact.getText().toString().trim();
                                }
                            }, TicklingRes.class);
                        }
                    }, new AsyncTaskUtils.Callback<TicklingRes>() {
                        @Override
                        public void onCallback(final TicklingRes pCallbackValue) {
                            HttpUtils.verifyRes(pCallbackValue, new HttpUtils.ResponseCallback() {
                                @Override
                                public void doHttpSuccess() {
                                    T.show(BaseActivity.getCurrentActivity(),
                                            "谢谢你的反馈，我们会不断改进完善哒", Toast.LENGTH_SHORT);
                                    // The activity closes only after the server confirms; failed
                                    // and error results leave the text in place so the user can
                                    // tap again.
                                    finish();
                                }

                                @Override
                                public void doHttpFailed() {
                                    T.show(BaseActivity.getCurrentActivity(), "请重试~~~", Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void doHttpError() {
                                    T.show(BaseActivity.getCurrentActivity(), "请重试~~~", Toast.LENGTH_SHORT);

                                }
                            });
                        }
                    });
                }
            }
        });
    }
}
