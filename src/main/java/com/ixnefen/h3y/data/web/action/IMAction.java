/*
 * Runs instant-messaging server calls and, for some of them, mirrors a successful result into
 * local storage. Each public method sends one request through a new HttpEngine. updateRemark,
 * updateNick, updateUserInfo and queryMsgHistory then pass the response to HttpUtils.verifyRes,
 * and only the success callback touches local data: the user table, the auth info saved again
 * through AuthCore.login, or the message table. The two DAOs are created per instance from the
 * application context and are the only state shared between calls. queryUserInfo, fileTransfer and
 * audioTransfer return the raw response with no local effect.
 */
package com.ixnefen.h3y.data.web.action;

import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.common.configer.ResponseVerifyCallBackAdapter;
import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.common.enums.MsgType;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.auth.model.AuthInfo;
import com.ixnefen.h3y.core.xmpp.XmppCore;
import com.ixnefen.h3y.data.db.dao.MsgDAO;
import com.ixnefen.h3y.data.db.dao.UserDAO;
import com.ixnefen.h3y.data.db.eo.MsgEO;
import com.ixnefen.h3y.data.web.HttpEngine;
import com.ixnefen.h3y.data.web.models.request.AudioTransferReq;
import com.ixnefen.h3y.data.web.models.request.FileTransferReq;
import com.ixnefen.h3y.data.web.models.request.QueryChatHistoryReq;
import com.ixnefen.h3y.data.web.models.request.QueryIMUserInfoReq;
import com.ixnefen.h3y.data.web.models.request.UpdateRemarkReq;
import com.ixnefen.h3y.data.web.models.request.UpdateSelfNickReq;
import com.ixnefen.h3y.data.web.models.request.UpdateUserInfoReq;
import com.ixnefen.h3y.data.web.models.response.AudioTransferRes;
import com.ixnefen.h3y.data.web.models.response.FileTransferRes;
import com.ixnefen.h3y.data.web.models.response.QueryChatHistoryRes;
import com.ixnefen.h3y.data.web.models.response.QueryIMUserInfoRes;
import com.ixnefen.h3y.data.web.models.response.UpdateRemarkRes;
import com.ixnefen.h3y.data.web.models.response.UpdateSelfNickRes;
import com.ixnefen.h3y.data.web.models.response.UpdateUserInfoRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 即时通讯操作
 * */
public class IMAction {

    public static final String TAG = IMAction.class.getSimpleName();

    /**
     * Used only from the updateRemark success callback.
     */
    private UserDAO mUserDao = new UserDAO(H3yApp.getContext());
    /**
     * Used only from the queryMsgHistory success callback, to store the fetched messages.
     */
    private MsgDAO mMsgDao = new MsgDAO(H3yApp.getContext());

    /**
     * 查询即时通讯中的用户信息
     *
     * @param lstAccount 用户列表
     * @return 查询结果
     */
    public QueryIMUserInfoRes queryUserInfo(List<String> lstAccount) {
        L.d(TAG, "查询即时通讯中的用户...");
        HttpEngine<QueryIMUserInfoReq, QueryIMUserInfoRes> engine = new HttpEngine<>();
        QueryIMUserInfoReq reqest = new QueryIMUserInfoReq();
        // The account list is sent as given; no local data is read or written by this call.
        reqest.setAccount(lstAccount);

        return engine.syncRequest(reqest, QueryIMUserInfoRes.class);
    }

    /**
     * 修改用户备注
     */
    public UpdateRemarkRes updateRemark(String toUser, String remark) {
        HttpEngine<UpdateRemarkReq, UpdateRemarkRes> engine = new HttpEngine<>();
        UpdateRemarkReq reqest = new UpdateRemarkReq();
        // fromUser is the current user's account name, not the uid that most other requests here
        // carry.
        reqest.setFromUser(AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
        reqest.setToUser(toUser);
        reqest.setRemark(remark);
        UpdateRemarkRes res = engine.syncRequest(reqest, UpdateRemarkRes.class);
        // Only a successful response writes the local remark, as updateNick does.
        HttpUtils.verifyRes(res, new ResponseVerifyCallBackAdapter() {

            @Override
            public void doHttpSuccess() {
                mUserDao.updateRemark(toUser, remark);
            }
        });

        return res;
    }

    /**
     * 修改昵称
     */
    public UpdateSelfNickRes updateNick(final String nickName) {
        HttpEngine<UpdateSelfNickReq, UpdateSelfNickRes> engine = new HttpEngine<>();
        UpdateSelfNickReq reqest = new UpdateSelfNickReq();
        reqest.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        reqest.setNickName(nickName);
        final UpdateSelfNickRes res = engine.syncRequest(reqest, UpdateSelfNickRes.class);
        HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {

            @Override
            public void doHttpSuccess() {
                // Sets the new nickname on the auth info and passes it back to login. Failed and
                // erroneous responses leave it untouched, since those callbacks are empty.
                AuthInfo auth = AuthCore.getAuthCore().getAuthinfo();
                auth.getUser().setNickName(nickName);
                AuthCore.getAuthCore().login(auth);
            }

            @Override
            public void doHttpFailed() {

            }

            @Override
            public void doHttpError() {

            }
        });

        return res;
    }

    /**
     * 修改个人信息
     */
    public UpdateUserInfoRes updateUserInfo(final String signStr, final GenderType sex) {
        HttpEngine<UpdateUserInfoReq, UpdateUserInfoRes> engine = new HttpEngine<>();
        // No uid is set on this request; only sex and signature are sent.
        UpdateUserInfoReq reqest = new UpdateUserInfoReq();
        reqest.setSexType(sex);
        reqest.setSignStr(signStr);
        final UpdateUserInfoRes res = engine.syncRequest(reqest, UpdateUserInfoRes.class);
        HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {

            @Override
            public void doHttpSuccess() {
                AuthInfo auth = AuthCore.getAuthCore().getAuthinfo();
                auth.getUser().setIntroduce(signStr);
                // A null sex leaves the stored sex as it was, while signStr is written
                // unconditionally, so a null signStr is stored as the introduction too.
                if (sex != null) {
                    auth.getUser().setSex(sex.getCode());
                }
                // As in updateNick, the edited auth info is passed back to login.
                AuthCore.getAuthCore().login(auth);
            }

            @Override
            public void doHttpFailed() {

            }

            @Override
            public void doHttpError() {

            }
        });

        return res;
    }

    /**
     * 拉取聊天记录
     */
    public QueryChatHistoryRes queryMsgHistory(String msgId, final String user) {
        HttpEngine<QueryChatHistoryReq, QueryChatHistoryRes> engine = new HttpEngine<>();
        QueryChatHistoryReq reqest = new QueryChatHistoryReq();
        reqest.setMsgId(msgId);
        // fromUser is the current account and toUser the chat peer; msgId is passed through as
        // given.
        reqest.setFromUser(AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
        reqest.setToUser(user);
        final QueryChatHistoryRes res = engine.syncRequest(reqest, QueryChatHistoryRes.class);

        HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {

            @Override
            public void doHttpSuccess() {
                // Each history entry becomes one MsgEO, and the whole list is saved in a single
                // saveMessages call after the loop; an empty history saves an empty list.
                List<MsgEO> messages = new ArrayList<MsgEO>();
                for (QueryChatHistoryRes.ChatHistoryData data : res.getHistory()) {
                    MsgEO msg = new MsgEO();
                    msg.setMsgId(data.ID);
                    msg.setCreateTime(data.SendTime);
                    msg.setFromName(data.Name);
                    String curUserName = AuthCore.getAuthCore().getAuthinfo().getUser().getAccount();
                    // Direction is derived from the sender. With current account "a" and peer "b",
                    // an entry from "a" is addressed to "b", and one from "b" is addressed to "a".
                    // Name must be non-null, since equals is called on it.
                    if (data.Name.equals(curUserName)) {
                        msg.setToName(user);
                    } else {
                        msg.setToName(curUserName);
                    }

                    String msgContent = data.Message;
                    // An empty or null message leaves both content and message type unset on the
                    // MsgEO, which is still added and saved.
                    if (StringUtils.isNotEmpty(msgContent)) {
                        // A message that is a whole URL is stored as a file: its type comes from
                        // XmppCore.getFileTypeByUrl and the URL goes into filePath, not content.
                        // Any other text is stored as content with the Txt type.
                        if (isMatchRegEx(msgContent)) {
                            int type = XmppCore.getFileTypeByUrl(msgContent);
                            msg.setMsgType(type);
                            msg.setFilePath(msgContent);
                        } else {
                            msg.setContent(msgContent);
                            msg.setMsgType(MsgType.Txt.getCode());
                        }
                    }

                    messages.add(msg);
                }
                mMsgDao.saveMessages(messages);
            }

            @Override
            public void doHttpFailed() {

            }

            @Override
            public void doHttpError() {

            }
        });

        return res;
    }


    /**
     * 上传文件和图片
     */
    public FileTransferRes fileTransfer(String imgPath, String videoPath) {
        HttpEngine<FileTransferReq, FileTransferRes> engine = new HttpEngine<>();
        FileTransferReq reqest = new FileTransferReq();
        // Both paths go out with the current uid in one request; the response is returned without
        // verification or local storage.
        reqest.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        reqest.setImagePath(imgPath);
        reqest.setVideoPath(videoPath);
        return engine.syncRequest(reqest, FileTransferRes.class);
    }

    /**
     * 上传语音
     */
    public AudioTransferRes audioTransfer(String audioPath) {
        HttpEngine<AudioTransferReq, AudioTransferRes> engine = new HttpEngine<>();
        AudioTransferReq reqest = new AudioTransferReq();
        // Same as fileTransfer, but with a single audio path.
        reqest.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        reqest.setAudioPath(audioPath);
        return engine.syncRequest(reqest, AudioTransferRes.class);
    }


    /**
     * 检验是否含有这样的格式
     *
     * @param match 需要检验的URL
     * @return 匹配
     */
    private boolean isMatchRegEx(String match) {
        // Null and empty input never match.
        if (StringUtils.isEmpty(match)) {
            return false;
        }
        // The string must start with http, ftp or https followed by ://. Then comes either a
        // dotted host name ending in 2 to 6 letters or four dot-separated groups of 1 to 3 digits,
        // then optional :port parts of up to 4 digits, then an optional path.
        String regex = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-*]*)?";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher isNum = pattern.matcher(match);
        if (isNum.matches()) {
            return true;
        }

        return false;
    }

}
