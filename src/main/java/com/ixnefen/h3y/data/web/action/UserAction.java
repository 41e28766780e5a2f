/*
 * Sends the signed-in user's account, profile, friend, report and password requests to the server
 * and mirrors some results into local state. Each public method fills a request model, passes it
 * to a new HttpEngine's syncRequest and returns the parsed response. Several methods then hand the
 * response to HttpUtils.verifyRes, whose success callback updates the AuthInfo held by AuthCore
 * (stored again through login), the UserDAO tables, the "user_subscribe" JSON list in ACache, or
 * posts an EventBus event. Most methods read the current user through
 * AuthCore.getAuthCore().getAuthinfo().getUser() with no null check, so they expect an earlier
 * login or register to have stored an AuthInfo.
 */
package com.ixnefen.h3y.data.web.action;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.application.manager.ACache;
import com.ixnefen.h3y.common.configer.ResponseVerifyCallBackAdapter;
import com.ixnefen.h3y.common.enums.DeviceType;
import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.common.enums.RelationType;
import com.ixnefen.h3y.common.enums.ReportType;
import com.ixnefen.h3y.common.enums.RosterType;
import com.ixnefen.h3y.common.enums.SubscribeType;
import com.ixnefen.h3y.common.enums.UpdatePwdType;
import com.ixnefen.h3y.common.utils.DeviceUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.RegExUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.auth.model.AuthInfo;
import com.ixnefen.h3y.core.event.FriendRemoveEvent;
import com.ixnefen.h3y.core.event.FriendRequestEvent;
import com.ixnefen.h3y.core.event.SubscribedEvent;
import com.ixnefen.h3y.core.xmpp.XmppCore;
import com.ixnefen.h3y.data.db.DatabaseHelper;
import com.ixnefen.h3y.data.db.dao.UserDAO;
import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.data.web.HttpEngine;
import com.ixnefen.h3y.data.web.dto.UserDTO;
import com.ixnefen.h3y.data.web.models.request.AgeSettingReq;
import com.ixnefen.h3y.data.web.models.request.BindUserInfoReq;
import com.ixnefen.h3y.data.web.models.request.CheckPushNumberReq;
import com.ixnefen.h3y.data.web.models.request.LoginReq;
import com.ixnefen.h3y.data.web.models.request.ProfilesReq;
import com.ixnefen.h3y.data.web.models.request.QueryFriendsReq;
import com.ixnefen.h3y.data.web.models.request.RecommendReq;
import com.ixnefen.h3y.data.web.models.request.RegisterReq;
import com.ixnefen.h3y.data.web.models.request.ReportReq;
import com.ixnefen.h3y.data.web.models.request.RequestFriendsReq;
import com.ixnefen.h3y.data.web.models.request.RosterReq;
import com.ixnefen.h3y.data.web.models.request.SearchFriendsReq;
import com.ixnefen.h3y.data.web.models.request.SubscribeReq;
import com.ixnefen.h3y.data.web.models.request.UpdateAvatarReq;
import com.ixnefen.h3y.data.web.models.request.UpdateParentsInfoReq;
import com.ixnefen.h3y.data.web.models.request.UpdatePasswordReq;
import com.ixnefen.h3y.data.web.models.request.UpdateSexReq;
import com.ixnefen.h3y.data.web.models.response.AgeSettingRes;
import com.ixnefen.h3y.data.web.models.response.BindUserInfoRes;
import com.ixnefen.h3y.data.web.models.response.CheckPushNumberRes;
import com.ixnefen.h3y.data.web.models.response.LoginRes;
import com.ixnefen.h3y.data.web.models.response.ProfilesRes;
import com.ixnefen.h3y.data.web.models.response.QueryFriendsRes;
import com.ixnefen.h3y.data.web.models.response.RecommendRes;
import com.ixnefen.h3y.data.web.models.response.RegisterRes;
import com.ixnefen.h3y.data.web.models.response.ReportRes;
import com.ixnefen.h3y.data.web.models.response.RequestFriendsRes;
import com.ixnefen.h3y.data.web.models.response.RosterRes;
import com.ixnefen.h3y.data.web.models.response.SearchFriendsRes;
import com.ixnefen.h3y.data.web.models.response.SubscribeRes;
import com.ixnefen.h3y.data.web.models.response.UpdateAvatarRes;
import com.ixnefen.h3y.data.web.models.response.UpdateParentsInfoRes;
import com.ixnefen.h3y.data.web.models.response.UpdatePasswordRes;
import com.ixnefen.h3y.data.web.models.response.UpdateSexRes;
import com.ixnefen.h3y.data.web.utils.HttpUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 用户操作Action
 */
public class UserAction {

	/**
	 * Log tag for the L.d calls in the subscribeFriends success callbacks.
	 */
	public static final String TAG = UserAction.class.getSimpleName();

	/**
	 * Local user table shared by the success callbacks of queryFriends, subscribeFriends,
	 * removeFriends and queryRequestFriends; each UserAction owns its own DAO.
	 */
	private UserDAO mUserDao;

	public UserAction() {

		// Built from the application context, so the DAO does not hold on to any screen that
		// creates this action.
		mUserDao = new UserDAO(H3yApp.getContext());
	}

	/**
	 * 注册
	 */
	public RegisterRes register(final int type, final String account, final String pass, final String username, final String mobile,
			final String mobilepass) {

		HttpEngine<RegisterReq, RegisterRes> engine = new HttpEngine<RegisterReq, RegisterRes>();
		RegisterReq request = new RegisterReq();
		request.setType(type);
		request.setAccount(account);
		request.setPassword(pass);
		request.setUserName(username);
		request.setParentsPhone(mobile);
		request.setParentsPassword(mobilepass);
		request.setDeviceId(DeviceUtils.getDeviceId());
		final RegisterRes res = engine.syncRequest(request, RegisterRes.class);

		// Local side effects happen only for type 2; for any other type the response is returned
		// untouched, and the caller must check it.
		if (type == 2) {

			HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {

				@Override
				public void doHttpSuccess() {

					// The local database is cleared before the new user is stored and logged in,
					// so rows from a previous account are not kept alongside the new one.
					DatabaseHelper.getHelper(H3yApp.getContext()).clearAll();
					UserEO user = new UserEO();
					user.setUid(res.getData().UID);
					// The account field takes the chosen username, while the account argument is
					// stored as either email or mobile below.
					user.setAccount(username);
					// 账号为邮箱格式时存为邮箱，否则存为手机号
					if (RegExUtils.isMatchRegEx("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?",
							account)) {
						user.setEmail(account);
					} else {
						user.setMobile(account);
					}
					AuthInfo info = new AuthInfo();
					info.setUser(user);
					info.setPassword(pass);
					// AuthCore is logged in first, then XMPP with the same username and password
					// that were sent in the request.
					AuthCore.getAuthCore().login(info);
					XmppCore.getInstance().login(username, pass);
				}

				// Failure and error need no local work here; the caller reads the returned
				// response to learn the outcome.
				@Override
				public void doHttpFailed() {

				}

				@Override
				public void doHttpError() {

				}
			});
		}
		return res;
	}

	/**
	 * 登录
	 */
	public LoginRes login(final String name, final String pass) {

		HttpEngine<LoginReq, LoginRes> engine = new HttpEngine<LoginReq, LoginRes>();
		LoginReq request = new LoginReq();
		// The token is cleared on purpose, since a login request is sent before any token exists.
		request.setToken(null);
		request.setNumber(name);
		request.setPassword(pass);
		final LoginRes res = engine.syncRequest(request, LoginRes.class);

		HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {

			@Override
			public void doHttpSuccess() {

				UserEO user = new UserEO();
				UserDTO resUser = res.getData().User;

				user.setAvatar(resUser.getLogo());
				user.setUid(resUser.getUID());
				user.setSex(resUser.getSex());
				user.setAccount(resUser.getAccount());
				user.setNickName(resUser.getName());
				user.setMobile(resUser.getPhone());
				user.setEmail(resUser.getEmail());
				user.setIntroduce(resUser.getAutograph());
				// The server field To maps to the shown flag: 0 gives true, any other value false.
				user.setIsShown(resUser.getTo() == 0);
				// A null or empty age stores 0. Otherwise the string is parsed as a long, so
				// "1990" becomes 1990L, while a non-numeric value such as "abc" makes Long.valueOf
				// throw NumberFormatException inside the callback.
				if (StringUtils.isEmpty(resUser.getAge())) {
					user.setBornTime(0l);
				} else {
					user.setBornTime(Long.valueOf(resUser.getAge()));
				}
				// An existing AuthInfo is reused so its other fields survive; only the user and
				// password are replaced before it is stored again.
				AuthInfo info = AuthCore.getAuthCore().getAuthinfo();
				if (info == null) {
					info = new AuthInfo();
				}
				info.setUser(user);
				info.setPassword(pass);
				AuthCore.getAuthCore().login(info);
				
				// 尚未登录时登录 XMPP
				if (!XmppCore.getInstance().isLogin()) {
					// The XMPP login uses the account returned by the server, not the name typed
					// by the user, and is skipped when XMPP already reports a login.
					XmppCore.getInstance().login(res.getData().User.getAccount(), pass);
				}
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
	 * 绑定关电话
	 */
	public RecommendRes bindSubscription(String uid, List<String> bIds) {

		HttpEngine<RecommendReq, RecommendRes> engine = new HttpEngine<RecommendReq, RecommendRes>();
		RecommendReq request = new RecommendReq();
		request.setUserId(uid);
		// The list of ids goes to the server as the parents ids of this user.
		request.setParentsId(bIds);
		final RecommendRes res = engine.syncRequest(request, RecommendRes.class);

		HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {

			@Override
			public void doHttpSuccess() {

				// Needs an AuthInfo from an earlier login. Only uid, account, nickname, sex and
				// avatar are overwritten on the stored user; mobile, email and the other fields
				// are kept.
				AuthInfo info = AuthCore.getAuthCore().getAuthinfo();
				UserEO entity = info.getUser();
				UserDTO mResUser = res.getData().User;

				entity.setUid(mResUser.getUID());
				entity.setAccount(mResUser.getAccount());
				entity.setNickName(mResUser.getName());
				entity.setSex(mResUser.getSex());
				entity.setAvatar(mResUser.getLogo());
				info.setUser(entity);
				AuthCore.getAuthCore().login(info);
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
	 * 查找好友
	 */
	public SearchFriendsRes searchFriends(String name, String lastId) {

		HttpEngine<SearchFriendsReq, SearchFriendsRes> engine = new HttpEngine<SearchFriendsReq, SearchFriendsRes>();
		SearchFriendsReq request = new SearchFriendsReq();
		// The searcher is identified by the current user's account; name and lastId are passed
		// through unchanged.
		request.setAccount(AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
		request.setName(name);
		request.setLastId(lastId);
		return engine.syncRequest(request, SearchFriendsRes.class);
	}

	/**
	 * 查询好友
	 */
	public QueryFriendsRes queryFriends(String account) {

		HttpEngine<QueryFriendsReq, QueryFriendsRes> engine = new HttpEngine<QueryFriendsReq, QueryFriendsRes>();
		QueryFriendsReq request = new QueryFriendsReq();
		request.setAccount(account);
		final QueryFriendsRes res = engine.syncRequest(request, QueryFriendsRes.class);

		HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {

			@Override
			public void doHttpSuccess() {

				List<UserEO> friends = new ArrayList<>();
				// Each entry becomes a UserEO marked as Friendship. The server's Name fills the
				// nickname, and its NickName fills the local remark.
				for (UserDTO user : res.getData().Info) {
					UserEO u = new UserEO();
					u.setUid(user.getUID());
					u.setAccount(user.getAccount());
					u.setNickName(user.getName());
					u.setRemark(user.getNickName());
					u.setAvatar(user.getLogo());
					u.setRelationType(RelationType.Friendship.getCode());
					// A user is inserted only when its uid is not yet stored, so existing rows are
					// not rewritten here. Every entry, old or new, is still added to the batch
					// below.
					if (!mUserDao.isUserExists(user.getUID())) {
						mUserDao.createOrUpdateser(u);
					}
					friends.add(u);
				}
				// 批量更新数据库用户关系
				mUserDao.updateFriendship(friends);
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
	 * 检查用户设置的消息推送帐号是否跟当前的帐号一致
	 * 
	 * @param channelId
	 */
	public CheckPushNumberRes checkPushNumber(String channelId) {

		HttpEngine<CheckPushNumberReq, CheckPushNumberRes> engine = new HttpEngine<CheckPushNumberReq, CheckPushNumberRes>();
		CheckPushNumberReq request = new CheckPushNumberReq();
		request.setUserId(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
		request.setChannelId(channelId);
		// The device type is always the Android code, because this client sends it for itself.
		request.setDeviceType(DeviceType.Android.getCode());
		return engine.syncRequest(request, CheckPushNumberRes.class);
	}

	/**
	 * 更新头像
	 * 
	 * @param avatarPath
	 * @return
	 */
	public UpdateAvatarRes updateAvatar(final String avatarPath) {

		HttpEngine<UpdateAvatarReq, UpdateAvatarRes> engine = new HttpEngine<UpdateAvatarReq, UpdateAvatarRes>();
		UpdateAvatarReq request = new UpdateAvatarReq();
		request.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
		request.setAvatarPath(avatarPath);
		UpdateAvatarRes response = engine.syncRequest(request, UpdateAvatarRes.class);
		// The adapter allows only the success case to be overridden; failure and error keep the
		// adapter's behaviour.
		HttpUtils.verifyRes(response, new ResponseVerifyCallBackAdapter() {

			@Override
			public void doHttpSuccess() {

				AuthInfo authinfo = AuthCore.getAuthCore().getAuthinfo();
				// The local avatar is set to the URL the server answers with. login() then stores
				// the changed AuthInfo again.
				authinfo.getUser().setAvatar(response.getData());
				AuthCore.getAuthCore().login(authinfo);
			}
		});
		return response;
	}

	/**
	 * 更新性别
	 * 
	 * @param sexType
	 * @return
	 */
	public UpdateSexRes updateSex(final GenderType sexType) {

		HttpEngine<UpdateSexReq, UpdateSexRes> engine = new HttpEngine<UpdateSexReq, UpdateSexRes>();
		UpdateSexReq request = new UpdateSexReq();
		// No uid is set on this request; only the gender type is sent.
		request.setSexType(sexType);
		UpdateSexRes response = engine.syncRequest(request, UpdateSexRes.class);
		HttpUtils.verifyRes(response, new ResponseVerifyCallBackAdapter() {

			@Override
			public void doHttpSuccess() {

				AuthInfo authinfo = AuthCore.getAuthCore().getAuthinfo();
				// The local sex changes only after the server accepts it, using the enum's code.
				authinfo.getUser().setSex(sexType.getCode());
				AuthCore.getAuthCore().login(authinfo);
			}
		});
		return response;
	}

	/**
	 * 订阅
	 * 
	 * @param bid
	 * @return
	 */
	public SubscribeRes subscribe(String bid) {

		HttpEngine<SubscribeReq, SubscribeRes> engine = new HttpEngine<SubscribeReq, SubscribeRes>();
		SubscribeReq request = new SubscribeReq();
		request.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
		// A null or empty bid sends a Query with only the uid; any other bid sends Remove for that
		// bid. So subscribe(null) queries, and subscribe("b1") removes "b1".
		if (StringUtils.isEmpty(bid)) {
			request.setType(SubscribeType.Query.getCode());
		} else {
			request.setType(SubscribeType.Remove.getCode());
			request.setBid(bid);
		}
		return engine.syncRequest(request, SubscribeRes.class);
	}

	/**
	 * 更新家长信息
	 * 
	 * @param phone
	 * @param password
	 * @return
	 */
	public UpdateParentsInfoRes updateParentsInfo(String phone, String password) {

		HttpEngine<UpdateParentsInfoReq, UpdateParentsInfoRes> engine = new HttpEngine<UpdateParentsInfoReq, UpdateParentsInfoRes>();
		UpdateParentsInfoReq request = new UpdateParentsInfoReq();
		request.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
		request.setPhone(phone);
		request.setPassword(password);
		return engine.syncRequest(request, UpdateParentsInfoRes.class);
	}

	/**
	 * request friends
	 * 
	 * @param type RosterType
	 * @param refUser
	 * @return
	 */
	public RosterRes requestFriends(int type, UserDTO refUser) {

		HttpEngine<RosterReq, RosterRes> engine = new HttpEngine<RosterReq, RosterRes>();
		RosterReq request = new RosterReq();
		request.setType(type);
		request.setAccount(AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
		// Same request as the overload below, with the target uid and account taken from the given
		// UserDTO; type is passed in as a RosterType code.
		request.setRefUid(refUser.getUID());
		request.setRefAccount(refUser.getAccount());
		return engine.syncRequest(request, RosterRes.class);
	}

	/**
	 * request friends
	 * 
	 * @param type RosterType
	 * @param refUid
	 * @param refAccount
	 * @return
	 */
	public RosterRes requestFriends(int type, String refUid, String refAccount) {

		HttpEngine<RosterReq, RosterRes> engine = new HttpEngine<RosterReq, RosterRes>();
		RosterReq request = new RosterReq();
		request.setType(type);
		request.setAccount(AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
		request.setRefUid(refUid);
		request.setRefAccount(refAccount);
		return engine.syncRequest(request, RosterRes.class);
	}

	/**
	 * subscribe friends
	 * 
	 * @param refAccount
	 * @return
	 */
	public RosterRes subscribeFriends(final String refAccount) {

		HttpEngine<RosterReq, RosterRes> engine = new HttpEngine<RosterReq, RosterRes>();
		RosterReq request = new RosterReq();
		// Only the target account is sent here; the UserEO overload also sends the target uid.
		request.setType(RosterType.Subscribe.getCode());
		request.setAccount(AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
		request.setRefAccount(refAccount);
		final RosterRes res = engine.syncRequest(request, RosterRes.class);
		HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {

			@Override
			public void doHttpSuccess() {
				// 设置好友关系，并更新 lastMsgTime
				UserEO user = mUserDao.queryUserByAccount(refAccount);
				// When the account is not stored locally, a new user is made with the account used
				// as both account and uid.
				if (user == null) {
					user = new UserEO();
					user.setAccount(refAccount);
					user.setUid(refAccount);
				}
				user.setRelationType(RelationType.Friendship.getCode());
				// Setting lastMsgTime to now as well as the relation marks this user as changed at
				// the moment of acceptance.
				user.setLastMsgTime(System.currentTimeMillis());
				L.d(TAG, "将要更新的好友信息：" + new Gson().toJson(user));
				// 将关系更新进数据库
				mUserDao.saveUser(user);
				// Reads the user and the whole table back only for the debug log; this runs a
				// query over all users on every success.
				L.d(TAG, "同意好友后, 更新的用户信息：" + new Gson().toJson(mUserDao.queryUserByAccount(user.getAccount())) + "\n本地所有用户数据："
						+ new Gson().toJson(mUserDao.queryAll()));
				// 将用户的关系也同步到缓存内
				String mSubStr = ACache.get(H3yApp.getContext()).getAsString("user_subscribe");
				// The cached list is updated only when it already exists and contains this user,
				// matched through UserEO equality; a user that is missing from it is not added
				// here, unlike in queryRequestFriends.
				if (StringUtils.isNotEmpty(mSubStr)) {
					List<UserEO> mSubArr = new Gson().fromJson(mSubStr, new TypeToken<List<UserEO>>() {
					}.getType());
					if (mSubArr.contains(user)) {
						mSubArr.set(mSubArr.indexOf(user), user);
						ACache.get(H3yApp.getContext()).put("user_subscribe", new Gson().toJson(mSubArr));
					}
				}
				// 发送通知更新首页我的首页列表
				EventBus.getDefault().post(new SubscribedEvent());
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
	 * subscribe friends
	 * 
	 * @param refUser
	 * @return
	 */
	public RosterRes subscribeFriends(final UserEO refUser) {

		HttpEngine<RosterReq, RosterRes> engine = new HttpEngine<RosterReq, RosterRes>();
		RosterReq request = new RosterReq();
		request.setType(RosterType.Subscribe.getCode());
		request.setAccount(AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
		request.setRefAccount(refUser.getAccount());
		// Unlike the String overload, the target uid is also sent.
		request.setRefUid(refUser.getUid());
		final RosterRes res = engine.syncRequest(request, RosterRes.class);
		HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {

			@Override
			public void doHttpSuccess() {
				// 设置好友关系，并更新 lastMsgTime
				UserEO user = mUserDao.queryUserByAccount(refUser.getAccount());
				if (user == null) {
					// With no stored row, the caller's own refUser object is changed and saved, so
					// the caller sees the new relation and time on it.
					user = refUser;
				}
				user.setRelationType(RelationType.Friendship.getCode());
				user.setLastMsgTime(System.currentTimeMillis());
				L.d(TAG, "将要更新的好友信息：" + new Gson().toJson(user));
				// 将关系更新进数据库
				mUserDao.saveUser(user);
				L.d(TAG, "同意好友后, 更新的用户信息：" + new Gson().toJson(mUserDao.queryUserByAccount(user.getAccount())) + "\n本地所有用户数据："
						+ new Gson().toJson(mUserDao.queryAll()));
				// 将用户的关系也同步到缓存内
				String mSubStr = ACache.get(H3yApp.getContext()).getAsString("user_subscribe");
				if (StringUtils.isNotEmpty(mSubStr)) {
					List<UserEO> mSubArr = new Gson().fromJson(mSubStr, new TypeToken<List<UserEO>>() {
					}.getType());
					if (mSubArr.contains(user)) {
						mSubArr.set(mSubArr.indexOf(user), user);
						ACache.get(H3yApp.getContext()).put("user_subscribe", new Gson().toJson(mSubArr));
					}
				}
				// 发送通知更新首页我的首页列表
				EventBus.getDefault().post(new SubscribedEvent());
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
	 * remove friends
	 * 
	 * @param refAccount
	 * @return
	 */
	public RosterRes removeFriends(final String refAccount) {

		HttpEngine<RosterReq, RosterRes> engine = new HttpEngine<RosterReq, RosterRes>();
		RosterReq request = new RosterReq();
		request.setType(RosterType.Remove.getCode());
		request.setAccount(AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
		request.setRefAccount(refAccount);
		final RosterRes res = engine.syncRequest(request, RosterRes.class);
		HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {

			@Override
			public void doHttpSuccess() {
				// 将关系更新进数据库
				mUserDao.deleteFriendship(refAccount);
				EventBus.getDefault().post(new FriendRemoveEvent());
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
	 * query friend request
	 * 
	 * @return
	 */
	public RequestFriendsRes queryRequestFriends() {

		HttpEngine<RequestFriendsReq, RequestFriendsRes> engine = new HttpEngine<RequestFriendsReq, RequestFriendsRes>();
		RequestFriendsReq request = new RequestFriendsReq();
		request.setAccount(AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
		final RequestFriendsRes res = engine.syncRequest(request, RequestFriendsRes.class);

		HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {

			@Override
			public void doHttpSuccess() {

				List<UserDTO> users = res.getData();
				List<UserEO> requestUsers = new ArrayList<>();

				// Starts as an empty list and is replaced by the cached list when the cache string
				// is non-empty; the null check below covers a cache string that Gson reads as
				// null.
				List<UserEO> mSubArr = new ArrayList<UserEO>();
				String mSubStr = ACache.get(H3yApp.getContext()).getAsString("user_subscribe");
				if (StringUtils.isNotEmpty(mSubStr)) {
					mSubArr = new Gson().fromJson(mSubStr, new TypeToken<List<UserEO>>() {
					}.getType());
				}

				// A null or empty response list writes nothing and posts no event.
				if (users != null && users.size() > 0) {
					for (UserDTO u : users) {
						UserEO userEO = new UserEO();
						userEO.setUid(u.getUID());
						userEO.setAccount(u.getAccount());
						userEO.setNickName(u.getName());
						userEO.setAvatar(u.getLogo());
						userEO.setRelationType(RelationType.Subscribe.getCode());
						requestUsers.add(userEO);
						// 存入缓存内
						if (mSubArr != null && mSubArr.contains(userEO)) {
							// A request already in the cache is replaced in place; a new one is
							// put at the front. With cache [A] and response [B, C], B gives [B, A]
							// and then C gives [C, B, A].
							mSubArr.set(mSubArr.indexOf(userEO), userEO);
						} else {
							mSubArr.add(0, userEO);
						}
					}
					// The cache is written once, after the loop, with the merged list.
					ACache.get(H3yApp.getContext()).put("user_subscribe", new Gson().toJson(mSubArr));
					// 存入数据库
					mUserDao.synRequestFriends(requestUsers);
					EventBus.getDefault().post(new FriendRequestEvent());
				}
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
	 * query user profiles
	 * 
	 * @param refUid
	 * @return
	 */
	public ProfilesRes queryProfiles(String refUid) {

		HttpEngine<ProfilesReq, ProfilesRes> engine = new HttpEngine<ProfilesReq, ProfilesRes>();
		ProfilesReq request = new ProfilesReq();
		// Only the target uid is sent; the current user is not read.
		request.setRefId(refUid);
		return engine.syncRequest(request, ProfilesRes.class);
	}

	/**
	 * 举报风洞贴子
	 * 
	 * @param circleId
	 * @param commentId
	 * @param info
	 * @return
	 */
	public ReportRes reportWormhole(String circleId, String commentId, String info) {

		ReportReq request = new ReportReq();
		// A post report puts the circleId argument into the cid field, while reportCircle fills
		// circleId and cid separately.
		request.setType(ReportType.Post.getCode());
		request.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
		request.setInfo(info);
		request.setCid(circleId);
		request.setCommentId(commentId);
		return report(request);
	}

	/**
	 * 举报广播贴子
	 * 
	 * @param circleId
	 * @param cid
	 * @param commentId
	 * @param info
	 * @return
	 */
	public ReportRes reportCircle(String circleId, String cid, String commentId, String info) {

		ReportReq request = new ReportReq();
		request.setType(ReportType.Circle.getCode());
		request.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
		request.setInfo(info);
		request.setCircleId(circleId);
		request.setCid(cid);
		request.setCommentId(commentId);
		return report(request);
	}

	/**
	 * 举报用户
	 * 
	 * @param uid
	 * @param info
	 * @return
	 */
	public ReportRes reportUser(String uid, String info) {

		ReportReq request = new ReportReq();
		request.setType(ReportType.User.getCode());
		request.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
		// The reporter goes in uid and the reported user in bUid.
		request.setbUid(uid);
		request.setInfo(info);
		return report(request);
	}

	/**
	 * Shared sender for the three report methods; each one fills the type and its own fields
	 * before calling it.
	 */
	private ReportRes report(ReportReq req) {

		HttpEngine<ReportReq, ReportRes> engine = new HttpEngine<ReportReq, ReportRes>();
		return engine.syncRequest(req, ReportRes.class);
	}

	/**
	 * 发送验证码
	 * 
	 * @param mobile
	 * @return
	 */
	public UpdatePasswordRes sendVerification(String mobile) {

		UpdatePasswordReq request = new UpdatePasswordReq();
		// The five password calls share one request type and one endpoint and differ by type code;
		// each sets only the fields its step needs.
		request.setType(UpdatePwdType.SendVerivication.getCode());
		request.setMobile(mobile);
		return updateUserPwd(request);
	}

	/**
	 * 验证手机验证码是否正确
	 * 
	 * @param mobile
	 * @param code
	 * @return
	 */
	public UpdatePasswordRes verifyCode(String mobile, String code) {

		UpdatePasswordReq request = new UpdatePasswordReq();
		request.setType(UpdatePwdType.VerifyCode.getCode());
		request.setMobile(mobile);
		request.setCode(code);
		return updateUserPwd(request);
	}

	/**
	 * 通过手机号修改密码
	 * 
	 * @param mobile
	 * @param password
	 * @return
	 */
	public UpdatePasswordRes updatePassword(String mobile, String password) {

		UpdatePasswordReq request = new UpdatePasswordReq();
		request.setType(UpdatePwdType.ModifyPwd.getCode());
		request.setMobile(mobile);
		request.setPassword(password);
		// Sends the mobile and the new password; no local AuthInfo is changed, even when it
		// belongs to the signed-in user.
		return updateUserPwd(request);
	}

	/**
	 * 通过邮箱发送修改密码链接
	 * 
	 * @param mail
	 * @return
	 */
	public UpdatePasswordRes sendMailVerification(String mail) {

		UpdatePasswordReq request = new UpdatePasswordReq();
		request.setType(UpdatePwdType.SendMail.getCode());
		request.setEmail(mail);
		return updateUserPwd(request);
	}

	/**
	 * 通过旧密码修改密码
	 * 
	 * @param oldPassWord
	 * @param newPassWord
	 * @return
	 */
	public UpdatePasswordRes alterPassword(String oldPassWord, String newPassWord) {

		UpdatePasswordReq request = new UpdatePasswordReq();
		request.setType(UpdatePwdType.AlterPwd.getCode());
		// Only the old and new password are sent, with no mobile or uid.
		request.setOldPassWord(oldPassWord);
		request.setNewPassWord(newPassWord);
		return updateUserPwd(request);
	}

	/**
	 * Shared sender for every UpdatePasswordReq built above.
	 */
	private UpdatePasswordRes updateUserPwd(UpdatePasswordReq req) {

		HttpEngine<UpdatePasswordReq, UpdatePasswordRes> engine = new HttpEngine<UpdatePasswordReq, UpdatePasswordRes>();
		return engine.syncRequest(req, UpdatePasswordRes.class);
	}

	/****************************************************************************************************/
	/******************************************* 帐号设置 ***************************************************/
	/****************************************************************************************************/

	/**
	 * 用户绑定信息 使用手机号发送验证码
	 * 
	 * @param phoneNum
	 * @return
	 */
	public BindUserInfoRes sendIdentifyCodeByPhone(String phoneNum) {

		HttpEngine<BindUserInfoReq, BindUserInfoRes> httpEngine = new HttpEngine<BindUserInfoReq, BindUserInfoRes>();
		BindUserInfoReq request = new BindUserInfoReq();
		// The phone methods use type "1" and the email method type "2"; this call uses status "1",
		// while bindPhone sends status "2" with the code.
		request.setType("1");
		request.setStatus("1");
		request.setPhone(phoneNum);
		return httpEngine.syncRequest(request, BindUserInfoRes.class);
	}

	/**
	 * 用户绑定信息 绑定手机号
	 * 
	 * @param phoneNum
	 * @param identifyCode
	 * @return
	 */
	public BindUserInfoRes bindPhone(final String phoneNum, final String identifyCode) {

		HttpEngine<BindUserInfoReq, BindUserInfoRes> httpEngine = new HttpEngine<BindUserInfoReq, BindUserInfoRes>();
		BindUserInfoReq request = new BindUserInfoReq();
		request.setType("1");
		request.setStatus("2");
		request.setPhone(phoneNum);
		request.setCode(identifyCode);
		// Binding names the current user's uid, while sending the code above does not.
		request.setId(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
		final BindUserInfoRes response = httpEngine.syncRequest(request, BindUserInfoRes.class);
		HttpUtils.verifyRes(response, new ResponseVerifyCallBackAdapter() {

			@Override
			public void doHttpSuccess() {

				AuthInfo authInfo = AuthCore.getAuthCore().getAuthinfo();
				// The local mobile is set only after the server accepts the code, then the
				// AuthInfo is stored again.
				authInfo.getUser().setMobile(phoneNum);
				AuthCore.getAuthCore().login(authInfo);
			}
		});
		return response;
	}

	/**
	 * 用户绑定信息 绑定邮箱
	 * 
	 * @param eMailNum
	 * @return
	 */
	public BindUserInfoRes bindEmail(String eMailNum) {

		HttpEngine<BindUserInfoReq, BindUserInfoRes> httpEngine = new HttpEngine<BindUserInfoReq, BindUserInfoRes>();
		BindUserInfoReq request = new BindUserInfoReq();
		request.setType("2");
		request.setStatus("2");
		request.setId(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
		request.setEmail(eMailNum);
		// The response is returned without changing the local email.
		return httpEngine.syncRequest(request, BindUserInfoRes.class);
	}

	/**
	 * 验证注册手机号码
	 * 
	 * @param mobile
	 * @param code
	 * @return
	 */
	public RegisterRes verifyRegisterMobile(String mobile, String code) {

		HttpEngine<RegisterReq, RegisterRes> httpEngine = new HttpEngine<RegisterReq, RegisterRes>();
		RegisterReq req = new RegisterReq();
		// Type 3 is fixed here and is not the type 2 that register's local login branch checks, so
		// this call changes no local state.
		req.setType(3);
		req.setMobile(mobile);
		req.setCode(code);
		return httpEngine.syncRequest(req, RegisterRes.class);
	}

	/**
	 * 保存出生年月
	 * 
	 * @param userId
	 * @param born
	 * @return
	 */
	public AgeSettingRes settingAge(String userId, long born) {

		HttpEngine<AgeSettingReq, AgeSettingRes> httpEngine = new HttpEngine<AgeSettingReq, AgeSettingRes>();
		AgeSettingReq req = new AgeSettingReq();
		req.setUserId(userId);
		// The birth value is sent as given; nothing is saved locally.
		req.setBornDate(born);
		return httpEngine.syncRequest(req, AgeSettingRes.class);
	}

	/**
	 * 设置是否显示出生年月
	 * 
	 * @param userId
	 * @param isShown
	 * @return
	 */
	public AgeSettingRes settingAgeIsShown(String userId, int isShown) {

		HttpEngine<AgeSettingReq, AgeSettingRes> httpEngine = new HttpEngine<AgeSettingReq, AgeSettingRes>();
		AgeSettingReq req = new AgeSettingReq();
		req.setUserId(userId);
		// Only userId and the shown flag are set, so this shares AgeSettingReq with settingAge but
		// sends no birth value.
		req.setIsShown(isShown);
		return httpEngine.syncRequest(req, AgeSettingRes.class);
	}
}
