/*
 * Opens the app's ORMLite database as a process-wide singleton and manages the tables for the four
 * entity classes in TABLES. onCreate creates every table, onUpgrade drops them all and recreates
 * them, and clearAll empties them while keeping the schema. All three walk TABLES in the same
 * order.
 */
package com.ixnefen.h3y.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.data.db.eo.MsgEO;
import com.ixnefen.h3y.data.db.eo.NotifyEO;
import com.ixnefen.h3y.data.db.eo.PostsEO;
import com.ixnefen.h3y.data.db.eo.UserEO;

import java.sql.SQLException;

/**
 * 本地数据库（ORMLite）：用户、消息、通知、帖子四张表
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    private static final String DATABASE_NAME = "h3y.db";
    /**
     * Any change to this number makes onUpgrade drop and recreate every table, discarding stored
     * rows.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * 所有表对应的实体
     */
    private static final Class<?>[] TABLES = {UserEO.class, MsgEO.class, NotifyEO.class, PostsEO.class};

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 单例，使用 Application Context
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton does not hold on to whatever
            // Activity first asked for it.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            L.e(TAG, "创建数据库表异常：" + e.getMessage());
            // Rethrown unchecked, so a partly created schema fails at once instead of leaving a
            // database with missing tables.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true flag ignores errors for tables that do not exist, so the drop succeeds
                // even if an earlier create failed partway.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            L.e(TAG, "删除数据库表异常：" + e.getMessage());
            throw new IllegalStateException(e);
        }
        onCreate(database, connectionSource);
    }

    /**
     * 清空所有表的数据（退出登录、重新注册时）
     */
    public void clearAll() {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.clearTable(getConnectionSource(), table);
            }
        } catch (SQLException e) {
            // Errors are only logged; the first failing table stops the loop, and the tables after
            // it keep their rows.
            L.e(TAG, "清空数据库异常：" + e.getMessage());
        }
    }
}
