/*
 * Shares a title, text, image resource and target URL to QQ, QZone, Sina, WeChat or the WeChat
 * circle through the Umeng social SDK. getInstance returns one shared instance and overwrites its
 * context, title, content and image on every call, so share uses whatever the latest getInstance
 * call supplied. share first rebuilds the controller and registers the WeChat, circle, QQ and
 * QZone handlers. It then loads content specific to the chosen ClickState, posts the share and
 * logs the outcome.
 */
package com.ixnefen.h3y.common.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.ixnefen.h3y.view.widget.ShareDialog;

public class SocialManager {

    public static final String TAG = SocialManager.class.getSimpleName();


    private static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
    private static final String TENCENT_APP_SECRET = "YOUR_TENCENT_APP_SECRET";
    private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    private static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * Created lazily under lockObject; the same object is reused by every caller.
     */
    private static SocialManager instance;
    private static Object lockObject = new Object();

    /**
     * Per-share settings, all replaced by each getInstance call; mShareMedia is an image resource
     * ID that is wrapped in UMImage.
     */
    private Context mContext;
    private String mShareTitle;
    private String mShareContent;
    private int mShareMedia;

    private SocialManager(){

    }


    /**
     * Creation and all four field assignments happen inside one synchronized block, so another
     * thread's getInstance cannot mix its values in with these.
     */
    public static SocialManager getInstance(Context _undang, String shareTitle, String shareContent, int shareMediaResID) {

        synchronized (lockObject) {
            if (instance == null)
                instance = new SocialManager();
            instance.mContext = _undang;
            instance.mShareTitle = shareTitle;
            instance.mShareContent = shareContent;
            instance.mShareMedia = shareMediaResID;
        }
        return instance;
    }


    /**
     * Assigned by initCommController at the start of each share; the load methods and postShare
     * read it, so they must run after that call.
     */
    private UMSocialService mController;

    public void share(ShareDialog.ClickState channelState, String shareUrl) {
        // Must come first: it creates mController and sets the default text and image, which the
        // per-channel content below then replaces for QQ, WeChat, QZone and the circle.
        initCommController(mContext, mShareContent, mShareMedia);
        SHARE_MEDIA channelMedia = null;
        switch (channelState) {
            case TENCENT:
                loadCommQQ(shareUrl);
                channelMedia = SHARE_MEDIA.QQ;
                break;
            case SINA:
                // Sina gets no separate content object; it keeps the default text and image from
                // initCommController, plus the URL set as the app web site.
                loadCommSina(shareUrl);
                channelMedia = SHARE_MEDIA.SINA;
                break;
            case WEIXIN:
                loadCommWechat(shareUrl);
                channelMedia = SHARE_MEDIA.WEIXIN;
                break;
            case QZONE:
                loadCommQZone(shareUrl);
                channelMedia = SHARE_MEDIA.QZONE;
                break;
            case FRIENDS:
                loadCommWechatCircle(shareUrl);
                channelMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
        }
        mController.postShare(mContext, channelMedia, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                L.d(TAG, "开始分享");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // eCode 200 is logged as success, -101 is logged with an extra not-authorized
                // note, and any other code is logged with an empty message.
                if (eCode == 200)
                    L.d(TAG, "分享成功");
                else {
                    String eMsg = "";
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    L.d(TAG, "分享失败[" + eCode + "] " + eMsg);
                }
            }
        });
    }

    /**
     * The context is cast to Activity for the QQ and QZone handlers, so getInstance must be given
     * an Activity or this throws ClassCastException. Two UMWXHandler instances share the WeChat
     * credentials, and the one with setToCircle(true) serves the circle channel.
     */
    private void initCommController(Context activity, String shareContent, int shareMedia) {
        // 设置分享的内容
        mController = UMServiceFactory.getUMSocialService("com.ixnefen.share");
        mController.setShareContent(shareContent);
        mController.setShareMedia(new UMImage(activity, shareMedia));

        // 微信分享
        UMWXHandler wxHandler = new UMWXHandler(activity, WECHAT_APP_ID, WECHAT_APP_SECRET);
        wxHandler.addToSocialSDK();

        // 添加微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, WECHAT_APP_ID, WECHAT_APP_SECRET);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) activity, TENCENT_APP_ID, TENCENT_APP_SECRET);
        qqSsoHandler.addToSocialSDK();

        // 添加QQ空间
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) activity, TENCENT_APP_ID, TENCENT_APP_SECRET);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * Each channel loader builds a content object from the stored title, text and image plus the
     * URL, and installs it with setShareMedia, replacing the plain image set earlier.
     */
    private void loadCommQQ(String shareUrl) {
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(mShareContent);
        qqShareContent.setTitle(mShareTitle);
        qqShareContent.setShareImage(new UMImage(mContext, mShareMedia));
        qqShareContent.setTargetUrl(shareUrl);
        mController.setShareMedia(qqShareContent);
    }

    // 新浪微博分享文案设置
    private void loadCommSina(String shareUrl) {
        mController.setAppWebSite(SHARE_MEDIA.SINA, shareUrl);
    }

    // 微信朋友分享文案设置
    private void loadCommWechat(String shareUrl) {
        WeiXinShareContent weixinContent = new WeiXinShareContent();

        weixinContent.setShareContent(mShareContent);
        weixinContent.setTitle(mShareTitle);
        weixinContent.setTargetUrl(shareUrl);
        weixinContent.setShareImage(new UMImage(mContext, mShareMedia));

        mController.setShareMedia(weixinContent);
    }

    // 设置QZone的分享内容
    private void loadCommQZone(String shareUrl) {
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(mShareContent);
        qzone.setTargetUrl(shareUrl);
        qzone.setTitle(mShareTitle);
        qzone.setShareImage(new UMImage(mContext, mShareMedia));

        mController.setShareMedia(qzone);
    }

    private void loadCommWechatCircle(String shareUrl) {
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(mShareContent);
        circleMedia.setTitle(mShareTitle);
        circleMedia.setShareImage(new UMImage(mContext, mShareMedia));
        circleMedia.setTargetUrl(shareUrl);
        mController.setShareMedia(circleMedia);
    }

}
