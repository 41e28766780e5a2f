/*
 * Reads and writes chat message rows through an ORMLite DAO for MsgEO, obtained from the shared
 * DatabaseHelper in the constructor. Single and batch saves use createOrUpdate, the batch inside
 * one transaction. Queries fetch the newest message, all messages, a two-user conversation either
 * whole or one page at a time, or a message by its audio file path. Every method catches
 * SQLException itself and logs or prints it, so callers get null or nothing instead of an
 * exception.
 */
package com.ixnefen.h3y.data.db.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.common.enums.MsgType;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.data.db.DatabaseHelper;
import com.ixnefen.h3y.data.db.constants.DBConstants;
import com.ixnefen.h3y.data.db.eo.MsgEO;

import java.sql.SQLException;
import java.util.List;

public class MsgDAO {

    public static final String TAG = MsgDAO.class.getSimpleName();

    private Context mContext;
    private DatabaseHelper mHelper;
    private Dao<MsgEO, Integer> mMsgDao;

    /**
     * If the helper or DAO lookup throws, the exception is only printed and mMsgDao stays null,
     * so every later call on this object throws NullPointerException.
     */
    public MsgDAO(Context context) {
        mContext = context;

        try {
            mHelper = DatabaseHelper.getHelper(context);
            mMsgDao = mHelper.getDao(MsgEO.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveMsg(MsgEO msg) {
        try {
            mMsgDao.createOrUpdate(msg);
        } catch (SQLException e) {
            L.e(TAG, "存储消息记录异常：" + e.getMessage());
        }
    }

    public void saveMessages(List<MsgEO> messages) {
        try {
            AndroidDatabaseConnection conn = new AndroidDatabaseConnection(DatabaseHelper.getHelper(H3yApp.getContext())
                    .getWritableDatabase(), true);
            // Autocommit is switched off so all messages are written and then committed once. On
            // an exception the writes are rolled back and the error is only printed.
            conn.setAutoCommit(false);
            try {
                // createOrUpdate inserts a message whose id is not yet stored and updates the
                // existing row otherwise, so saving the same list twice does not duplicate rows.
                for (MsgEO m : messages) {
                    mMsgDao.createOrUpdate(m);
                }
                conn.commit(null);
            } catch (SQLException e) {
                conn.rollback(null);
                throw e;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询数据库最新消息
     */
    public MsgEO queryLatestMsg() {
        MsgEO result = null;
        try {
            // Sorting by msgId descending and taking the first row gives the message with the
            // highest id; the result is null when the table is empty or the query fails.
            result = mMsgDao.queryBuilder().orderBy("msgId", false).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<MsgEO> queryAllMsg() {
        List<MsgEO> lstMsgs = null;
        try {
            lstMsgs = mMsgDao.queryForAll();
        } catch (SQLException e) {
            L.e(TAG, "查询所有消息记录异常：" + e.getMessage());
        }
        return lstMsgs;
    }

    public List<MsgEO> queryAllMsgWithChat(String user1, String user2) {
        List<MsgEO> lstMsgs = null;
        try {
            // Before the filtered query, this loads the whole message table and logs it as JSON,
            // so each call costs a full table read.
            L.d(TAG, "查询所有的消息记录：" + new Gson().toJson(queryAllMsg()));

            Where<MsgEO, Integer> w = mMsgDao.queryBuilder().orderBy("create_time", false).where();
            // The condition is (type is Txt or Audio) and ((from user1 to user2) or (from user2 to
            // user1)). For example, with user1 "a" and user2 "b", a text from "b" to "a" matches,
            // while an audio from "a" to "c" or a message of another type does not.
            w.and(w.or(w.eq("msg_type", MsgType.Txt.getCode()), w.eq("msg_type", MsgType.Audio.getCode())),
                    w.or(w.and(w.eq("from_name", user1), w.eq("to_name", user2)),
                            w.and(w.eq("from_name", user2), w.eq("to_name", user1))));

            lstMsgs = w.query();
            L.d(TAG, "查询用户聊天记录, 用户1：" + user1 + "\n用户2：" +user2+"\n聊天记录：" + new Gson().toJson(lstMsgs));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lstMsgs;
    }

    /**
     * 分页查询两个用户的对话信息
     * @param user1 用户1
     * @param user2 用户2
     * @param offset 偏移量
     */
    public List<MsgEO> queryPageMsgWithChat(String user1, String user2, long offset) {
        List<MsgEO> lstMsgs = null;
        try {
            // Rows come newest first by create_time, at most S_DB_PAGE_SIE (15) per call, skipping
            // offset rows. Offset 0 gives the newest 15 messages and offset 15 the next 15. Unlike
            // queryAllMsgWithChat, this query does not filter on msg_type.
            Where<MsgEO, Integer> w = mMsgDao.queryBuilder().orderBy("create_time", false).limit(DBConstants.S_DB_PAGE_SIE).offset(offset).where();

            w.or(w.and(w.eq("from_name", user1), w.eq("to_name", user2)),
                    w.and(w.eq("from_name", user2), w.eq("to_name", user1)));

            lstMsgs = w.query();
        } catch (SQLException e) {
            L.e(TAG, "分页查询两个用户的聊天消息 异常：" + e.getMessage());
        }
        return lstMsgs;
    }

    public void updateAudioDuration(MsgEO message) {
        try {
            // The duration and msgId are concatenated into the SQL text, so only the
            // audio_duration column of the row whose msgId matches is changed; no row changes when
            // none matches.
            String updateSQL = "update tb_msg set audio_duration = " + message.getAudioDuration() + " where msgId = " + message.getMsgId();
            mMsgDao.updateRaw(updateSQL);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public MsgEO queryByAudioUrl(String audioUrl) {
        MsgEO message = null;
        try {
            // When several rows share the same file_path, only the first one returned is used;
            // null means no match or a failed query.
            List<MsgEO> lstMsg = mMsgDao.queryForEq("file_path", audioUrl);
            if (lstMsg != null && lstMsg.size() > 0) {
                message = lstMsg.get(0);
            }
        } catch (SQLException e) {
            L.e(TAG, "根据音频地址查询消息记录Error：" + e.getMessage());
        }
        return message;
    }
}
