package com.ixnefen.h3y.data.db.constants;

/**
 * 数据库参数
 */
public class DBConstants {

    /**
     * 分页查询，每页查询数量
     */
    public static final long S_DB_PAGE_SIE = 15;

}
