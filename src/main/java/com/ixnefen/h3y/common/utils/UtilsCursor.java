package com.ixnefen.h3y.common.utils;

import android.database.Cursor;

/**
 * 对Cursor的拓展方法<br>
 */
public class UtilsCursor {

    /**
     * 由Cursor得到String类型数据段
     *
     * @param cursor     cursor
     * @param columnName 数据段列名
     * @return 返回Cursor中的String数据，若数据段不正确则返回null.
     */
    public static String getStringValue(Cursor cursor, String columnName) {
        // Null for an unknown column; a stored SQL NULL also comes back as null.
        return verifyCursorColumnAccessable(cursor, columnName) ? cursor.getString(cursor
                .getColumnIndex(columnName)) : null;
    }


    /**
     * 由Cursor得到Int类型数据段
     *
     * @param cursor     cursor
     * @param columnName 数据段列名
     * @return 返回Cursor中的Int数据，若数据段不正确则返回-1.
     */
    public static int getIntValue(Cursor cursor, String columnName) {
        // -1 is both the not-found result and a legal stored value, so callers cannot tell the two
        // apart.
        return verifyCursorColumnAccessable(cursor, columnName) ? cursor.getInt(cursor
                .getColumnIndex(columnName)) : -1;
    }

    /**
     * 由Cursor得到Double类型数据段
     *
     * @param cursor     cursor
     * @param columnName 数据段列名
     * @return 返回Cursor中的Double数据，若数据段不正确则返回-1.
     */
    public static double getDoubleValue(Cursor cursor, String columnName) {
        return verifyCursorColumnAccessable(cursor, columnName) ? cursor
                .getDouble(cursor.getColumnIndex(columnName)) : -1d;
    }

    /***********
     * 由Cursor得到Long类型数据段
     *
     * @param cursor     cursor
     * @param columnName 数据段列名
     * @return 返回Cursor中的Long数据，若数据段不正确则返回-1.
     */
    public static long getLongValue(Cursor cursor, String columnName) {
        return verifyCursorColumnAccessable(cursor, columnName) ? cursor.getLong(cursor
                .getColumnIndex(columnName)) : -1l;
    }

    /**
     * 验证Cursor中的数据是否可访问
     *
     * @param cursor
     * @param columnName
     * @return
     */
    private static boolean verifyCursorColumnAccessable(Cursor cursor, String columnName) {
        // getColumnIndex returns -1 for an unknown column; only the column is checked here, not
        // the cursor position.
        return cursor.getColumnIndex(columnName) > -1;
    }
}
