/*
 * Reads and writes the local user table through one ORMLite DAO keyed by uid, covering friend
 * relations, friend requests and the conversation list. A user counts as a conversation while
 * last_msg_time is above zero, so removing a conversation only zeroes that column and the unread
 * count. Messages reach the table through updateUserLastMsg, which may create a row whose uid is
 * the account; saveUser later swaps that row for one with the real uid and carries the
 * conversation columns over. Public methods log any SQLException and return null, false or nothing
 * instead of throwing, and the two bulk syncs run inside one transaction each.
 */
package com.ixnefen.h3y.data.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.ixnefen.h3y.common.enums.FriendsStatus;
import com.ixnefen.h3y.common.enums.MsgType;
import com.ixnefen.h3y.common.enums.RelationType;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.data.db.DatabaseHelper;
import com.ixnefen.h3y.data.db.eo.MsgEO;
import com.ixnefen.h3y.data.db.eo.UserEO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 本地用户表的操作：好友关系、好友申请、会话列表（最后消息时间、未读数、会话背景）
 * 用户在会话列表中即 last_msg_time > 0；删除会话只清除会话信息，不删除消息记录
 */
public class UserDAO {

    /**
     * Log tag passed to L.e in every error branch.
     */
    public static final String TAG = UserDAO.class.getSimpleName();

    /**
     * Kept for its connection source, which the two transactional syncs need.
     */
    private DatabaseHelper mHelper;
    /**
     * DAO for UserEO with the uid column as id; every query and update in this class goes through
     * it.
     */
    private Dao<UserEO, String> mUserDao;

    public UserDAO(Context context) {
        try {
            // The helper and DAO are looked up once here and reused by every method, so all
            // methods depend on this lookup having succeeded.
            mHelper = DatabaseHelper.getHelper(context);
            mUserDao = mHelper.getDao(UserEO.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按账号查询用户，没有时返回 null
     */
    public UserEO queryUserByAccount(String account) {
        try {
            // account is not the id column, so several rows could match; only the first is
            // returned. SelectArg binds the account as a parameter instead of placing it in the
            // SQL text.
            List<UserEO> users = mUserDao.queryForEq("account", new SelectArg(account));
            if (users != null && users.size() > 0) {
                return users.get(0);
            }
        } catch (SQLException e) {
            L.e(TAG, "按账号查询用户异常：" + e.getMessage());
        }
        return null;
    }

    /**
     * 按用户 id 查询用户，没有时返回 null
     */
    public UserEO queryUserById(String uid) {
        try {
            // queryForId looks up the uid column and yields null when no row has that id.
            return mUserDao.queryForId(uid);
        } catch (SQLException e) {
            L.e(TAG, "按id查询用户异常：" + e.getMessage());
        }
        return null;
    }

    public List<UserEO> queryAll() {
        try {
            return mUserDao.queryForAll();
        } catch (SQLException e) {
            L.e(TAG, "查询所有用户异常：" + e.getMessage());
        }
        // Null, rather than an empty list, signals a failed query; callers of this and the other
        // list queries must check for it.
        return null;
    }

    /**
     * 所有好友
     */
    public List<UserEO> queryAllFriendShip() {
        return queryByRelation(RelationType.Friendship);
    }

    /**
     * 所有好友申请
     */
    public List<UserEO> queryAllWithSubscribe() {
        return queryByRelation(RelationType.Subscribe);
    }

    /**
     * 会话列表：有最后消息时间的用户，最近的在前
     */
    public List<UserEO> queryAllWithChats() {
        try {
            // Descending order puts the most recent conversation first; rows at 0 are users never
            // chatted with or removed by deleteChatByAccount or deleteAllChat.
            return mUserDao.queryBuilder().orderBy("last_msg_time", false)
                    .where().gt("last_msg_time", 0).query();
        } catch (SQLException e) {
            L.e(TAG, "查询会话列表异常：" + e.getMessage());
        }
        return null;
    }

    /**
     * 有未读消息的会话
     */
    public List<UserEO> queryAllWithUnRead() {
        try {
            // Filters on the unread count alone, with the same newest-first order as the
            // conversation list.
            return mUserDao.queryBuilder().orderBy("last_msg_time", false)
                    .where().gt("count_unread", 0).query();
        } catch (SQLException e) {
            L.e(TAG, "查询未读会话异常：" + e.getMessage());
        }
        return null;
    }

    public boolean isUserExists(String uid) {
        try {
            // Checks the uid column, not the account, so a placeholder row is found only by its
            // account-valued uid.
            return mUserDao.idExists(uid);
        } catch (SQLException e) {
            L.e(TAG, "查询用户是否存在异常：" + e.getMessage());
        }
        return false;
    }

    /**
     * 是否为我已申请添加的好友（status 为 FriendsStatus.To）
     */
    public boolean isStatusToWithUser(String account) {
        UserEO user = queryUserByAccount(account);
        // An account with no local row gives false.
        return user != null && user.getStatus() == FriendsStatus.To.getCode();
    }

    /**
     * 保存用户（整行新增或覆盖）；以账号作 id 建的会话行（见 updateUserLastMsg）由此行取代，会话信息保留
     */
    public void saveUser(UserEO user) {
        try {
            // Looks for a placeholder row, whose uid was set to the account by updateUserLastMsg,
            // under this user's account.
            UserEO chat = mUserDao.queryForId(user.getAccount());
            // A match needs a row whose uid equals its own account and differs from the incoming
            // uid. Example: a message from account a created row (uid a, account a); saveUser with
            // uid u1 and account a copies that row's last time, unread count and background into
            // u1, then deletes row a. If the incoming uid is also a, nothing is copied.
            if (chat != null && chat.getUid().equals(chat.getAccount()) && !chat.getUid().equals(user.getUid())) {
                user.setLastMsgTime(chat.getLastMsgTime());
                user.setCountUnRead(chat.getCountUnRead());
                user.setBackFilePath(chat.getBackFilePath());
                user.setBackThumbUrl(chat.getBackThumbUrl());
                // Deleted before saving so only one row holds this account; otherwise
                // queryUserByAccount could return either row.
                mUserDao.delete(chat);
            }
            // When a row with this uid already exists, createOrUpdate replaces every column with
            // the values in user, including last_msg_time, count_unread and the background
            // columns.
            mUserDao.createOrUpdate(user);
        } catch (SQLException e) {
            L.e(TAG, "保存用户异常：" + e.getMessage());
        }
    }

    /**
     * 新增或覆盖用户，同 saveUser
     */
    public void createOrUpdateser(UserEO user) {
        saveUser(user);
    }

    /**
     * 以服务器返回的好友列表更新好友关系：列表中的用户设为好友，本地其余好友解除好友关系
     */
    public void updateFriendship(final List<UserEO> friends) {
        try {
            // Any exception inside call rolls back all relation changes and comes out as the
            // SQLException caught below.
            TransactionManager.callInTransaction(mHelper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    List<String> friendIds = new ArrayList<>();
                    for (UserEO friend : friends) {
                        friendIds.add(friend.getUid());
                        // updateRelation only updates an existing row, so a friend whose uid is
                        // not stored locally gets no row here.
                        updateRelation(friend.getUid(), RelationType.Friendship);
                    }
                    // Runs after the first loop, so rows just set to Friendship are in friendIds
                    // and kept. Example: local friends u1, u2 and server list u2, u3 leave u2 a
                    // friend, set u1 to NoRelationship and mark u3 only if its row exists; an
                    // empty list clears every local friend.
                    for (UserEO local : queryAllFriendShip()) {
                        if (!friendIds.contains(local.getUid())) {
                            updateRelation(local.getUid(), RelationType.NoRelationship);
                        }
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            L.e(TAG, "更新好友关系异常：" + e.getMessage());
        }
    }

    /**
     * 保存好友申请：新用户直接保存；已有用户更新账号、昵称、头像，非好友时设为好友申请
     */
    public void synRequestFriends(final List<UserEO> requestUsers) {
        try {
            TransactionManager.callInTransaction(mHelper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (UserEO request : requestUsers) {
                        // Matched by uid, not account.
                        UserEO local = mUserDao.queryForId(request.getUid());
                        if (local == null) {
                            // A new user is stored exactly as received, with whatever relation
                            // type the request carries.
                            mUserDao.create(request);
                        } else {
                            local.setAccount(request.getAccount());
                            local.setNickName(request.getNickName());
                            local.setAvatar(request.getAvatar());
                            // An existing friend stays a friend; any other relation becomes
                            // Subscribe. Remark, status and conversation columns keep their stored
                            // values.
                            if (local.getRelationType() != RelationType.Friendship.getCode()) {
                                local.setRelationType(RelationType.Subscribe.getCode());
                            }
                            mUserDao.update(local);
                        }
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            L.e(TAG, "保存好友申请异常：" + e.getMessage());
        }
    }

    /**
     * 解除好友关系（保留用户和会话）
     */
    public void deleteFriendship(String account) {
        try {
            UpdateBuilder<UserEO, String> ub = mUserDao.updateBuilder();
            // Applies to every row with this account; the row stays, so conversation state
            // remains. status is reset too, so isStatusToWithUser then returns false.
            ub.updateColumnValue("relation_type", RelationType.NoRelationship.getCode());
            ub.updateColumnValue("status", FriendsStatus.None.getCode());
            ub.where().eq("account", new SelectArg(account));
            ub.update();
        } catch (SQLException e) {
            L.e(TAG, "解除好友关系异常：" + e.getMessage());
        }
    }

    /**
     * 修改好友备注
     */
    public void updateRemark(String account, String remark) {
        try {
            UpdateBuilder<UserEO, String> ub = mUserDao.updateBuilder();
            // The remark is bound as a parameter in the same way as the account.
            ub.updateColumnValue("remark", new SelectArg(remark));
            ub.where().eq("account", new SelectArg(account));
            ub.update();
        } catch (SQLException e) {
            L.e(TAG, "修改备注异常：" + e.getMessage());
        }
    }

    /**
     * 以一条消息更新会话：最后消息时间为消息的创建时间，收到的消息未读数加一
     *
     * @param msg      消息
     * @param received true 为收到的消息（会话对象为发送方），false 为发出的消息（会话对象为接收方）
     */
    public void updateUserLastMsg(MsgEO msg, boolean received) {
        // The counterpart is the sender for a received message and the receiver for a sent one.
        UserEO user = queryUserByAccount(received ? msg.getFromName() : msg.getToName());
        if (user == null) {
            // 本地还没有该用户（如登录后好友列表同步前收到的离线消息）：以账号作 id 建会话行，好友同步时由 saveUser 换成真实 id
            user = new UserEO();
            user.setAccount(received ? msg.getFromName() : msg.getToName());
            user.setUid(user.getAccount());
        }
        // Overwrites rather than compares, so a message with an older createTime moves the
        // conversation's time back.
        user.setLastMsgTime(msg.getCreateTime());
        if (received) {
            // Example: a received message turns an unread count of 2 into 3; sent messages leave
            // it unchanged.
            user.setCountUnRead(user.getCountUnRead() + 1);
        }
        try {
            // Keyed by uid: inserts a new placeholder row or updates the row found by account.
            mUserDao.createOrUpdate(user);
        } catch (SQLException e) {
            L.e(TAG, "更新会话异常：" + e.getMessage());
        }
    }

    /**
     * 更新会话背景（仅图片、视频消息）
     *
     * @param account   会话对象账号
     * @param filePath  图片或视频的地址
     * @param thumbUrl  视频缩略图地址，图片时为 null
     * @param msgType   消息类型
     */
    public void updateBackground(String account, String filePath, String thumbUrl, int msgType) {
        // Any other message type returns without touching the row.
        if (msgType != MsgType.Image.getCode() && msgType != MsgType.Video.getCode()) {
            return;
        }
        try {
            UpdateBuilder<UserEO, String> ub = mUserDao.updateBuilder();
            ub.updateColumnValue("back_file_path", new SelectArg(filePath));
            // Both columns are written together, so an image with a null thumbnail clears a
            // previous video's thumbnail.
            ub.updateColumnValue("back_thumb_url", new SelectArg(thumbUrl));
            ub.where().eq("account", new SelectArg(account));
            ub.update();
        } catch (SQLException e) {
            L.e(TAG, "更新会话背景异常：" + e.getMessage());
        }
    }

    /**
     * 清除与该用户会话的未读数
     */
    public void clearUnReadWithUser(String account) {
        try {
            UpdateBuilder<UserEO, String> ub = mUserDao.updateBuilder();
            ub.updateColumnValue("count_unread", 0);
            // Matched by account; a user with no row is left unchanged.
            ub.where().eq("account", new SelectArg(account));
            ub.update();
        } catch (SQLException e) {
            L.e(TAG, "清除未读数异常：" + e.getMessage());
        }
    }

    /**
     * 从会话列表中删除该用户（消息记录保留）
     */
    public void deleteChatByAccount(String account) {
        try {
            UpdateBuilder<UserEO, String> ub = mUserDao.updateBuilder();
            // A last_msg_time of 0 drops the row from queryAllWithChats; the background, relation
            // and profile columns stay.
            ub.updateColumnValue("last_msg_time", 0);
            ub.updateColumnValue("count_unread", 0);
            ub.where().eq("account", new SelectArg(account));
            ub.update();
        } catch (SQLException e) {
            L.e(TAG, "删除会话异常：" + e.getMessage());
        }
    }

    /**
     * 清空会话列表（消息记录保留）
     */
    public void deleteAllChat() {
        try {
            UpdateBuilder<UserEO, String> ub = mUserDao.updateBuilder();
            ub.updateColumnValue("last_msg_time", 0);
            ub.updateColumnValue("count_unread", 0);
            // No where clause, so every user row is reset.
            ub.update();
        } catch (SQLException e) {
            L.e(TAG, "清空会话列表异常：" + e.getMessage());
        }
    }

    private List<UserEO> queryByRelation(RelationType relationType) {
        try {
            // Compares the stored code with the enum's code directly.
            return mUserDao.queryForEq("relation_type", relationType.getCode());
        } catch (SQLException e) {
            L.e(TAG, "按关系查询用户异常：" + e.getMessage());
        }
        return null;
    }

    /**
     * Throws instead of catching so an enclosing transaction can roll back. Matches by uid and
     * changes only relation_type, leaving status as it was.
     */
    private void updateRelation(String uid, RelationType relationType) throws SQLException {
        UpdateBuilder<UserEO, String> ub = mUserDao.updateBuilder();
        ub.updateColumnValue("relation_type", relationType.getCode());
        ub.where().eq("uid", new SelectArg(uid));
        ub.update();
    }
}
