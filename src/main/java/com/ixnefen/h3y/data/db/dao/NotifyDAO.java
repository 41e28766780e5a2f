/*
 * Stores notification rows and finds the notification linked to a user account. An account is
 * resolved to a UserEO through UserDAO, and that user's uid is then matched against the
 * notification's user_id column. notifyRecv uses this lookup to merge an incoming notification
 * into an existing one.
 */
package com.ixnefen.h3y.data.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.data.db.DatabaseHelper;
import com.ixnefen.h3y.data.db.eo.NotifyEO;
import com.ixnefen.h3y.data.db.eo.UserEO;

import java.sql.SQLException;
import java.util.List;

public class NotifyDAO {

    public static final String TAG = NotifyDAO.class.getSimpleName();

    private Context mContext;
    private DatabaseHelper mHelper;
    private Dao<NotifyEO, Integer> mNotifyDao;

    private UserDAO mUserDao;

    public NotifyDAO(Context context) {
        mContext = context;

        try {
            mHelper = DatabaseHelper.getHelper(context);
            mNotifyDao = mHelper.getDao(NotifyEO.class);

            mUserDao = new UserDAO(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insert(NotifyEO notify) {
        try {
            mNotifyDao.createOrUpdate(notify);
        } catch (SQLException e) {
            L.e(TAG, "插入通知消息异常：" + e.getMessage());
        }
    }

    public void removeById(long id) {
    }

    public void notifyRecv(NotifyEO notify) {
        // When a notification already exists for the sender's account, its id and unread count
        // plus one are copied onto the incoming object, so a later insert updates that row instead
        // of adding a new one. For example, a stored unread of 2 becomes 3. This method does not
        // write to the database itself.
        NotifyEO n = queryByAccount(notify.getUser().getAccount());
        if (n != null) {
            notify.setNotifyId(n.getNotifyId());
            notify.setUnread(n.getUnread() + 1);
        }
    }

    public NotifyEO queryByAccount(String account) {
        NotifyEO notify = null;

        // A null result here, meaning no user with that account, skips the notification query and
        // returns null.
        UserEO user = mUserDao.queryUserByAccount(account);
        if (user != null) {
            try {
                List<NotifyEO> notifys = mNotifyDao.queryForEq("user_id", user.getUid());
                if (notifys != null && notifys.size() > 0) {
                    notify = notifys.get(0);
                }
            } catch (SQLException e) {
                L.e(TAG, "查询用户相关通知异常：" + e.getMessage());
            }
        }
        return notify;
    }

}
