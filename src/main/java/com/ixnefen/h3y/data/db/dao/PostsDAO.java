/*
 * Saves, deletes and looks up post rows keyed by their cid, using an ORMLite DAO for PostsEO from
 * the shared DatabaseHelper. A list of posts is saved in a single transaction on a connection
 * opened from the application context. Each method catches SQLException and logs or prints it, so
 * a failed lookup returns null and a failed write simply does nothing.
 */
package com.ixnefen.h3y.data.db.dao;

import android.content.Context;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.data.db.DatabaseHelper;
import com.ixnefen.h3y.data.db.eo.PostsEO;

import java.sql.SQLException;
import java.util.List;

public class PostsDAO {

    public static final String TAG = PostsDAO.class.getSimpleName();

    private Context mContext;
    private DatabaseHelper mHelper;
    private Dao<PostsEO, Integer> mPostsDao;

    public PostsDAO(Context context) {
        mContext = context;

        try {
            // If this throws, the exception is only printed and mPostsDao stays null, so later
            // calls throw NullPointerException.
            mHelper = DatabaseHelper.getHelper(context);
            mPostsDao = mHelper.getDao(PostsEO.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(PostsEO posts) {
        try {
            mPostsDao.createOrUpdate(posts);
        } catch (SQLException e) {
            L.e(TAG, "DB 保存帖子异常：" + e.getMessage());
        }
    }

    public void save(List<PostsEO> posts) {
        AndroidDatabaseConnection conn = null;
        try {
            conn = new AndroidDatabaseConnection(DatabaseHelper.getHelper(H3yApp.getContext())
                    .getWritableDatabase(), true);
            // Autocommit is off so the whole list is committed once. On an exception the commit is
            // skipped, the error is printed and the transaction is rolled back.
            conn.setAutoCommit(false);
            for (PostsEO p : posts) {
                // createOrUpdate inserts new posts and updates ones whose id is already stored, so
                // saving the same list again does not add duplicate rows.
                mPostsDao.createOrUpdate(p);
            }
            conn.commit(null);
        } catch (SQLException e) {
            e.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback(null);
                } catch (Exception re) {
                    re.printStackTrace();
                }
            }
        }
    }

    public void deleteByCid(String cid) {
        // The cid is passed as a bound parameter rather than written into the SQL text. Every
        // tb_post row with that cid is deleted, and a cid with no rows deletes nothing.
        String preSql = "delete from tb_post where cid = ?";
        try {
            mPostsDao.updateRaw(preSql, cid);
        } catch (SQLException e) {
            L.e(TAG, "DB 通过帖子id删除帖子异常：" + e.getMessage());
        }
    }

    public PostsEO queryByCid(String cid) {
        try {
            // If several rows share the cid, only the first one returned is used; null means no
            // match or a failed query.
            List<PostsEO> lstPosts = mPostsDao.queryForEq("cid", cid);
            if (lstPosts != null && lstPosts.size() > 0) {
                return lstPosts.get(0);
            }
        } catch (SQLException e) {
            L.e(TAG, "DB 通过帖子id查找帖子异常：" + e.getMessage());
        }
        return null;
    }
}
