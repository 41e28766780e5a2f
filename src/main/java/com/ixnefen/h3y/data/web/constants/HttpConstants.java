/*
 * Defines two 30000 timeout values and a set of endpoint URLs, each built by appending a route
 * such as User/Login to one shared service prefix. The prefix is read from the h3y.api system
 * property, with a built-in default, when the class is initialized. Each endpoint string is
 * concatenated once at that point, so the property must be set before anything first touches this
 * class; a later change to the property has no effect. Request code such as StudentAction's calls
 * relies on these paths matching the routes the server expects.
 */
package com.ixnefen.h3y.data.web.constants;

/**
 * Only static final fields, initialized in textual order, so the prefix has to stay declared above
 * every constant that appends to it. A simple-name forward reference to it from an earlier
 * initializer would not compile. The default prefix ends in "r=", so appending
 * "Student/CirclePoint" makes the route the value of the r query parameter. Any prefix supplied
 * through h3y.api needs the same ending for the appended routes to land in that parameter. The two
 * timeouts carry no unit here; their meaning depends on the code that reads them.
 */
public class HttpConstants {
    /** 数据网络请求超时时间 */
    public static final int REQUEST_TIMEOUT = 30000;
    /** 读写网络超时 */
    public static final int SO_TIMEOUT = 30000;

    /** 接口服务根地址, 可由系统属性 h3y.api 指定 */
     public static final String API_URL_SERVICE_PREFIX = System.getProperty("h3y.api", "http://203.0.113.38/CfApi/index.php?r=");

    /** Message模块  历史消息记录删除 */
    public static final String API_URL_MESSAGE_DELMESSAGEINFO = API_URL_SERVICE_PREFIX + "Message/DelMessageInfo";
    /** Message模块  消息首页列表(群+好友）*/
    public static final String API_URL_MESSAGE_MESSAGEHOMELIST = API_URL_SERVICE_PREFIX + "Message/MessageHomeList";

    /** 投稿发布 发布列表获取*/
    public static final String API_URL_RELEASEINFO_RELEASELIST = API_URL_SERVICE_PREFIX + "ReleaseInfo/ReleaseList";
    /** 投稿发布 发布信息上传（图片）*/
    public static final String API_URL_RELEASEINFO_RELEASENEWIMAGE = API_URL_SERVICE_PREFIX + "ReleaseInfo/ReleaseNewImage";
    /** 投稿发布 发布信息上传（视频）*/
    public static final String API_URL_RELEASEINFO_RELEASENEWVIDEO = API_URL_SERVICE_PREFIX + "ReleaseInfo/ReleaseNewVideo";
    /** 投稿发布 投稿中的数据*/
    public static final String API_URL_RELEASEINFO_UNDERRELEASEDATA = API_URL_SERVICE_PREFIX + "ReleaseInfo/UnderReleaseData";

    /** 学生圈 学生圈首页帖子*/
    public static final String API_URL_STUDENT_STUDENT_COMMUNITY = API_URL_SERVICE_PREFIX + "Student/StudentCommunity";
    /** 学生圈 学生圈帖子详情*/
    public static final String API_URL_STUDENT_STUDENT_DETAILS = API_URL_SERVICE_PREFIX + "Student/StudentDetails";
    /**参与的人点赞*/
    public static final String API_URL_STUDENT_CIRCLEPOINT=API_URL_SERVICE_PREFIX+"Student/CirclePoint";
    /**发布评论*/
    public static final String API_URL_STUDENT_COMMENTDATA=API_URL_SERVICE_PREFIX+"Student/CommentData";
    /**推送消息（虫）*/
    public static final String API_URL_STUDENT_CIRCLEPUSHDATA=API_URL_SERVICE_PREFIX+"Student/CirclePushData";
    /**推送消息详情*/
    public static final String API_URL_STUDENT_CIRCLEPUSHDATADETAILS=API_URL_SERVICE_PREFIX+"Student/CirclePushDataDetails";
    /**删除推送列表中的信息*/
    public static final String API_URL_STUDENT_DELCIRCLEPUSHDATA=API_URL_SERVICE_PREFIX+"Student/DelCirclePushData";

    //学生圈刷新相关接口
    //下拉刷新
    public static final String API_URL_STUDENT_STUDENT_TOP_REFRESH_DATA = API_URL_SERVICE_PREFIX + "Student/TopRefreshData";
    //上拉加载更多
    public static final String API_URL_STUDENT_STUDENT_UNDER_REFRESH_DATA = API_URL_SERVICE_PREFIX + "Student/UnderRefreshData";

    /** ------------------ 用户模块-------------- */

    /** 注册 */
    public static final String API_URL_USER_REGISTER = API_URL_SERVICE_PREFIX + "User/Register";
    /** 登录 */
    public static final String API_URL_USER_LOGIN = API_URL_SERVICE_PREFIX + "User/Login";
    /** 反馈*/
    public static final String API_URL_USER_FEEDBACK = API_URL_SERVICE_PREFIX + "User/Feedback";
    /** IM用户更新设置接口 */
    public static final String API_URL_IM_IMDATA = API_URL_SERVICE_PREFIX + "IM/IMData";
    /** 好友请求(通知标识查找和更新) */
    public static final String API_URL_USER_FRIENDREQUEST = API_URL_SERVICE_PREFIX + "User/FriendRequest";

    /** 上传头像 */
    public static final String API_URL_USER_UPDATEUSERLOGO = API_URL_SERVICE_PREFIX + "User/UpdateUserLogo";
    /** 更新用户性别 */
    public static final String API_URL_USER_UPDATEUSERSEXBYID = API_URL_SERVICE_PREFIX + "User/UpdateUserSexById";
    /** 上传用户年龄 */
    public static final String API_URL_USER_SETAGEBYID = API_URL_SERVICE_PREFIX + "User/SetAgeById";

    /** 更新用户密码 */
    public static final String API_URL_USER_UPDATEUSERPWD = API_URL_SERVICE_PREFIX + "User/UpdateUserPwd";

    /** 更新家长手机号码和密码*/
    public static final String API_URL_USER_UPDATEPARENTSPHONEPASSWORD = API_URL_SERVICE_PREFIX + "User/UpdateParentsPhonePassWord";

    /** 订阅删除*/
    public static final String API_URL_USER_SUBSCRIBEDEL = API_URL_SERVICE_PREFIX + "User/SubscribeDel";

    /** 模块（帖子圈子小组）有效举报*/
    public static final String API_URL_USER_REPORTCIRCLEANDUSER = API_URL_SERVICE_PREFIX + "User/ReportCircleAndUser";


    /** getInfo */
    public static final String API_URL_USER_TEST_GETINFO = API_URL_SERVICE_PREFIX + "Test/getInfo";

//    好友相关
//    搜索添加好友的请求记录
    public static final String API_URL_USER_SEARCHFRIENDS = API_URL_SERVICE_PREFIX + "User/SearchFriends";
    //添加好友
    public static final String API_URL_USER_ADDFRIENDS = API_URL_SERVICE_PREFIX + "User/AddFriends";

    //推人拿积分
    //好友列表
    public static final String API_URL_USER_FRIENDSLIST = API_URL_SERVICE_PREFIX + "User/FriendsList";

    /** 首页推荐好友或订阅*/
    public static final String API_URL_USER_WATCH_SUBSCRIPTION = API_URL_SERVICE_PREFIX + "User/RecommendedFriends";

//  推人成功提交
    public static final String API_URL_USER_USERPROFILES=API_URL_SERVICE_PREFIX + "User/UserProfiles";
//   检查推送填写信息
    public static final String API_URL_USER_CHECKPUSHNUMBER=API_URL_SERVICE_PREFIX + "User/CheckPushNumber";

    /** ------------------ 文件模块------------- */

    /** IM文件上传接口 */
    public static final String API_URL_IM_FILETRANSFER = API_URL_SERVICE_PREFIX + "IM/FileTransfer";

    /** IM文件上传接口（语音） */
    public static final String API_URL_IM_AUDIOTRANSFER = API_URL_SERVICE_PREFIX + "IM/AudioTransfer";

    /** ------------------ H帖模块-------- */

    /** H帖圈子 */
    public static final String API_URL_HSTICK_CIRCLEACIRCLE = API_URL_SERVICE_PREFIX + "HStick/CircleACircle";
    /** H帖圈子详情 */
    public static final String API_URL_HSTICK_CIRCLEDETAILS = API_URL_SERVICE_PREFIX + "HStick/CircleDetails";
    /** 给H帖帖子评论  回复 */
    public static final String API_URL_HSTICK_POSTUSERFOCUS = API_URL_SERVICE_PREFIX + "HStick/PostUserFocus";
    /** 小组/模块（帖子）页面刷新 */
    public static final String API_URL_HSTICK_PAGEREFRESH = API_URL_SERVICE_PREFIX + "HStick/PageRefresh";
    /** 发现新帖子 */
    public static final String API_URL_HSTICK_DISCOVERNEWPOSTS = API_URL_SERVICE_PREFIX + "HStick/DiscoverNewPosts";
    /** 用户加入发布组帖*/
    public static final String API_URL_HSTICK_JOINRELEASEPARTICIATE = API_URL_SERVICE_PREFIX + "HStick/JoinReleaseParticiate";
    /** 用户加入一个人的帖子*/
    public static final String API_URL_HSTICK_USERJOINPOST = API_URL_SERVICE_PREFIX + "HStick/UserJoinPost";
    /** 用户退出小组*/
    public static final String API_URL_HSTICK_USEREXITLOOPS = API_URL_SERVICE_PREFIX + "HStick/UserExitLoops";
    /** 删除帖子*/
    public static final String API_URL_HSTICK_DELPOST = API_URL_SERVICE_PREFIX + "HStick/DelPost";
    /** 删除帖子评论*/
    public static final String API_URL_HSTICK_DELPOSTCOMMENT = API_URL_SERVICE_PREFIX + "HStick/DelPostComment";



    /** ------------------ IM模块-------- */

    /** IM用户信息获取接口 */
    public static final String API_URL_IM_IMUSERINFO = API_URL_SERVICE_PREFIX + "IM/IMUserInfo";
    /** IM更新自己的昵称接口 */
    public static final String API_URL_IM_UPDATEMEFULLNAME = API_URL_SERVICE_PREFIX + "IM/UpdateMeFullName";
    /** IM用户通讯录更新接口 */
    public static final String API_URL_IM_UPDATEFRIENDSNICK = API_URL_SERVICE_PREFIX + "IM/UpdateFriendsNick";

}
